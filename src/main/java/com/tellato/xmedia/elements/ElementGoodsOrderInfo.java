package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 * Serializable record for one goods exchange order. Text fields default to "".
 */
public class ElementGoodsOrderInfo implements Serializable {

	public String orderId; // 订单id
	public String goodsName; // 商品名称
	public int integral; // 所需积分
	public String price; // 所需价格
	public String expressNo; // 物流单号
	public String expressName; // 物流公司
	public int status; // 订单状态 -1:申请兑换 0:兑换中 1:兑换成功 2:不通过 3:商品派送中 4:订单完成 5:审核通过
	public int serviceStatus; // 申请售后服务状态 -1:未申请 0:审核中 1：已完成 2：未通过 3：商品已退回
	public String createTime;

	public ElementGoodsOrderInfo() {
		orderId = "";
		goodsName = "";
		integral = 0;
		price = "";
		expressNo = "";
		expressName = "";
		// The default 0 is the exchanging code in the table above, not the -1 application code.
		status = 0;
		// The default -1 is the not-applied code. The under-review code is 0.
		serviceStatus = -1;
		createTime = "";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("orderId:");
		sb.append(orderId);
		sb.append("\n");
		sb.append("goodsName:");
		sb.append(goodsName);
		sb.append("\n");
		sb.append("integral:");
		sb.append(integral);
		sb.append("\n");
		sb.append("price:");
		sb.append(price);
		sb.append("\n");
		sb.append("expressNo:");
		sb.append(expressNo);
		sb.append("\n");
		sb.append("expressName:");
		sb.append(expressName);
		sb.append("\n");
		sb.append("status:");
		sb.append(status);
		sb.append("\n");
		sb.append("serviceStatus:");
		sb.append(serviceStatus);
		sb.append("\n");
		sb.append("createTime:");
		sb.append(createTime);
		sb.append("\n");

		return sb.toString();
	}

	private static final long serialVersionUID = 2367228456039812439L;
}
