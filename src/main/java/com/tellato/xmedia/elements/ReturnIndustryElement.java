/*
 * Holds one response's result code, description, optional play string, welcome entries, weather
 * and room info as public Serializable fields. toString renders them as newline-separated
 * "label:value" text. Only resultCode and description always print; playUrl prints only when
 * TextUtils.isEmpty is false, that is, when it is neither null nor "".
 */
package com.tellato.xmedia.elements;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnIndustryElement implements Serializable {
	private static final long serialVersionUID = -1259022466751084892L;
	public int resultCode = -1; // 结果编号
	public String description = "";// 结果描述
	public String playUrl = ""; // 播放串
	public ArrayList<ElementWelcomeInfo> welcomes = null;
	public ElementWeather weather = null; // 天气信息
	public ElementRoomInfo roomInfo = null; // 房间信息

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("resultCode:");
		sb.append(resultCode);
		sb.append("\n");
		sb.append("description:");
		sb.append(description);
		sb.append("\n");
		if (!TextUtils.isEmpty(playUrl)) {
			sb.append("playUrl:");
			sb.append(playUrl);
			sb.append("\n");
		}
		if (welcomes != null) {
			// StringBuffer.append(Object) is used here, so a null entry prints as "null" instead
			// of throwing; each entry gets its own "welcome:" line.
			for (ElementWelcomeInfo content : welcomes) {
				sb.append("welcome:");
				sb.append(content);
				sb.append("\n");
			}
		}
		if (weather != null) {
			sb.append("weather:");
			sb.append(weather);
			sb.append("\n");
		}
		if (roomInfo != null) {
			sb.append("roomInfo:");
			sb.append(roomInfo);
			sb.append("\n");
		}
		return sb.toString();
	}
}
