/*
 * Forwards ad queries by location to one XMediaADImp held per instance and returns its
 * ReturnDefaultElement unchanged.
 */
package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaADImp;

/**
 * 广告相关接口<br>
 * 接口包含：广告<br>
 * 
 */
public class APIXMediaAD {

	private XMediaADImp mADImp = new XMediaADImp();

	/**
	 * 获取广告
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryAD(String location) {
		return mADImp.queryAD(location);
	}

}
