/*
 * Forwards global, condition-key and targeted searches, plus search-label lookup, to one
 * XMediaGlobalSearchImp per instance, returning its ReturnGlobalSearchElement unchanged.
 */
package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnGlobalSearchElement;
import com.tellato.xmedia.requester.XMediaGlobalSearchImp;

/**
 * 全局搜索相关接口 接口包含：全局搜索、搜索标签<br>
 * 
 */
public class APIXMediaGlobalSearch {

	private XMediaGlobalSearchImp mGlobalSearchImp = new XMediaGlobalSearchImp();

	/**
	 * 全局搜索
	 * 
	 * @param searchType
	 *            搜索类型
	 * @param page
	 *            页码
	 * @param numberofpage
	 *            每页数量
	 * @param keyword
	 *            搜索关键字
	 * @return 接口返回ReturnGlobalSearchElement。
	 */
	public ReturnGlobalSearchElement search(String searchType, int page,
			int numberofpage, String keyword) {
		return mGlobalSearchImp.search(searchType, page, numberofpage, keyword);
	}

	public ReturnGlobalSearchElement search(String encConditionKey,
			String searchContent) {
		// This overload takes the key first and the search text second, but hands them to
		// XMediaGlobalSearchImp.search as (searchContent, encConditionKey). Keep that order when
		// changing either side: both parameters are strings, so a swap would still compile.
		return mGlobalSearchImp.search(searchContent, encConditionKey);
	}

	/**
	 * 获取搜索标签
	 * 
	 * @return 接口返回ReturnGlobalSearchElement。
	 */
	public ReturnGlobalSearchElement searchLabel() {
		return mGlobalSearchImp.searchLabel();
	}

	/**
	 * 定向搜索
	 * 
	 * @return 接口返回ReturnGlobalSearchElement。
	 */
	public ReturnGlobalSearchElement searchSpecific(String searchContent,
			int page, int numberofpage, String encSearchKey) {
		// Unlike the two-string search, the content comes first here in both the public and the
		// delegated signature.
		return mGlobalSearchImp.searchSpecific(searchContent, page,
				numberofpage, encSearchKey);
	}

}
