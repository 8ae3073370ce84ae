/*
 * Serializable music response with a result code, a description, a page count, one track id and
 * play string, and lists of menus, categories, singers, albums and tracks. toString prints
 * resultCode and description, then musicId, playUrl and pageCount only when they are non-default,
 * then each list in that fixed order.
 */
package com.tellato.xmedia.elements;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 	音乐功能返回值
 */
public class ReturnMusicElement implements Serializable {
	private static final long serialVersionUID = 5250203368531970501L;
	public int resultCode = -1; // 结果编号
	public String description = "";// 结果描述
	/**
	 * 0 marks an unset count here, unlike -1 in the other response types, so toString hides a
	 * pageCount of 0.
	 */
	public int pageCount = 0; // 页码数量
	public int musicId = 0; // 音乐ID
	public String playUrl = ""; // 音乐播放串
	public ArrayList<ElementMusicMenuInfo> menus = null;
	public ArrayList<ElementMusicCategoryInfo> categorys = null;
	public ArrayList<ElementMusicSingerInfo> singers = null;
	public ArrayList<ElementMusicAlbumInfo> albums = null;
	public ArrayList<ElementMusicInfo> musics = null;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("resultCode:");
		sb.append(resultCode);
		sb.append("\n");
		sb.append("description:");
		sb.append(description);
		sb.append("\n");
		// A musicId of 0 counts as absent and is skipped.
		if (musicId != 0) {
			sb.append("musicId:");
			sb.append(musicId);
			sb.append("\n");
		}
		if (!TextUtils.isEmpty(playUrl)) {
			sb.append("playUrl:");
			sb.append(playUrl);
			sb.append("\n");
		}
		if (pageCount != 0) {
			sb.append("pageCount:");
			sb.append(pageCount);
			sb.append("\n");
		}
		// List entries are appended with no label prefix, so each line identifies itself only
		// through the element's own toString. Entries must be non-null.
		if (menus != null) {
			for (ElementMusicMenuInfo content : menus) {
				sb.append(content.toString());
				sb.append("\n");
			}
		}
		if (categorys != null) {
			for (ElementMusicCategoryInfo category : categorys) {
				sb.append(category.toString());
				sb.append("\n");
			}
		}
		if (singers != null) {
			for (ElementMusicSingerInfo singer : singers) {
				sb.append(singer.toString());
				sb.append("\n");
			}
		}
		if (albums != null) {
			for (ElementMusicAlbumInfo album : albums) {
				sb.append(album.toString());
				sb.append("\n");
			}
		}
		if (musics != null) {
			for (ElementMusicInfo music : musics) {
				sb.append(music.toString());
				sb.append("\n");
			}
		}
		return sb.toString();
	}
}
