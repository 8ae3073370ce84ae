/*
 * Forwards search-history deletion and listing, and group-label queries, to one XMediaLabelImp per
 * instance.
 */
package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaLabelImp;

/**
 * 标签相关接口 接口包含：标签内容、历史搜索、删除历史<br>
 * 
 */
public class APIXMediaLabel {

	private XMediaLabelImp mLabelImp = new XMediaLabelImp();

	/**
	 * 删除历史
	 * 
	 * @return
	 */
	public ReturnDefaultElement deleteSearchHistory() {
		return mLabelImp.deleteSearchHistory();
	}

	/**
	 * 获取标签下的视频
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryGroupLabels(String id, boolean needChild) {
		return mLabelImp.queryGroupLabels(id, needChild);
	}

	/**
	 * 历史标签列表
	 * 
	 * @return
	 */
	public ReturnDefaultElement searchHistoryLabels(int startpage,
			int pageitem) {
		// The public name differs from the delegate: searchHistoryLabels calls getSearchHistory,
		// passing the start page and page size in order.
		return mLabelImp.getSearchHistory(startpage, pageitem);
	}

}
