/*
 * Describes one music album: an int id plus Strings for name, singer, poster, release time and
 * description, each defaulting to empty.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementMusicAlbumInfo implements Serializable {
	public int albumsId; // 专辑ID
	public String albumsName; // 专辑名称
	public String singer; // 歌手
	public String poster; // 海报
	public String publicationTime; // 发行时间
	public String description; // 专辑简介

	public ElementMusicAlbumInfo() {
		// The int id starts at 0, so an album never filled in reports id 0 rather than an empty
		// value.
		albumsId = 0;
		albumsName = "";
		singer = "";
		poster = "";
		publicationTime = "";
		description = "";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("albumsId:");
		sb.append(albumsId);
		sb.append("\n");
		sb.append("albumsName:");
		sb.append(albumsName);
		sb.append("\n");
		sb.append("singer:");
		sb.append(singer);
		sb.append("\n");
		sb.append("poster:");
		sb.append(poster);
		sb.append("\n");
		sb.append("publicationTime:");
		sb.append(publicationTime);
		sb.append("\n");
		sb.append("description:");
		sb.append(description);
		sb.append("\n");

		return sb.toString();
	}

	private static final long serialVersionUID = -4418796111981600123L;
}
