package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementCategoryInfo implements Serializable {
	private static final long serialVersionUID = -1932675107441838840L;
	public String categoryId = ""; // 分类ID
	public String categoryName = ""; // 分类名字
	public String style = ""; // 展示样式，如horizontal
}
