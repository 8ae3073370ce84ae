/*
 * Describes one picture category with a String id, an int parent id and an int sort order.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementPictureCategoryInfo implements Serializable {
	public String categoryId; // 图片分类ID

	public String categoryName; // 图片分类名字
	public int parentId; // 父分类id
	public String icon; // 方格图标
	public int sort; // 值越小，排序越前

	public ElementPictureCategoryInfo() {
		categoryId = "";
		categoryName = "";
		// parentId and sort start at -1, while ElementMusicCategoryInfo starts them at 0, so
		// checks for an unset value differ between the two types.
		parentId = -1;
		icon = "";
		sort = -1;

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
		sb.append("icon:");
		sb.append(icon);
		sb.append("\n");
		sb.append("sort:");
		sb.append(sort);
		sb.append("\n");

		return sb.toString();
	}

	private static final long serialVersionUID = 2965386238990728234L;
}
