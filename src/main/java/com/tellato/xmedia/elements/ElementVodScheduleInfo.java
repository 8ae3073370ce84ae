/*
 * Describes a video-on-demand schedule together with its ads, products and timed child programs,
 * and turns the whole tree into a text dump through toString. The outer toString prints its own
 * scalar fields, then each non-null list. For programs it delegates to the nested
 * ElementProgramInfo.toString, which in turn delegates to the child content when that is present.
 * Lists start as null rather than empty, so code that fills them must create the ArrayList first.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 存放点播节目单信息
 *
 */
public class ElementVodScheduleInfo implements Serializable {

	private static final long serialVersionUID = -5946041652062332496L;
	
    /**
	 * String scheduleId 节目单ID
	 */
	public String scheduleId = "";
	
	/**
	 * String scheduleAssetId 节目单节目id
	 */
	public String scheduleAssetId = "";
	
	/**
	 * String scheduleName 节目单名称
	 */
	public String scheduleName = "";
	
	/**
	 * String poster 节目单海报
	 */
	public String poster = "";
	
	/**
	 * String description 节目单描述信息
	 */
	public String description = "";
	
	/**
	 * String payCode 付费码
	 */
	public String payCode = "";
	
	/**
	 * ArrayList<ElementProductInfo> products 产品列表
	 */
	public ArrayList<ElementProductInfo> products = null;
	
	/**
	 * String isAds 是否播放广告
	 */
	public String isAds = "N";
	
	/**
	 * ArrayList<ElementContentInfo.AdInfo> adsList 广告列表
	 */
	public ArrayList<ElementContentInfo.AdInfo> adsList = null;

    /**
     * ArrayList<ElementProgramInfo> programs 子节目列表
     */
    public ArrayList<ElementProgramInfo> programs = null;
    
    /**
    * @Title toString 
    * @Description ElementVodScheduleInfo内容toString方法
    * @return String  ElementVodScheduleInfo内容
    */
	@Override
	public String toString() {
		// Scalar fields come first, in an order that differs from their declaration order,
		// followed by ads, products and programs in that fixed sequence.
		StringBuffer retVal = new StringBuffer();
		retVal.append("scheduleId:");
		retVal.append(scheduleId);
		retVal.append("\n");
		retVal.append("scheduleName:");
		retVal.append(scheduleName);
		retVal.append("\n");
		retVal.append("poster:");
		retVal.append(poster);
		retVal.append("\n");
		retVal.append("scheduleAssetId:");
		retVal.append(scheduleAssetId);
		retVal.append("\n");
		retVal.append("payCode:");
		retVal.append(payCode);
		retVal.append("\n");
		retVal.append("description:");
		retVal.append(description);
		retVal.append("\n");
		retVal.append("poster:");
		retVal.append(poster);
		retVal.append("\n");
		retVal.append("isAds:");
		retVal.append(isAds);
		retVal.append("\n");
		
		// Each non-null list is framed by a newline before and after it, and its entries are
		// appended back to back with no separator added here. With two programs, the block is a
		// newline, the first program's four or five lines, the second program's lines, then a
		// closing newline; the lines stay apart only because ElementProgramInfo.toString ends each
		// of its lines with a newline.
		if(null != adsList){
			retVal.append("\n");
			for(ElementContentInfo.AdInfo eleAdInfo:adsList){
				retVal.append(eleAdInfo.toString());
			}
			retVal.append("\n");
		}
		
		if(null != products){
			retVal.append("\n");
			for(ElementProductInfo eleProInfo:products){
				retVal.append(eleProInfo.toString());
			}
			retVal.append("\n");
		}
		
		if(null != programs){
			retVal.append("\n");
			for(ElementProgramInfo eleProgramInfo:programs){
				retVal.append(eleProgramInfo.toString());
			}
			retVal.append("\n");
		}
		return retVal.toString();
	}
    
    /**
     * 节目单中的子节目信息类
     * 
     */
	public static class ElementProgramInfo implements Serializable{

		/**
		 * serialVersionUID serialVersionUID
		 */
		private static final long serialVersionUID = 9067690094611584034L;
		
        /**
		 * String id 唯一标识ID
		 */
		public String id = "";
		
		/**
		 * String date 日期
		 */
		public String date = "";
		
		/**
		 * String startTime 开始时间
		 */
		public String startTime = "";
		
		/**
		 * String endTime 结束时间
		 */
		public String endTime = "";
		
		/**
		 * ElementChildContentInfo childContentInfo 子节目内容信息
		 */
		public ElementChildContentInfo childContentInfo = null;
		
		/**
		* @Title toString 
		* @Description ElementProgramInfo.toString
		* @return String  所有内容
		 */
		@Override
		public String toString() {
			StringBuffer retVal = new StringBuffer();
			retVal.append("id:");
			retVal.append(id);
			retVal.append("\n");
			retVal.append("date:");
			retVal.append(date);
			retVal.append("\n");
			retVal.append("startTime:");
			retVal.append(startTime);
			retVal.append("\n");
			retVal.append("endTime:");
			retVal.append(endTime);
			retVal.append("\n");
			
			// The child content line is written only when childContentInfo is set, so a program
			// without one prints just its id, date and time lines.
			if(null != childContentInfo){
				retVal.append("childContentInfo:");
				retVal.append(childContentInfo.toString());
				retVal.append("\n");
			}
			return retVal.toString();
		}
		
	}
	
}
