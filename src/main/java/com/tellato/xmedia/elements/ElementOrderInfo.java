/*
 * Carries one product order or purchase record: product and price data, order and payment
 * identifiers, validity times in seconds, images and an optional nested content object. fee and
 * price are doubles in yuan, while most other values, times included, stay as Strings.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementOrderInfo implements Serializable {
	public String productId; // 产品ID
	public String productName; // 产品名称
	public String currency; // 货币类型,CNY：人民币
	/**
	 * toString appends doubles with Java's default formatting, so a fee of 12.5 prints as fee:12.5
	 * and the default 0 prints as fee:0.0.
	 */
	public double fee; // 原价（单位：元）
	public double price; // 折合价（单位：元）
	public String purchaseType; // 计费方式 : P1D P1W P1M P3M P6M P1Y P
	public String orderedTime; // 订购时间（秒格式）
	public String expiredTime; // 到期时间（秒格式）
	public String effectiveTime; // 生效时间(秒格式)
	/**
	 * isExpired is stored alongside expiredTime and is not derived from it anywhere in this class.
	 */
	public boolean isExpired;// 是否过期
	public String payStatus;// 支付状态
	public String description;// 说明信息
	public String externalCode;// 第三方支付编号
	public String callbackUrl;
	public String amount;
	public String sign;
	public String orderId;// 订单ID
	public String orderNo;// 订单号
	public String icon;
	public String poster; // 横版海报
	public String vPoster; // 竖版海报
	/**
	 * A String flag, not a boolean; the constructor sets it to "N".
	 */
	public String isPermanent; // 产品是否为永久产品
	/**
	 * Null unless filled; toString then prints contentInfo:null, because StringBuffer appends a
	 * null object as the text null.
	 */
	public ElementContentInfo contentInfo;

	public ElementOrderInfo() {
		productId = "";
		productName = "";
		currency = "";
		fee = 0;
		price = 0;
		purchaseType = "";
		orderedTime = "";
		expiredTime = "";
		effectiveTime = "";
		isExpired = false;
		payStatus = "";
		description = "";
		externalCode = "";
		callbackUrl = "";
		amount = "";
		sign = "";
		orderId = "";
		orderNo = "";
		icon = "";
		poster = "";
		vPoster = "";
		isPermanent = "N";
		contentInfo = null;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("productId:");
		sb.append(productId);
		sb.append("\n");
		sb.append("productName:");
		sb.append(productName);
		sb.append("\n");
		sb.append("currency:");
		sb.append(currency);
		sb.append("\n");
		sb.append("fee:");
		sb.append(fee);
		sb.append("\n");
		sb.append("price:");
		sb.append(price);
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
		sb.append("isExpired:");
		sb.append(isExpired);
		sb.append("\n");
		sb.append("payStatus:");
		sb.append(payStatus);
		sb.append("\n");
		sb.append("description:");
		sb.append(description);
		sb.append("\n");
		sb.append("externalCode:");
		sb.append(externalCode);
		sb.append("\n");
		sb.append("callbackUrl:");
		sb.append(callbackUrl);
		sb.append("\n");
		sb.append("sign:");
		sb.append(sign);
		sb.append("\n");
		sb.append("amount:");
		sb.append(amount);
		sb.append("\n");
		sb.append("orderId:");
		sb.append(orderId);
		sb.append("\n");
		sb.append("orderNo:");
		sb.append(orderNo);
		sb.append("\n");
		sb.append("icon:");
		sb.append(icon);
		sb.append("\n");
		sb.append("poster:");
		sb.append(poster);
		sb.append("\n");
		sb.append("vPoster:");
		sb.append(vPoster);
		sb.append("\n");
		sb.append("contentInfo:");
		sb.append(contentInfo);
		sb.append("\n");
		sb.append("isPermanent:");
		sb.append(isPermanent);
		sb.append("\n");

		return sb.toString();
	}

	private static final long serialVersionUID = -6921758706013716139L;
}
