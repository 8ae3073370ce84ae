/*
 * Describes a label group as a tree: each node carries its id, group and label names and a
 * keyword, and may hold child nodes of the same type.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

public class ElementGroupLableInfo implements Serializable {
	public String id; // 标签组ID
	public String groupName; // 标签组名字
	public String labelName; // 标签名字
	public ArrayList<ElementGroupLableInfo> labels; // 子标签列表
	public String keyword = "";

	public ElementGroupLableInfo() {
		id = "";
		groupName = "";
		labelName = "";
		// Null, not an empty list, means no children, and toString checks for it before iterating.
		labels = null;
		keyword = "";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id:");
		sb.append(id);
		sb.append("\n");
		sb.append("groupName:");
		sb.append(groupName);
		sb.append("\n");
		sb.append("labelName:");
		sb.append(labelName);
		sb.append("\n");
		sb.append("keyword:");
		sb.append(keyword);
		sb.append("\n");
		// Children print depth-first after this node's four lines, each child block followed by an
		// extra newline, giving blank-line-separated blocks without indentation.
		if (labels != null) {
			for (ElementGroupLableInfo info : labels) {
				sb.append(info.toString());
				sb.append("\n");
			}
		}

		return sb.toString();
	}

	private static final long serialVersionUID = 5476412728947266994L;
}
