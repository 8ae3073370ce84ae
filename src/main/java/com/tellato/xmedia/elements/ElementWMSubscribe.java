/*
 * Holds the profile of a followed member in five public fields, and toString dumps them one
 * "name:value" line each.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 * 用户关注对象信息类
 */
public class ElementWMSubscribe implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 5412098834737257736L;
	
	/**
	 * String memberId 用户id
	 */
	public String memberId = "";
	
	/**
	 * String nickName 用户昵称
	 */
	public String nickName = "";
	
	/**
	 * String avatar 用户头像
	 */
	public String avatar = "";

	/**
	 * String signature 用户签名
	 */
	public String signature = "";
	
	/**
	 * Long createTime 创建时间
	 */
	public Long createTime = 0l;
	
	@Override
	public String toString() {
		StringBuffer retVal = new StringBuffer();
		retVal.append("memberId:");
		retVal.append(memberId);
		retVal.append("\n");
		retVal.append("nickName:");
		retVal.append(nickName);
		retVal.append("\n");		
		retVal.append("avatar:");
		retVal.append(avatar);
		retVal.append("\n");
		retVal.append("signature:");
		retVal.append(signature);
		retVal.append("\n");
		// createTime is a boxed Long, so an unset value prints "createTime:0" and a value set to
		// null prints "createTime:null".
		retVal.append("createTime:");		
		retVal.append(createTime);
		retVal.append("\n");
		return retVal.toString();   		
		
	}
	

}
