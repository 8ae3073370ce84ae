package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementPictureInfo implements Serializable {
	private static final long serialVersionUID = 6130584371620919462L;
	public String path = ""; // 图片地址
	public String title = "";
	public String description = "";
}
