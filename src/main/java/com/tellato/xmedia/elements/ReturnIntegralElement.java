/*
 * Carries a points response: result code, description, a rule object, a category id and name, a
 * page count and a list of orders, all serialized together. toString always writes resultCode and
 * description as "label:value" lines. It writes the other fields only when they differ from their
 * defaults.
 */
package com.tellato.xmedia.elements;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnIntegralElement implements Serializable{
	private static final long serialVersionUID = 1748708014859543578L;
	public int resultCode = -1; // 结果编号
	public String description = "";// 结果描述
	public ElementIntegralRule integralRule = null; // 积分规则
	public String categoryId = ""; // 积分列表的ID
	public String categoryName = ""; // 积分列表的名字
	public int pageCount = -1; // 页码数量
	public ArrayList<ElementIntegralOrder> orders = null;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("resultCode:");
		sb.append(resultCode);
		sb.append("\n");
		sb.append("description:");
		sb.append(description);
		sb.append("\n");
		if (integralRule != null) {
			sb.append("integralRule:");
			sb.append(integralRule.toString());
			sb.append("\n");
		}
		if (!TextUtils.isEmpty(categoryId)) {
			sb.append("categoryId:");
			sb.append(categoryId);
			sb.append("\n");
		}
		if (!TextUtils.isEmpty(categoryName)) {
			sb.append("categoryName:");
			sb.append(categoryName);
			sb.append("\n");
		}
		// -1 is the unset default here, so a real count of 0 still prints, e.g. pageCount 0 gives
		// "pageCount:0".
		if (pageCount != -1) {
			sb.append("pageCount:");
			sb.append(pageCount);
			sb.append("\n");
		}
		if (orders != null) {
			// Entries must be non-null because toString() is called on each one directly; every
			// order gets its own "orders:" line.
			for (ElementIntegralOrder order : orders) {
				sb.append("orders:");
				sb.append(order.toString());
				sb.append("\n");
			}
		}
		return sb.toString();
	}
}
