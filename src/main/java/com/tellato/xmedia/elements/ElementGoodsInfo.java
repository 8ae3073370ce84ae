/*
 * Holds one exchangeable goods item as public mutable fields, serializable through java.io, with a
 * constructor that gives every String an empty value and a toString that prints each field as a
 * name:value line.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementGoodsInfo implements Serializable {

	public String goodsId; // 商品id
	public String goodsName; // 商品名称
	public int type; // 1:抵扣券 2:实物商品
	public String img; // 商品图片
	public int integral; // 商品所需积分(会受到折扣影响)
	public String price; // 商品兑换所需价格(不受平台所设置的折扣影响)
	public String marketPrice;
	public String postage;
	public int repertory; // 商品库存
	public int restrict; // 是否限购 0 不限购 1 限购
	public String startTime; // 开始时间
	public String overTime; // 结束时间

	public ElementGoodsInfo() {
		goodsId = "";
		goodsName = "";
		// The default 0 matches neither of the type codes listed above.
		type = 0;
		img = "";
		// Starting at -1 rather than 0 keeps an item whose points cost was never set apart from
		// one that costs zero points.
		integral = -1;
		price = "";
		marketPrice = "";
		postage = "";
		repertory = 0;
		restrict = 0;
		startTime = "";
		overTime = "";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("goodsId:");
		sb.append(goodsId);
		sb.append("\n");
		sb.append("goodsName:");
		sb.append(goodsName);
		sb.append("\n");
		sb.append("type:");
		sb.append(type);
		sb.append("\n");
		sb.append("img:");
		sb.append(img);
		sb.append("\n");
		sb.append("integral:");
		sb.append(integral);
		sb.append("\n");
		sb.append("price:");
		sb.append(price);
		sb.append("\n");
		sb.append("marketPrice:");
		sb.append(marketPrice);
		sb.append("\n");
		sb.append("postage:");
		sb.append(postage);
		sb.append("\n");
		sb.append("repertory:");
		sb.append(repertory);
		sb.append("\n");
		sb.append("restrict:");
		sb.append(restrict);
		sb.append("\n");
		sb.append("startTime:");
		sb.append(startTime);
		sb.append("\n");
		sb.append("overTime:");
		sb.append(overTime);
		sb.append("\n");

		return sb.toString();
	}

	/**
	 * Kept fixed so instances serialized earlier still deserialize after compatible changes to the
	 * class; changing the number makes those older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1226083306982171285L;
}
