/*
 * Serializable response holding a result code, a description and a list of message entries.
 * toString prints the first two always, then one "message:" line per entry when the list is
 * non-null.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnMessageElement implements Serializable {
	private static final long serialVersionUID = -1524424748651743128L;
	public int resultCode = -1; // 结果编号
	public String description = "";// 结果描述
	public ArrayList<ElementMessageInfo> messages = null;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("resultCode:");
		sb.append(resultCode);
		sb.append("\n");
		sb.append("description:");
		sb.append(description);
		sb.append("\n");
		if (messages != null) {
			// An empty list adds no lines; each entry must be non-null.
			for (ElementMessageInfo message : messages) {
				sb.append("message:");
				sb.append(message.toString());
				sb.append("\n");
			}
		}
		return sb.toString();
	}
}
