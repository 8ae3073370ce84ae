/*
 * Models a menu tree: a menu holds display fields plus optional child menus and recommendation
 * blocks, each block holds optional content items, and an item may carry app details. All nested
 * types are public static and serializable, lists default to null meaning absent, and each
 * toString walks the tree depth-first, printing a node's own fields before its lists. Equality and
 * hashing of a menu depend only on its name and the identity of its recommend list.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

public class ElementMenuInfo implements Serializable {

	public int menuId;
	public String menuName;
	public String categoryId;
	public String icon;
	public String poster;
	public String focusIcon;
	public String selectedIcon;
	public String type;
	/**
	 * Starting sort at -1 rather than 0 keeps a menu whose position was never set apart from one
	 * placed first at 0.
	 */
	public int sort;
	public String description;
	public String style;
	public int home;
	public int move;
	public int isDefault;
	public String isShowIcon;

	/**
	 * Sub-menus are full ElementMenuInfo objects, so the tree can nest to any depth; null when
	 * there are none.
	 */
	public ArrayList<ElementMenuInfo> childMenus;
	/**
	 * Recommendation blocks attached to this menu, null when absent; equals and hashCode compare
	 * this list by reference, not by content.
	 */
	public ArrayList<MenuRecommendInfo> recommend;

	public ElementMenuInfo() {
		menuId = 0;
		menuName = "";
		categoryId = "";
		icon = "";
		poster = "";
		focusIcon = "";
		selectedIcon = "";
		type = "";
		sort = -1;
		description = "";
		style = "";
		home = 0;
		move = 0;
		// Unlike home and move, which start at 0, isDefault starts at 1 and isShowIcon at "Y", so
		// these two read as set on a fresh instance.
		isDefault = 1;
		isShowIcon = "Y";

		childMenus = null;
		recommend = null;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("menuId:");
		sb.append(menuId);
		sb.append("\n");
		sb.append("menuName:");
		sb.append(menuName);
		sb.append("\n");
		sb.append("categoryId:");
		sb.append(categoryId);
		sb.append("\n");
		sb.append("icon:");
		sb.append(icon);
		sb.append("\n");
		sb.append("poster:");
		sb.append(poster);
		sb.append("\n");
		sb.append("focusIcon:");
		sb.append(focusIcon);
		sb.append("\n");
		sb.append("selectedIcon:");
		sb.append(selectedIcon);
		sb.append("\n");
		sb.append("type:");
		sb.append(type);
		sb.append("\n");
		sb.append("sort:");
		sb.append(sort);
		sb.append("\n");
		sb.append("description:");
		sb.append(description);
		sb.append("\n");
		sb.append("style:");
		sb.append(style);
		sb.append("\n");
		sb.append("home:");
		sb.append(home);
		sb.append("\n");
		sb.append("move:");
		sb.append(move);
		sb.append("\n");
		sb.append("isDefault:");
		sb.append(isDefault);
		sb.append("\n");
		// The label printed is isNeedShowIcon although the field is isShowIcon, so search logs for
		// that label.
		sb.append("isNeedShowIcon:");
		sb.append(isShowIcon);
		sb.append("\n");

		// Recommendation blocks print before child menus; each starts with rec: followed by the
		// block's own multi-line text, its content items included.
		if (recommend != null) {
			for (MenuRecommendInfo rec : recommend) {
				sb.append("rec:");
				sb.append(rec.toString());
				sb.append("\n");
			}
		}

		if (childMenus != null) {
			// Each child menu prints its own recommendations and grandchildren before the next
			// sibling starts.
			for (ElementMenuInfo m : childMenus) {
				sb.append("menu:");
				sb.append(m.toString());
				sb.append("\n");
			}
		}

		return sb.toString();
	}

	/**
	 * Two menus are equal when their names match by String.equals and both hold the very same
	 * recommend list object, or both null; child menus and other fields are ignored, so two menus
	 * built separately with equal recommendation content compare unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof ElementMenuInfo)) {
			return false;
		}

		ElementMenuInfo info = (ElementMenuInfo) o;

		if (menuName.equals(info.menuName) && recommend == info.recommend) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Matches equals by mixing the name's hash h with the identity hash k of the recommend list as
	 * 31*h+k; a null list adds 0, since System.identityHashCode(null) is 0, and a null name counts
	 * as 0.
	 */
	@Override
	public int hashCode() {
		int h = menuName == null ? 0 : menuName.hashCode();
		return 31 * h + System.identityHashCode(recommend);
	}

	/**
	 * One recommendation block inside a menu, with display settings all as Strings, sort and
	 * maxDisplayCount included, the category ids it relates to and its content items; being
	 * static, it holds no reference to an enclosing menu.
	 */
	public static class MenuRecommendInfo implements Serializable {

		public String title;
		public String sort;
		public String style;
		public String poster;
		public String type;
		public String description;
		public String isDisplayTitle;
		public String maxDisplayCount;
		public String url;

		public String parentCategoryId;
		public String categoryId;

		/**
		 * Content items of this block, null when absent; toString prints each prefixed with
		 * content:.
		 */
		public ArrayList<MenuRecommendContentInfo> rContent;

		public MenuRecommendInfo() {
			title = "";
			sort = "";
			style = "";
			poster = "";
			type = "";
			description = "";
			isDisplayTitle = "";
			maxDisplayCount = "";
			url = "";
			parentCategoryId = "";
			categoryId = "";

			rContent = null;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("title:");
			sb.append(title);
			sb.append("\n");
			sb.append("sort:");
			sb.append(sort);
			sb.append("\n");
			sb.append("style:");
			sb.append(style);
			sb.append("\n");
			sb.append("poster:");
			sb.append(poster);
			sb.append("\n");
			sb.append("type:");
			sb.append(type);
			sb.append("\n");
			sb.append("url:");
			sb.append(url);
			sb.append("\n");
			sb.append("description:");
			sb.append(description);
			sb.append("\n");
			sb.append("isDisplayTitle:");
			sb.append(isDisplayTitle);
			sb.append("\n");
			sb.append("maxDisplayCount:");
			sb.append(maxDisplayCount);
			sb.append("\n");
			sb.append("categoryId:");
			sb.append(categoryId);
			sb.append("\n");
			sb.append("parentCategoryId:");
			sb.append(parentCategoryId);
			sb.append("\n");

			if (rContent != null) {
				for (MenuRecommendContentInfo info : rContent) {
					sb.append("content:");
					sb.append(info.toString());
					sb.append("\n");
				}
			}

			return sb.toString();
		}

		private static final long serialVersionUID = 5203644954092362941L;
	}

	/**
	 * One item in a recommendation block with display, media, channel and product data; duration
	 * and createTime are longs, seasonsTotalNum an int, isFavorites and isLock booleans, and
	 * appInfo, marks and products default to null.
	 */
	public static class MenuRecommendContentInfo implements Serializable {

		public String type;
		public String templateModel; // 模版ID 101H横版图片 102竖版海报
		public String title;
		public String sort;
		public String style;
		public String poster;
		public String vPoster; // 竖版海报
		public String appId;
		public String url;
		public String episodeUpdated;
		public String episodeTotal;
		public long duration;
		public String subtitle;
		public String description;
		public String productId;
		public String markUrl;
		public String markPosition;
		public String resAssetId;
		public String icon;
		public String channelId; // 频道号
		public String hitCount; // 热度
		public long createTime; // 频道添加时间
		public String onlineyear; // 影视上映时间
		public boolean isFavorites; // 是否为收藏跳转
		public String background; // 大背景海报
		public String star; // 影视评分
		public String isDisplayTitle; // 标题是否显示
		public String imgTitle;// 影视标题图片Url
		public String classification;// 影视清晰度
		public String quality;// 影视格式
		public boolean isLock; // 是否锁定
		public MenuRecommendContentAppInfo appInfo;
		public ArrayList<ElementMarkInfo> marks;
		public ArrayList<ElementProductInfo> products;
		// 总集数
		public int seasonsTotalNum;

		public MenuRecommendContentInfo() {
			type = "";
			templateModel = "";
			title = "";
			sort = "";
			style = "";
			poster = "";
			vPoster = "";
			appId = "";
			url = "";
			episodeUpdated = "";
			episodeTotal = "";
			duration = 0;
			subtitle = "";
			productId = "";
			markUrl = "";
			markPosition = "";
			resAssetId = "";
			icon = "";
			channelId = "";
			hitCount = "";
			createTime = 0;
			onlineyear = "";
			isFavorites = false;
			background = "";
			star = "";
			isDisplayTitle = "";
			isLock = false;
			description = "";
			appInfo = null;
			imgTitle = "";
			classification = "";
			quality = "";
			marks = null;
			products = null;
			// -1 marks the season total as not yet set, distinct from a real count of 0.
			seasonsTotalNum = -1;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("title:");
			sb.append(title);
			sb.append("\n");
			sb.append("sort:");
			sb.append(sort);
			sb.append("\n");
			sb.append("style:");
			sb.append(style);
			sb.append("\n");
			sb.append("poster:");
			sb.append(poster);
			sb.append("\n");
			sb.append("vPoster:");
			sb.append(vPoster);
			sb.append("\n");
			sb.append("type:");
			sb.append(type);
			sb.append("\n");
			sb.append("templateModel:");
			sb.append(templateModel);
			sb.append("\n");
			sb.append("appId:");
			sb.append(appId);
			sb.append("\n");
			sb.append("url:");
			sb.append(url);
			sb.append("\n");
			sb.append("episodeUpdated:");
			sb.append(episodeUpdated);
			sb.append("\n");
			sb.append("episodeTotal:");
			sb.append(episodeTotal);
			sb.append("\n");
			sb.append("duration:");
			sb.append(duration);
			sb.append("\n");
			sb.append("subtitle:");
			sb.append(subtitle);
			sb.append("\n");
			sb.append("productId:");
			sb.append(productId);
			sb.append("\n");
			sb.append("markUrl:");
			sb.append(markUrl);
			sb.append("\n");
			sb.append("markPosition:");
			sb.append(markPosition);
			sb.append("\n");
			sb.append("resAssetId:");
			sb.append(resAssetId);
			sb.append("\n");
			sb.append("createTime:");
			sb.append(createTime);
			sb.append("\n");
			sb.append("onlineyear");
			sb.append(onlineyear);
			sb.append("\n");
			sb.append("isFavorites");
			sb.append(isFavorites);
			sb.append("\n");
			sb.append("background");
			sb.append(background);
			sb.append("\n");
			sb.append("star");
			sb.append(star);
			sb.append("\n");
			sb.append("isDisplayTitle");
			sb.append(isDisplayTitle);
			sb.append("\n");
			sb.append("isLock:");
			sb.append(isLock);
			sb.append("\n");
			sb.append("description:");
			sb.append(description);
			sb.append("\n");
			sb.append("imgTitle");
			sb.append(imgTitle);
			sb.append("\n");
			sb.append("classification");
			sb.append(classification);
			sb.append("\n");
			sb.append("seasonsTotalNum");
			sb.append(seasonsTotalNum);
			sb.append("\n");
			sb.append("quality");
			sb.append(quality);
			sb.append("\n");
			// appInfo gets its own labelled block only when set; a null appInfo prints nothing at
			// all.
			if (appInfo != null) {
				sb.append("appInfo:");
				sb.append(appInfo.toString());
				sb.append("\n");
			}

			// Marks sit between one leading and one trailing newline, their entries concatenated
			// with no separator.
			if (marks != null) {
				sb.append("\n");
				for (ElementMarkInfo info : marks) {
					sb.append(info.toString());
				}
				sb.append("\n");
			}

			// Products use the same layout as marks.
			if (products != null) {
				sb.append("\n");
				for (ElementProductInfo info : products) {
					sb.append(info.toString());
				}
				sb.append("\n");
			}

			return sb.toString();
		}

		private static final long serialVersionUID = -8007680290695571214L;
	}

	/**
	 * App details attached to a content item; all six fields are Strings defaulting to empty and
	 * print as name:value lines.
	 */
	public static class MenuRecommendContentAppInfo implements Serializable {

		public String id; // app ID
		public String name; // app名称
		public String packageName; // 包名
		public String poster; // app海报
		public String icon; // app图标
		public String productId; // app产品ID

		public MenuRecommendContentAppInfo() {
			id = "";
			name = "";
			packageName = "";
			poster = "";
			icon = "";
			productId = "";
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("id:");
			sb.append(id);
			sb.append("\n");
			sb.append("name:");
			sb.append(name);
			sb.append("\n");
			sb.append("packageName:");
			sb.append(packageName);
			sb.append("\n");
			sb.append("poster:");
			sb.append(poster);
			sb.append("\n");
			sb.append("icon:");
			sb.append(icon);
			sb.append("\n");
			sb.append("productId:");
			sb.append(productId);
			sb.append("\n");

			return sb.toString();
		}

		private static final long serialVersionUID = -7480402213959337118L;
	}

	/**
	 * Each nested class has its own serialVersionUID; this one covers only the outer menu type.
	 */
	private static final long serialVersionUID = -7977276759486224648L;
}
