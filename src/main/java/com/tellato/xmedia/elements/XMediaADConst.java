package com.tellato.xmedia.elements;

/**
 * 广告服务常量表
 */
public class XMediaADConst {
	/** 广告播放结果:成功 */
	public static final String AD_PLAY_RESULT_OK = "ok";
	/** 广告播放结果:失败 */
	public static final String AD_PLAY_RESULT_NO = "no";

	/** 广告位:滚动字幕 */
	public static final String ADSENSE_ROLLTEXT = "rolltext";
	/** 广告位:屏保 */
	public static final String ADSENSE_SCREENSAVER = "screen";
	/** 广告位:开机画面 */
	public static final String ADSENSE_BOOT = "boot";
	/** 广告位:唤醒画面 */
	public static final String ADSENSE_WAKEUP = "wakeup";
	/** 广告位:待机画面 */
	public static final String ADSENSE_STANDBY = "wait";
	/** 广告位:关机画面 */
	public static final String ADSENSE_SHUTDOWN = "shutdown";
	/** 广告位:首页全屏 */
	public static final String ADSENSE_HOME_FULL = "HomeFull";
	/** 广告位:Banner */
	public static final String ADSENSE_BANNER = "Banner";
	/** 广告位:底部Banner */
	public static final String ADSENSE_BOTTOM_BANNER = "BottomBanner";
	/** 广告位:EPG */
	public static final String ADSENSE_EPG = "EPG";
	/** 广告位:EPG样式B */
	public static final String ADSENSE_EPG_B = "EPG_StyleB";
	/** 广告位:点播开始 */
	public static final String ADSENSE_VOD_START = "VodStart";
	/** 广告位:点播暂停 */
	public static final String ADSENSE_VOD_PAUSE = "VodPause";
	/** 广告位:点播结束 */
	public static final String ADSENSE_VOD_END = "VodEnd";

	/** 媒体内容类型:影视 */
	public static final String AD_MEDIA_TYPE_VOD = "vod";
	/** 媒体内容类型:频道 */
	public static final String AD_MEDIA_TYPE_LIVE = "live";

	/** 广告内容类型:图片 */
	public static final String AD_TYPE_IMAGE = "image";
	/** 广告内容类型:视频 */
	public static final String AD_TYPE_VIDEO = "video";
	/** 广告内容类型:文本 */
	public static final String AD_TYPE_TEXT = "text";

	/** 广告内容文本颜色:黑色 */
	public static final String AD_TEXT_COLOR_BLACK = "BLACK";
	/** 广告内容文本颜色:深灰 */
	public static final String AD_TEXT_COLOR_DKGRAY = "DKGRAY";
	/** 广告内容文本颜色:灰色 */
	public static final String AD_TEXT_COLOR_GRAY = "GRAY";
	/** 广告内容文本颜色:淡灰 */
	public static final String AD_TEXT_COLOR_LTGRAY = "LTGRAY";
	/** 广告内容文本颜色:白色 */
	public static final String AD_TEXT_COLOR_WHITE = "WHITE";
	/** 广告内容文本颜色:蓝色 */
	public static final String AD_TEXT_COLOR_BLUE = "BLUE";
	/** 广告内容文本颜色:绿色 */
	public static final String AD_TEXT_COLOR_GREEN = "GREEN";
	/** 广告内容文本颜色:青色 */
	public static final String AD_TEXT_COLOR_CYAN = "CYAN";
	/** 广告内容文本颜色:黄色 */
	public static final String AD_TEXT_COLOR_YELLOW = "YELLOW";
	/** 广告内容文本颜色:红色 */
	public static final String AD_TEXT_COLOR_RED = "RED";
	/** 广告内容文本颜色:品红 */
	public static final String AD_TEXT_COLOR_MAGENTA = "MAGENTA";

	/** 设备类型:电视 */
	public static final String DEVICE_TYPE_TV = "tv";
	/** 设备类型:电脑 */
	public static final String DEVICE_TYPE_PC = "pc";
	/** 设备类型:手机 */
	public static final String DEVICE_TYPE_PHONE = "phone";
	/** 设备类型:平板电脑 */
	public static final String DEVICE_TYPE_PAD = "pad";
}
