package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnSMSElement implements Serializable {
	private static final long serialVersionUID = -8862342619154432137L;
	public int resultCode = -1; // 结果编号
	public String description = "";// 结果描述
	public ArrayList<ElementSMSInfo> messages = null;
}
