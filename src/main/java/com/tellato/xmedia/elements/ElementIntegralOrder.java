/*
 * Carries one points-related product order entirely as public String fields, so numeric data such
 * as points, price, times and cycle stay as text and are never parsed in this class.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementIntegralOrder implements Serializable {
	public String productId;
	public String productName;
	public String intergral;
	public String purchaseType;
	public String description;
	public String orderedTime; // 订购时间（秒格式）
	public String expiredTime; // 到期时间（秒格式）
	public String effectiveTime; // 生效时间(秒格式)
	/**
	 * Per the minute unit noted here, a cycle of "1440" is 1440 / 60 = 24 hours, one day.
	 */
	public String cycle; // 订购周期(分钟格式)
	public String orderNo; // 订单号
	public String fee;// 订购产品价格(单位：分，格式，如1.23)
	public String rechargeRatio;// 充值比例
	public String paymentMethod;// 支付方式
	public String isGive;// 1表示已赠送积分，0未赠送积分

	public ElementIntegralOrder() {
		productId = "";
		productName = "";
		// The points amount is a String, not a number, so any arithmetic on it needs the caller to
		// parse it first.
		intergral = "";
		purchaseType = "";
		description = "";
		orderedTime = "";
		expiredTime = "";
		effectiveTime = "";
		cycle = "";
		orderNo = "";
		fee = "";
		rechargeRatio = "";
		paymentMethod = "";
		isGive = "";
	}

	@Override
	public String toString() {
		// Printed order differs from declaration order: fee follows intergral, and effectiveTime
		// comes before expiredTime.
		StringBuffer sb = new StringBuffer();
		sb.append("productId:");
		sb.append(productId);
		sb.append("\n");
		sb.append("productName:");
		sb.append(productName);
		sb.append("\n");
		sb.append("intergral:");
		sb.append(intergral);
		sb.append("\n");
		sb.append("fee:");
		sb.append(fee);
		sb.append("\n");
		sb.append("purchaseType:");
		sb.append(purchaseType);
		sb.append("\n");
		sb.append("orderedTime:");
		sb.append(orderedTime);
		sb.append("\n");
		sb.append("effectiveTime:");
		sb.append(effectiveTime);
		sb.append("\n");
		sb.append("expiredTime:");
		sb.append(expiredTime);
		sb.append("\n");
		sb.append("cycle:");
		sb.append(cycle);
		sb.append("\n");
		sb.append("description:");
		sb.append(description);
		sb.append("\n");
		sb.append("rechargeRatio:");
		sb.append(rechargeRatio);
		sb.append("\n");
		sb.append("paymentMethod:");
		sb.append(paymentMethod);
		sb.append("\n");
		sb.append("isGive:");
		sb.append(isGive);
		sb.append("\n");

		return sb.toString();
	}

	private static final long serialVersionUID = 495240462887520954L;
}
