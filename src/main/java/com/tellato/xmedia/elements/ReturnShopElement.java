/*
 * Serializable shop response: result code, description, page count, price and order id as strings,
 * a pay address, lists of categories, goods and orders, plus one goods-detail object. toString
 * covers resultCode, description, pageCount when it is not -1, and the category, order and goods
 * lists. It does not print price, orderId, payUrl or goodsDetail.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnShopElement implements Serializable {
	private static final long serialVersionUID = -5693087283054551661L;
	public int resultCode = -1; // 结果编号
	// 描述信息
	public String description = "";
	// 总页数
	public int pageCount = -1;
	// 购买物品总金额
	public String price = "";
	// 订单号
	public String orderId = "";
	// 支付地址
	public String payUrl = "";
	public ArrayList<ElementShopCategoryInfo> categorys = null;
	public ArrayList<ElementShopContentInfo> goodsList = null;
	public ElementShopContentInfo goodsDetail = null; // 商品详情
	public ArrayList<ElementShopOrderInfo> orders = null;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("resultCode:");
		sb.append(resultCode);
		sb.append("\n");
		sb.append("description:");
		sb.append(description);
		sb.append("\n");
		if (pageCount != -1) {
			sb.append("pageCount:");
			sb.append(pageCount);
			sb.append("\n");
		}
		if (categorys != null) {
			for (ElementShopCategoryInfo category : categorys) {
				sb.append(category.toString());
				sb.append("\n");
			}
		}
		// Orders print before goodsList, not in declaration order; each entry is unlabelled and
		// must be non-null.
		if (orders != null) {
			for (ElementShopOrderInfo order : orders) {
				sb.append(order.toString());
				sb.append("\n");
			}
		}
		if (goodsList != null) {
			for (ElementShopContentInfo goods : goodsList) {
				sb.append(goods.toString());
				sb.append("\n");
			}
		}
		return sb.toString();
	}
}
