package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 * One ad material. duration is text in seconds and is parsed as an int by the player, so it
 * defaults to "0".
 */
public class ElementMaterialsInfo implements Serializable {
	private static final long serialVersionUID = 7707233120516474982L;
	public int materialId = 0; // 广告素材ID
	public String url = "";
	public String linkUrl = "";
	public String duration = "0";
	public boolean isAllowJump = false;
	public int allowSecondsJump = 0;
}
