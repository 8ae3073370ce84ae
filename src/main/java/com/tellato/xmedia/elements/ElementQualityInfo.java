package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementQualityInfo implements Serializable {
	public String qualityName = ""; // 清晰度名称
}
