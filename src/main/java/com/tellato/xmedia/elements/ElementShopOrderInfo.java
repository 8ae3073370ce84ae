/*
 * Holds one order from an order list as public, mutable fields and prints them for logs through
 * toString. Strings start empty, ints start at zero and goodsList starts at null, so a freshly
 * built instance prints every label with an empty or zero value and no goods lines.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表信息类
 */
public class ElementShopOrderInfo implements Serializable{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -4921193059681937524L;
	
	/**
	 * String orderId 订单ID
	 */
	public String orderId = "";
		
	/**
	 * String goodsName 商品名称
	 */
	public String goodsName = "";
	
	/**
	 * int integral 兑换所需积分
	 */
	public int integral = 0;  
	
	/**
	 * String price 兑换所需价格
	 */
	public String price = "";
	
	/**
	 * String expressNo 物流单号
	 */
	public String expressNo = "";  
	
	/**
	 * String expressName 物流公司
	 */
	public String expressName = "";
	
	/**
	 * int status 订单状态
	 */
	public int status = 0;
	
	/**
	 * int serviceStatus 业务订单状态
	 */
	public int serviceStatus = 0;
	
	
	/**
	 * String createTime 创建时间
	 */
	public String createTime = "";
	
	/**
	 * ArrayList<ElementShopContentInfo> goodsList 订单内容
	 */
	public ArrayList<ElementShopContentInfo> goodsList = null;
	
	
	/**
	 * Builds one "name:value" line per scalar field in declaration order, then appends the goods
	 * entries; an unset order prints "integral:0" and "status:0".
	 */
	@Override
	public String toString() {
		StringBuffer retVal = new StringBuffer();
		retVal.append("orderId:");
		retVal.append(orderId);
		retVal.append("\n");
		retVal.append("goodsName:");
		retVal.append(goodsName);
		retVal.append("\n");
		retVal.append("integral:");
		retVal.append(integral);
		retVal.append("\n");
		retVal.append("price:");
		retVal.append(price);
		retVal.append("\n");
		retVal.append("expressNo:");
		retVal.append(expressNo);
		retVal.append("\n");
		retVal.append("expressName:");
		retVal.append(expressName);
		retVal.append("\n");
		retVal.append("status:");		
		retVal.append(status);
		retVal.append("\n");
		retVal.append("serviceStatus:");
		retVal.append(serviceStatus);
		retVal.append("\n");
		
		retVal.append("createTime:");
		retVal.append(createTime);
		retVal.append("\n");
		
		// A null or empty goodsList adds nothing. Each entry adds its own text and a newline, with
		// no label, and its toString is called directly, so every entry must be non-null.
		if(null != goodsList){	
			for(ElementShopContentInfo eleInfo:goodsList){
				retVal.append(eleInfo.toString());
				retVal.append("\n");
			}
		}
		
		return retVal.toString();
	}

}
