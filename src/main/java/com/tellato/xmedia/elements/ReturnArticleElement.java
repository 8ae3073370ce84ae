/*
 * Wraps the result of an article-listing call, holding a result code, a message, and optional
 * category and article lists, and toString prints them all.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图文直播接口的返回结果
 */
public class ReturnArticleElement implements Serializable {


	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1394736203243461745L;
	
	/**
	 * int resultCode 返回码
	 */
	public int resultCode = -1;
	
	/**
	 *  String description 调用接口或操作数据库或发生异常信息描述
	 */
	public String description = "";
	
	/**
	 * ArrayList<ElementArticleCategoryInfo> categorys 栏目列表
	 */
	public ArrayList<ElementArticleCategoryInfo> categorys = null;
	
	/**
	 * ArrayList<ElementArticleInfo> articles 文章列表
	 */
	public ArrayList<ElementArticleInfo> articles = null;
	
	@Override
	public String toString() {
		StringBuffer retVal = new StringBuffer();
		retVal.append("resultCode:");
		retVal.append(resultCode);
		retVal.append("\n");
		retVal.append("description:");		
		retVal.append(description);
		retVal.append("\n"); 
		
		// Categories are printed before articles, each entry followed by a newline but without a
		// label, so the two kinds can be told apart only by their own text. A null list adds
		// nothing.
		if(null != categorys){
			for(ElementArticleCategoryInfo eleInfo:categorys){
				retVal.append(eleInfo.toString());
				retVal.append("\n");
			}			
		}
		
		if(null != articles){
			for(ElementArticleInfo eleInfo:articles){
				retVal.append(eleInfo.toString());
				retVal.append("\n");
			}			
		}
		
		return retVal.toString();   
	}

}
