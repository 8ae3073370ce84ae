/*
 * Forwards channel-list and data-source queries to one XMediaATVImp owned by each instance,
 * passing the caller's token, page and page size unchanged. Its ReturnATVElement is returned as
 * is.
 */
package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnATVElement;
import com.tellato.xmedia.requester.XMediaATVImp;

/**
 * 数据源相关接口<br>
 * 接口包含：数据源<br>
 * 
 */
public class APIXMediaATV {

	private XMediaATVImp mATVImp = new XMediaATVImp();

	/**
	 * queryChannels方法可以用来查询频道列表。
	 * <p>
	 * 
	 * @return 接口返回ReturnATVElement。
	 */
	public ReturnATVElement queryChannels(String token, int page,
			int pageSize) {
		return mATVImp.queryChannels(token, page, pageSize);
	}

	/**
	 * 查询数据源
	 * 
	 * @return
	 */
	public ReturnATVElement queryDataSource(String token, int page,
			int pageSize) {
		return mATVImp.queryDataSource(token, page, pageSize);
	}
}
