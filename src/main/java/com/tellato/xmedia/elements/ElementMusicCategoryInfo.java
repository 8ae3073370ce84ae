/*
 * Describes one music category node in a hierarchy where parentId refers to another category's id
 * and sort orders the entries, lower first.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementMusicCategoryInfo implements Serializable {

	public int categoryId; // 分类id
	public String categoryName; // 分类名字
	public int parentId; // 父分类id
	public int sort; // 值越小，排序越前
	public String poster; // 海报
	public String icon; // 方格图标

	public ElementMusicCategoryInfo() {
		categoryId = 0;
		categoryName = "";
		// parentId and sort both start at 0, so a fresh category has parent id 0 and sort position
		// 0 until filled.
		parentId = 0;
		sort = 0;
		poster = "";
		icon = "";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("categoryId:");
		sb.append(categoryId);
		sb.append("\n");
		sb.append("categoryName:");
		sb.append(categoryName);
		sb.append("\n");
		sb.append("parentId:");
		sb.append(parentId);
		sb.append("\n");
		sb.append("sort:");
		sb.append(sort);
		sb.append("\n");
		sb.append("poster:");
		sb.append(poster);
		sb.append("\n");
		sb.append("icon:");
		sb.append(icon);
		sb.append("\n");

		return sb.toString();
	}

	private static final long serialVersionUID = 8252472948966226812L;
}
