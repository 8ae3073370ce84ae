/*
 * Holds one on-screen message with its text, validity window in seconds and display settings, the
 * constructor supplying the display defaults noted beside each field.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementMessageInfo implements Serializable {

	public int id; // 消息ID
	public String title; // 消息标题
	public String content; // 消息内容
	/**
	 * Both times are seconds kept as Strings; an expiretime 86400 greater than starttime gives a
	 * one-day window, though nothing in this class computes it.
	 */
	public String starttime; // 生效时间（秒）
	public String expiretime; // 过期时间（秒）
	public int showtype; // 显示方式： 0：自动 1：强制
	public int duration; // 消息显示时长：单位：秒，默认值0 表示永久显示
	public String position; // 位置：top：顶部 bottom：底部
	public int textsize; // 字体大小：默认值30
	public String textcolor; // 字体颜色：默认值WHITE 支持颜色表
	public int bgalpha; // 背景透明度：0~100
	public int scrollspeed; // 滚动速度：0:不滚动 1~6:由慢到快滚动

	public ElementMessageInfo() {
		id = 0;
		title = "";
		content = "";
		starttime = "";
		expiretime = "";
		showtype = 0;
		duration = 0;
		position = "bottom";
		textsize = 30;
		textcolor = "WHITE";
		// bgalpha starts at 0, the low end of its 0~100 range.
		bgalpha = 0;
		// 3 lies inside the 1~6 scrolling range, so a new message scrolls unless scrollspeed is
		// set to 0.
		scrollspeed = 3;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id:");
		sb.append(id);
		sb.append("\n");
		sb.append("title:");
		sb.append(title);
		sb.append("\n");
		sb.append("content:");
		sb.append(content);
		sb.append("\n");
		sb.append("starttime:");
		sb.append(starttime);
		sb.append("\n");
		sb.append("expiretime:");
		sb.append(expiretime);
		sb.append("\n");
		sb.append("showtype:");
		sb.append(showtype);
		sb.append("\n");
		sb.append("duration:");
		sb.append(duration);
		sb.append("\n");
		sb.append("position:");
		sb.append(position);
		sb.append("\n");
		sb.append("textcolor:");
		sb.append(textcolor);
		sb.append("\n");
		sb.append("bgalpha:");
		sb.append(bgalpha);
		sb.append("\n");
		sb.append("scrollspeed:");
		sb.append(scrollspeed);
		sb.append("\n");

		return sb.toString();
	}

	private static final long serialVersionUID = -4998750144564699394L;
}
