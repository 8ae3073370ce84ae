package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 * System settings from sys/info. LPStartTime, LPEndTime and DPDuration set the watch window,
 * DPDuration in minutes. cacheTime is the channel list refresh interval in seconds; it is parsed
 * even on a default object, so it defaults to "0", which keeps the current interval.
 */
public class ElementConfigInfo implements Serializable {
	private static final long serialVersionUID = -4584137727063271962L;
	public int pLiveDuration = 0; // 直播试看时长
	public int pVodDuration = 0; // 点播试看时长
	public int playerLimitDuration = 0; // 分钟
	public String LPStartTime = "";
	public String LPEndTime = "";
	public String DPDuration = "";
	public String StandbyDuration = "";
	public String deviceLimitNumber = "";
	public String cacheTime = "0";
	public String en_logo = "";
	public String zh_logo = "";
}
