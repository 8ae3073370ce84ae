package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One live channel. toString prints every field, since the channel list's change check hashes
 * the printed reply.
 */
public class ElementChannelInfo implements Serializable {
	private static final long serialVersionUID = -6915433904263360262L;
	public String channelId = ""; // 频道ID
	public String channelName = ""; // 频道名称
	public String channelNumber = ""; // 频道号
	public String logo = "";
	public String scheduleId = ""; // 播放用的节目ID
	public String playUrl = "";
	public String isParentLock = ""; // Y：家长锁
	public String isTimeShift = ""; // yes/no
	public String timeShift = ""; // 时移时长
	public boolean isLock = false;
	public boolean isFavorites = false;
	public ArrayList<ElementScheduleInfo> todayProgram = null; // 今日节目单

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("channelId:");
		sb.append(channelId);
		sb.append("\n");
		sb.append("channelName:");
		sb.append(channelName);
		sb.append("\n");
		sb.append("channelNumber:");
		sb.append(channelNumber);
		sb.append("\n");
		sb.append("logo:");
		sb.append(logo);
		sb.append("\n");
		sb.append("scheduleId:");
		sb.append(scheduleId);
		sb.append("\n");
		sb.append("playUrl:");
		sb.append(playUrl);
		sb.append("\n");
		sb.append("isParentLock:");
		sb.append(isParentLock);
		sb.append("\n");
		sb.append("isTimeShift:");
		sb.append(isTimeShift);
		sb.append("\n");
		sb.append("timeShift:");
		sb.append(timeShift);
		sb.append("\n");
		sb.append("isLock:");
		sb.append(isLock);
		sb.append("\n");
		sb.append("isFavorites:");
		sb.append(isFavorites);
		sb.append("\n");
		if (todayProgram != null) {
			for (ElementScheduleInfo s : todayProgram) {
				sb.append("todayProgram:");
				sb.append(s);
				sb.append("\n");
			}
		}
		return sb.toString();
	}
}
