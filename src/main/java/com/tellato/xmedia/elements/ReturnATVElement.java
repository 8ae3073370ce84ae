/*
 * Wraps the result of a TV lookback call: a result code, a message, and optional lists of channels
 * and contents, all of which toString turns into text.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 电视回看接口的返回结果
 */
public class ReturnATVElement implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 4019659201954186830L;
	
	/**
	 * int resultCode 返回码
	 */
	public int resultCode = -1;
	
	/**
	 * String description 调用接口或操作数据库或发生异常信息描述
	 */
	public String description = "";
	
	/**
	 * ArrayList<ElementATVChannel> channels 回看频道列表
	 */
	public ArrayList<ElementATVChannel> channels = null;
	
	/**
	 * ArrayList<ElementATVContent> contents 回看节目内容
	 */
	public ArrayList<ElementATVContent> contents = null;
	
	
	/**
	 * resultCode starts at -1, so an object that was never filled in prints "resultCode:-1". Each
	 * channel follows on its own line labelled "channel:", then each content labelled "content:",
	 * and a null list adds no lines.
	 */
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("resultCode:");
		ret.append(resultCode);
		ret.append("\n");
		ret.append("description:");
		ret.append(description);
		ret.append("\n");
		
		if(null != channels){
			for(ElementATVChannel eleInfo:channels){
				ret.append("channel:");
				ret.append(eleInfo.toString());
				ret.append("\n");
			}			
		}
		
		if(null != contents){
			for(ElementATVContent eleInfo:contents){
				ret.append("content:");
				ret.append(eleInfo.toString());
				ret.append("\n");
			}			
		}
		return ret.toString();
	}

}
