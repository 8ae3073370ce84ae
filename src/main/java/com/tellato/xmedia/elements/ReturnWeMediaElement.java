/*
 * Serializable response with paging values, a token, and lists and single objects of comment,
 * subscription, content and user-info types. toString always prints resultCode, description, page
 * and pageSize. It then prints pageCount when it is not -1 and token when TextUtils.isEmpty is
 * false. Last come each non-null list entry and object, under its own label.
 */
package com.tellato.xmedia.elements;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnWeMediaElement implements Serializable {
	private static final long serialVersionUID = -4657218841855465700L;
	/**
	 * page and pageSize are strings printed unconditionally, so an empty value still yields a bare
	 * "page:" line.
	 */
	public String page = "";
	public String pageSize = "";
	public int pageCount = -1; // 页码数量
	public int resultCode = -1; // 结果编号
	public String description = "";// 结果描述
	public ArrayList<ElementWMComment> comments = null;
	public ElementWMComment comment = null;
	public ArrayList<ElementWMSubscribe> subscribes = null;
	public ArrayList<ElementWMContent> contents = null;
	public ElementWMContent contentInfo = null; // 内容详情
	public ElementWMUserInfo userInfo = null; // 用户资料
	/**
	 * The default is null rather than "", and TextUtils.isEmpty treats both alike, so an unset
	 * token is left out of toString.
	 */
	public String token = null;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("resultCode:");
		sb.append(resultCode);
		sb.append("\n");
		sb.append("description:");
		sb.append(description);
		sb.append("\n");
		sb.append("page:");
		sb.append(page);
		sb.append("\n");
		sb.append("pageSize:");
		sb.append(pageSize);
		sb.append("\n");
		if (pageCount != -1) {
			sb.append("pageCount:");
			sb.append(pageCount);
			sb.append("\n");
		}
		if (!TextUtils.isEmpty(token)) {
			sb.append("token:");
			sb.append(token);
			sb.append("\n");
		}
		if (comments != null) {
			// This loop variable shadows the comment field. Inside the loop it is the list entry;
			// the field is read again only after the loop ends.
			for (ElementWMComment comment : comments) {
				sb.append("comments:");
				sb.append(comment.toString());
				sb.append("\n");
			}
		}
		if (comment != null) {
			sb.append("comment:");
			sb.append(comment.toString());
			sb.append("\n");
		}
		if (subscribes != null) {
			for (ElementWMSubscribe subscribe : subscribes) {
				sb.append("subscribe:");
				sb.append(subscribe.toString());
				sb.append("\n");
			}
		}
		if (contents != null) {
			for (ElementWMContent content : contents) {
				sb.append("contents:");
				sb.append(content.toString());
				sb.append("\n");
			}
		}
		if (contentInfo != null) {
			sb.append("content:");
			sb.append(contentInfo.toString());
			sb.append("\n");
		}
		if (userInfo != null) {
			sb.append("userInfo:");
			sb.append(userInfo.toString());
			sb.append("\n");
		}
		return sb.toString();
	}
}
