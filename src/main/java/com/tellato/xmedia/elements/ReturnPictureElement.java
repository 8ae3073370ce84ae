/*
 * Serializable picture response with a result code, a description, a category list and a picture
 * list. toString prints the first two on labelled lines, then each category and then each picture
 * on its own unlabelled line.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnPictureElement implements Serializable {
	private static final long serialVersionUID = -5396874701194318936L;
	public int resultCode = -1; // 结果编号
	public String description = "";// 结果描述
	public ArrayList<ElementPictureCategoryInfo> categorys = null;
	public ArrayList<ElementPictureInfo> pictures = null;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("resultCode:");
		sb.append(resultCode);
		sb.append("\n");
		sb.append("description:");
		sb.append(description);
		sb.append("\n");
		// A null list is skipped, but entries must be non-null since toString() is called on each.
		if (categorys != null) {
			for (ElementPictureCategoryInfo content : categorys) {
				sb.append(content.toString());
				sb.append("\n");
			}
		}
		if (pictures != null) {
			for (ElementPictureInfo sychronInfo : pictures) {
				sb.append(sychronInfo.toString());
				sb.append("\n");
			}
		}
		return sb.toString();
	}
}
