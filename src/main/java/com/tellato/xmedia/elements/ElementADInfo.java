package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ad as decoded from the ad reply body. sign is the device sign the server hands out.
 */
public class ElementADInfo implements Serializable {
	private static final long serialVersionUID = -3187510295866139011L;
	public String adId = ""; // 广告ID
	public String scheduleId = ""; // 广告计划ID
	public String sign = "";
	public ArrayList<ElementMaterialsInfo> materials = null; // 广告素材
}
