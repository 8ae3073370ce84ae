package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 * Reply of the ad server. adDetail stays null when the reply carries no body, which callers take
 * as "no ad".
 */
public class ReturnADElement implements Serializable {
	private static final long serialVersionUID = 4129406372716218953L;
	public int resultCode = -1; // 结果编号
	public String description = "";// 结果描述
	public ElementADInfo adDetail = null;
}
