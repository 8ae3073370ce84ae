/*
 * Holds one navigation entry: server fields copied by HomeNavigator.buildMenus, display state set
 * by applyOrder, and label sizes measured when the views are built.
 */
package mn.ralvivo.tv.home.menu;

import java.io.Serializable;

/** Top navigation menu item. */
public final class MenuItem implements Serializable {
	
	/**
	 * Position in orderedMenus, assigned by applyOrder.
	 */
	public int itemIndex;
	
	/**
	 * A value of 1 marks the entry HomeNavigator focuses after a rebuild.
	 */
	public int home;
	
	/**
	 * A value of 0 makes buildMenus set isLock.
	 */
	public int move;
	
	public int menuId;
	
	/** Menu name. */
	public String menuName;
	
	/** Default: true */
	public boolean isNeedShowIcon;

	/** Menu icon image. */
	public String icon;

	/**
	 * Stays -1 until buildMenus parses a non-empty categoryId.
	 */
	public int categoryId;
	
	/** Poster image. */
	public String poster;

	public String focusIcon;

	public String remark;

	/** Order. */
	public int sort;
	
	public String type;

	public String style;

	public boolean isLock;

	/**
	 * False by default; applyOrder sets it from the hidden ids, and MenuHider.updateHidden saves
	 * the entries where it is false.
	 */
	public boolean isShow;

	public boolean isSelected;
	/**
	 * Measured label width in pixels, used for scroll amounts; 0 until MSG_REFRESH.
	 */
	public int textWidth;
	public int textHeight;

	public MenuItem() {
		categoryId = -1;
		menuId = 0;
		menuName = "";
		poster = "";
		icon = "";
		focusIcon = "";
		remark = "";
		sort = -1;
		type = "";
		style = "default";
		isLock = false;
		isShow = false;
		isSelected = false;
		isNeedShowIcon = true;
		textWidth = 0;
		textHeight = 0;
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("menuId:" + menuId + "\n");
		sb.append("menuName:" + menuName + "\n");
		sb.append("poster:" + poster + "\n");
		sb.append("icon:" + icon + "\n");
		sb.append("focusIcon:" + focusIcon + "\n");
		sb.append("sort:" + sort + "\n");
		sb.append("type:" + type + "\n");
		sb.append("style:" + style + "\n");
		sb.append("mItemIndex:" + itemIndex + "\n");
		sb.append("categoryId:" + categoryId + "\n");
		sb.append("isLock:" + isLock + "\n");
		sb.append("isShow:" + isShow + "\n");
		sb.append("isSelected:" + isSelected + "\n");
		sb.append("isNeedShowIcon:" + isNeedShowIcon + "\n");
		return sb.toString();
	}
}
