/*
 * Holds a greeting for a hotel guest, made up of a form of address, a language code, the body text
 * and a signer, and toString lists these for logs.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 * 酒店欢迎信息类
 */
public class ElementWelcomeInfo implements Serializable {


	/**
	 * serialVersionUID 
	 */
	private static final long serialVersionUID = 4291567769945014980L;
	
	/**
	 * String appellation 称呼
	 */
	public String appellation = "";
	
	/**
	 * String languageCode 语言code
	 */
	public String languageCode = "";
	
	/**
	 * String content 内容
	 */
	public String content = "";
	
	/**
	 * String signer 签名
	 */
	public String signer = "";
	
	/**
	 * Writes four "name:value" lines in declaration order. The content text is copied in
	 * unchanged, so any newlines it holds split its line.
	 */
	@Override
	public String toString() {
		StringBuffer retVal = new StringBuffer();
		retVal.append("appellation:");
		retVal.append(appellation);
		retVal.append("\n");
		retVal.append("languageCode:");
		retVal.append(languageCode);
		retVal.append("\n");
		retVal.append("content:");
		retVal.append(content);
		retVal.append("\n");
		retVal.append("signer:");
		retVal.append(signer);
		retVal.append("\n");
		return retVal.toString();   		
		
	}
	

}
