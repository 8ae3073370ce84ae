package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ReturnAppUpgradeElement implements Serializable {
	private static final long serialVersionUID = 5547023127931390720L;
	public int resultCode = -1; // 结果编号
	public String description = "";// 结果描述
}
