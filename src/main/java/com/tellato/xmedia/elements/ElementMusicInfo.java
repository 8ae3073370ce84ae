/*
 * Describes one music track with its ids, text metadata, play and MV URLs and int fields for
 * popularity, lyrics, rank and status, all defaulting to 0 or an empty string.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementMusicInfo implements Serializable {

	public int musicId; // 音乐ID
	public String musicName; // 音乐名字
	public String albumName; // 专辑名称
	public String singer; // 歌手
	public String poster; // 插图
	public String palyUrl; // 播放地址
	public String mvUrl; // MV地址
	public int hot; // 热度
	/**
	 * lyric is an int flag rather than a boolean, and the default 0 is the no-lyrics code.
	 */
	public int lyric; // 是否有歌词（1:有，0：无）
	public int rankId;
	/**
	 * rankName is an int like rankId and defaults to 0.
	 */
	public int rankName;
	public int status; // 音乐状态

	public ElementMusicInfo() {
		musicId = 0;
		musicName = "";
		albumName = "";
		singer = "";
		poster = "";
		palyUrl = "";
		hot = 0;
		lyric = 0;
		rankId = 0;
		rankName = 0;
		mvUrl = "";
		status = 0;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("musicId:");
		sb.append(musicId);
		sb.append("\n");
		sb.append("musicName:");
		sb.append(musicName);
		sb.append("\n");
		sb.append("albumName:");
		sb.append(albumName);
		sb.append("\n");
		sb.append("singer:");
		sb.append(singer);
		sb.append("\n");
		sb.append("poster:");
		sb.append(poster);
		sb.append("\n");
		sb.append("palyUrl:");
		sb.append(palyUrl);
		sb.append("\n");
		sb.append("hot:");
		sb.append(hot);
		sb.append("\n");
		sb.append("lyric:");
		sb.append(lyric);
		sb.append("\n");
		sb.append("rankId:");
		sb.append(rankId);
		sb.append("\n");
		sb.append("rankName:");
		sb.append(rankName);
		sb.append("\n");
		// mvUrl prints after the rank fields rather than next to palyUrl.
		sb.append("mvUrl:");
		sb.append(mvUrl);
		sb.append("\n");
		sb.append("status:");
		sb.append(status);
		sb.append("\n");

		return sb.toString();
	}

	private static final long serialVersionUID = 4490520972271044126L;
}
