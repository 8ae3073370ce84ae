/*
 * Describes one singer with id, name, poster, sex code, birthday, area, popularity and name
 * initial; Strings default to empty and ints to 0.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementMusicSingerInfo implements Serializable {
	public String singerId; // 歌手ID
	public String singerName; // 歌手名字
	public String poster; // 海报
	public int sex; // 性别：1. 男，0. 女，3：组合
	public String birthday; // 生日
	public String area; // 地区
	public int hot; // 热度
	public String inital; // 歌手名字首字母

	public ElementMusicSingerInfo() {
		singerId = "";
		singerName = "";
		poster = "";
		// The default 0 is also the code listed for one sex, so an unset value reads the same as
		// that code.
		sex = 0;
		birthday = "";
		area = "";
		hot = 0;
		inital = "";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("singerId:");
		sb.append(singerId);
		sb.append("\n");
		sb.append("singerName:");
		sb.append(singerName);
		sb.append("\n");
		sb.append("poster:");
		sb.append(poster);
		sb.append("\n");
		sb.append("sex:");
		sb.append(sex);
		sb.append("\n");
		sb.append("birthday:");
		sb.append(birthday);
		sb.append("\n");
		sb.append("area:");
		sb.append(area);
		sb.append("\n");
		sb.append("hot:");
		sb.append(hot);
		sb.append("\n");
		sb.append("inital:");
		sb.append(inital);
		sb.append("\n");

		return sb.toString();
	}

	private static final long serialVersionUID = -402111655723420415L;
}
