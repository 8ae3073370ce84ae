package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnPictureElement;
import com.tellato.xmedia.requester.XMediaPictureImp;

/**
 * 图片相关接口<br>
 * 接口包含：图片列表<br>
 * 
 */
public class APIXMediaPicture {

	private XMediaPictureImp mPictureImp = new XMediaPictureImp();

	/**
	 * 获取图片列表
	 * 
	 * @return
	 */
	public ReturnPictureElement queryPictures(String categoryId) {
		return mPictureImp.queryPictures(categoryId);
	}

}
