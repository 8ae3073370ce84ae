/*
 * Carries the outcome of a payment as five Strings, result included, so success is read from text
 * rather than a boolean.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementPayResultInfo implements Serializable {
	public String expiredTime; // 到期时间(秒格式)
	/**
	 * Unlike ElementOrderInfo, whose fee is a double, this fee is a String and is never parsed
	 * here.
	 */
	public String fee;// 订购产品价格(单位：分，格式，如1.23)
	public String purchaseType;// 计费方式
	public String result;// 是否成功
	public String description;// 订购产品名称

	public ElementPayResultInfo() {
		expiredTime = "";
		fee = "";
		purchaseType = "";
		result = "";
		description = "";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("expiredTime:");
		sb.append(expiredTime);
		sb.append("\n");
		sb.append("fee:");
		sb.append(fee);
		sb.append("\n");
		sb.append("purchaseType:");
		sb.append(purchaseType);
		sb.append("\n");
		sb.append("result:");
		sb.append(result);
		sb.append("\n");
		sb.append("description:");
		sb.append(description);
		sb.append("\n");

		return sb.toString();
	}

	private static final long serialVersionUID = -6753287180558693267L;
}
