/*
 * Carries one topic's display data in public fields, and toString dumps it one line per field for
 * logs. Only sort is numeric, and it starts at -1, so a sort that was never assigned shows in the
 * dump as "sort:-1".
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 * 专题存储类
 */
public class ElementSpecialInfo implements Serializable {
	
	/**
	* serialVersionUID 
	*/
	private static final long serialVersionUID = 4886553091091732229L;

    /**
	 * String specialId 专题ID
	 */
	public String specialId = "";
	
	/**
	 * String specialName 专题名称
	 */
	public String specialName = "";
	
	/**
	 * String subTitle 副标题
	 */
	public String subTitle = "";
	
	/**
	 * int sort 专题排序
	 */
	public int sort = -1;
	
	/**
	 * String poster 横版海报
	 */
	public String poster = "";
	
	/**
	 * String vPoster 竖版海报
	 */
	public String vPoster = "";
	
	/**
	 * String markUrl 角标地址
	 */
	public String markUrl = "";
	
	/**
	 * String markPosition 角标位置
	 */
	public String markPosition = "";
    
	/**
	 * String hitCount 专题观看次数
	 */
	public String hitCount = "";
	
	/**
	 * String background 专题图片
	 */
	public String background = "";
	
	/**
	 * String description 专题描述
	 */
	public String description = "";
	
	/**
	 * Emits eleven "name:value" lines in declaration order, each ending in a newline, with no
	 * nested objects. A field set to null appears as "null", because StringBuffer.append writes
	 * that text for a null String.
	 */
	@Override
	public String toString() {
		StringBuffer retVal = new StringBuffer();
		retVal.append("specialId:");
		retVal.append(specialId);
		retVal.append("\n");
		retVal.append("specialName:");
		retVal.append(specialName);
		retVal.append("\n");
		retVal.append("subTitle:");
		retVal.append(subTitle);
		retVal.append("\n");
		retVal.append("sort:");
		retVal.append(sort);
		retVal.append("\n");
		retVal.append("poster:");
		retVal.append(poster);
		retVal.append("\n");
		retVal.append("vPoster:");
		retVal.append(vPoster);
		retVal.append("\n");
		retVal.append("markUrl:");
		retVal.append(markUrl);
		retVal.append("\n");
		retVal.append("markPosition:");
		retVal.append(markPosition);
		retVal.append("\n");
		// hitCount is a String, so it is printed exactly as received, with no number formatting.
		retVal.append("hitCount:");
		retVal.append(hitCount);
		retVal.append("\n");
		retVal.append("background:");
		retVal.append(background);
		retVal.append("\n");
		retVal.append("description:");
		retVal.append(description);
		retVal.append("\n");
		
		return retVal.toString();
	}

}
