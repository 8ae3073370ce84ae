/*
 * Base class for one row of the home recommendation screen: it binds a menu section's content
 * list, or its app list for the apps style, to a grid view and reacts to focus and key events on
 * that grid's item views. Subclasses supply init, show, refresh and release. PageAdapter builds a
 * row, calls init, then setViewTag, setRecommendInfo, setTitleView and setHandler. An item view's
 * id serves as its index into items, and the row's viewTag is compared with the static maxViewTag
 * shared by every row. Key presses at a row edge either shake the item or send message 1, 2 or 3
 * to the page context's handler.
 */
package mn.ralvivo.tv.home.recommend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementMenuInfo;
import com.tellato.xmedia.elements.ElementMenuInfo.MenuRecommendContentInfo;
import com.tellato.xmedia.elements.ElementMenuInfo.MenuRecommendInfo;

import java.util.ArrayList;

import mn.ralvivo.tv.common.MenuSection;
import mn.ralvivo.tv.home.apps.AppItem;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;

public abstract class DefaultPage 
implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

	protected View view;
	/**
	 * Set through setHandler after construction; PageAdapter passes its vodHandler here.
	 */
	protected Handler handler;
	protected Context context;
	protected Activity activity;
	/**
	 * Row title recolored by onFocusChange, so setTitleView must be called before any item gains
	 * or loses focus.
	 */
	protected TextView titleView;
	/**
	 * Number of items in the row, which onKey uses to find the right edge; setRecommendInfo raises
	 * it when it appends the "more" entry.
	 */
	protected int itemCount;
	protected MenuSection menuItem;
	/**
	 * The page context's handler. onKey sends it 1 to leave the top row upward, 2 on a confirmed
	 * left exit and 3 on a confirmed right exit.
	 */
	protected Handler eventHandler;
	/**
	 * The handler passed to the constructor as eventH, kept apart from eventHandler.
	 */
	protected Handler pageHandler;

	/**
	 * Constructor.
	 * @param homeContext Page context.
	 * @param v Grid view of the row.
	 * @param eventH Page handler.
	 * @param menuItem Menu section shown by the row.
	 */
	public DefaultPage(PageContext homeContext, View v,
			Handler eventH, MenuSection menuItem) {
		this.homeContext = homeContext;
		this.activity = homeContext.activity;
		this.context = homeContext.appContext;
		this.view = v;
		this.eventHandler = homeContext.handler;
		this.pageHandler = eventH;
		this.menuItem = menuItem;
		ElementMenuInfo.MenuRecommendInfo recommendInfo = menuItem.recommendInfo;
		// The section's style decides the source. An apps row fills appItems and leaves items
		// null; every other row does the reverse. itemCount comes from whichever list was filled.
		if (recommendInfo.style.equals("style_apps")) {
			this.appItems = menuItem.items;
			this.itemCount = this.appItems.size();
		} else {
			// items refers to the same list object as rContent, so entries appended later by
			// setRecommendInfo also land in the section's data.
			this.items = recommendInfo.rContent;
			this.itemCount = this.items.size();
		}
	}

	/**
	 * Init method.
	 */
	protected abstract void init();

	protected abstract void show();
	protected abstract void refresh();
	protected abstract void release();
	
	/**
	 * Set only by setRecommendInfo; the constructor reads the section's info through a local
	 * variable instead.
	 */
	protected ElementMenuInfo.MenuRecommendInfo      recommendInfo;
	protected ArrayList<ElementMenuInfo.MenuRecommendContentInfo> items; 
	protected ArrayList<AppItem> appItems;
	/**
	 * Value 2 makes onKey treat even ids as the upper line of a two-line grid and odd ids as the
	 * lower line, so the edge checks also test id 1 and itemCount - 2.
	 */
	protected int                                      mLayoutMode = 1;
	/**
	 * Static, so each setViewTag or setViewMaxTag call overwrites it for every row at once. It
	 * holds the last row's position, which onKey uses to detect the bottom edge.
	 */
	public static int                                  maxViewTag; 
	/**
	 * Row position in the adapter; 0 is the top row.
	 */
	protected int                                      viewTag;
	protected PageContext homeContext; 
	protected ArrayList<ElementContentInfo> contents;

	/**
	 * Set ViewTag. 
	 * @param vt Tag.
	 */
	public final void setViewTag(int vt, int maxTag) {
		this.viewTag = vt;
		maxViewTag =  maxTag;
		Logger.debug("DefaultPageAbstract", "setViewTag : mViewTag :" + this.viewTag);
		Logger.debug("DefaultPageAbstract", "setViewTag : mViewMaxTag :" + maxViewTag);
	}

	/**
	 * Set view max tag.
	 * @param maxTag Max tag.
	 */
	public static void setViewMaxTag(int maxTag) {
		maxViewTag =  maxTag;
		Logger.debug("DefaultPageAbstract", "setViewMaxTag : mViewMaxTag :" + maxViewTag);
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;		
	}

	@Override
	public void onClick(View v) {

	}

	/** 
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean).
	 */
	@SuppressLint("ResourceType")
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Parts are looked up inside the item view that changed focus. mainTitle and subTitle are
		// used directly, so the item layout must contain them.
		TextView mainTitle = v.findViewById(R.id.atv_default_item_maintitle);
		TextView subTitle = v.findViewById(R.id.atv_default_item_subtitle);
		ImageView shadowImage = v.findViewById(R.id.atv_default_item_image_shadow);
		ImageView bgImage = v.findViewById(R.id.atv_default_item_image);
		ImageView iconImage = v.findViewById(R.id.atv_default_item_tran_icon);
		
		// On focus, the subtitle and shadow are hidden and the item pulses. The main title becomes
		// a marquee, which needs single-line mode and the selected state. The row title is
		// brightened.
		if (hasFocus) {
			ViewUtil.hide(subTitle);
			mainTitle.setSingleLine(true);
			mainTitle.setSelected(true);
			mainTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);

			ViewUtil.hide(shadowImage);
			
			ViewAnimUtils.pulse(v);

			titleView.setTextColor(
					ContextCompat.getColor(homeContext.appContext, R.color.color_eeeeee));

			ViewUtil.show(iconImage);
			ViewAnimUtils.shake(iconImage);
		} else {
			// On losing focus, the marquee stops and long titles end in an ellipsis. The subtitle
			// comes back only if it has text, so an empty subtitle takes no space.
			mainTitle.setSingleLine(true);
			mainTitle.setSelected(false);
			mainTitle.setEllipsize(TextUtils.TruncateAt.END);
 
			if (!TextUtils.isEmpty(subTitle.getText().toString()))
				ViewUtil.show(subTitle);
			
			ViewUtil.show(shadowImage);

			ViewAnimUtils.reversePulse(v);
			ViewUtil.hide(iconImage);

			titleView.setTextColor(ContextCompat.getColor(homeContext.appContext, R.color.color_8e8e8e));
		}

		// A poster reload needs items and an in-range id, so channel rows and apps rows stop here.
		// Example: with 4 items, a view with id 4 returns without loading.
		if (menuItem.recommendInfo.style.equals("atvchannels")) {
			return;
		} else if (items == null || items.size() <= v.getId()) {
			return;
		}

		String photo = items.get(v.getId()).poster;

		// Only animated posters are reloaded on focus change
		if (!photo.endsWith(".gif"))
			return;

		ImageLoader.getInstance();
		ImageLoader.loadImageNoPlaceholder(bgImage, photo, context);
	}
	
	// Set after the first key press at a row edge; a second press leaves the row
	protected boolean edgeShaken = false;
	
	@SuppressLint("ResourceType")
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Only key-down events are handled, auto-repeats included; key-up returns false and is not
		// consumed.
		if (event.getAction() == KeyEvent.ACTION_UP)
			return false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			edgeShaken = false;
			
			// Bottom row: the press is consumed with a vertical shake. In mode 2 only odd ids
			// shake, so an even id still returns false and can move down within the grid; for
			// example, id 4 does.
			if (viewTag == maxViewTag && (mLayoutMode != 2 || v.getId() % 2 != 0)) {
				v.startAnimation(ViewAnimUtils.getShakeVerAnimation(homeContext.appContext));
				return true;
			}
			return false;
		case KeyEvent.KEYCODE_DPAD_UP:
			edgeShaken = false;
			
			// Top row: message 1 asks the page context to take focus upward. In mode 2 an odd id
			// returns false, so focus can move up inside the grid.
			if (viewTag == 0 && !(mLayoutMode == 2 && v.getId() % 2 != 0)) { 
				this.eventHandler.sendEmptyMessage(1);
				return true;
			}
			return false;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			
			// The left edge is id 0, and also id 1 in mode 2. The first press shakes and arms
			// edgeShaken; the next press sends message 2. Any non-edge key clears the flag, so
			// left, up, left shakes again.
			if (v.getId() == 0 || (mLayoutMode == 2 && v.getId() == 1)) {
				if (edgeShaken) {
					edgeShaken = false;
					this.eventHandler.sendEmptyMessage(2);
					return true;
				}
				edgeShaken = true;
				v.startAnimation(ViewAnimUtils.getShakeHoriAnimation(homeContext.appContext));
				return true;
			}
			edgeShaken = false;
			return false;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			
			// The right edge is the last id, and also itemCount - 2 in mode 2; with 8 items in
			// mode 2, ids 6 and 7 qualify. The same two-press rule then sends message 3.
			if (v.getId() == itemCount - 1 || 
					(mLayoutMode == 2 && v.getId() == itemCount - 2)) {

				if (edgeShaken) {
					edgeShaken = false;
					this.eventHandler.sendEmptyMessage(3);
					return true;
				}
				edgeShaken = true;
				v.startAnimation(ViewAnimUtils.getShakeHoriAnimation(homeContext.appContext));
				return true;
			}
			edgeShaken = false;
			return false;
		}
		// Any other key resets the edge state and is not consumed.
		edgeShaken = false;
		return false;

	}

	/**
	 * Draws the rating stars.
	 * @param layout Star container.
	 * @param content Content with the rating.
	 */
	public final void drawStars(LinearLayout layout, MenuRecommendContentInfo content) {
		// A missing rating defaults to 3.5 and is written back into the content object. A
		// non-numeric string makes Float.valueOf throw NumberFormatException.
		if (TextUtils.isEmpty(content.star))
			content.star = "3.5";

		ViewUtil.show(layout);
		// Old stars are removed first so a reused layout does not accumulate them.
		layout.removeAllViews();

		float score = Float.valueOf(content.star);
		int fullCount = (int) score;

		if (fullCount >= 5) {
			fullCount = 5;
		}
 
		// Worked examples: 3.5 gives 3 full, a half and 1 empty star; 4.0 gives 4 full and 1
		// empty; 7 is capped at 5 full with no half and none empty. Any score of zero or more
		// yields five stars in total.
		boolean halfFlag = score > fullCount && fullCount != 5;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(context
				.getResources().getDimensionPixelOffset(R.dimen.dp_16),
				context.getResources().getDimensionPixelOffset(R.dimen.dp_16));
		lp.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.dp_8), context.getResources().getDimensionPixelOffset(R.dimen.dp_5), 0);

		for (int i = 0; i < fullCount; i++) {
			ImageView iv = new ImageView(layout.getContext());
			iv.setBackgroundResource(R.mipmap.atv_vod_star_full);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			layout.addView(iv, lp);
		}

		if (halfFlag) {
			ImageView iv = new ImageView(layout.getContext());
			iv.setBackgroundResource(R.mipmap.atv_vod_star_half);
			layout.addView(iv, lp);
		}

		int count = 5 - fullCount - (halfFlag ? 1 : 0);
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(layout.getContext());
			iv.setBackgroundResource(R.mipmap.atv_vod_star_null);
			layout.addView(iv, lp);
		}
	}

	/**
	 * Set TitleView.
	 * @param v View.
	 */
	public final void setTitleView(TextView v) {
		this.titleView = v;
	}
	
	public final void setMark(ItemHolder holder, MenuRecommendContentInfo item) {
		// Without a mark URL both corners are hidden. A position other than left_top or right_top
		// leaves both corners as they were.
		if (TextUtils.isEmpty(item.markUrl)) {
			
			ViewUtil.hide(holder.leftCorner);
			ViewUtil.hide(holder.rightCorner);
			
			return;
		}
		if (item.markPosition.equals("left_top")) {
			ViewUtil.hide(holder.rightCorner);
			ViewUtil.show(holder.leftCorner);
			ImageLoader.getInstance();
			ImageLoader.loadImageNoPlaceholder(holder.leftCorner, item.markUrl, context);
		} else if (item.markPosition.equals("right_top")) {
			ViewUtil.hide(holder.leftCorner);
			ViewUtil.show(holder.rightCorner);
			ImageLoader.getInstance();
			ImageLoader.loadImageNoPlaceholder(holder.rightCorner, item.markUrl, context);
		}
	}

	/**
	 * Same rules as the ItemHolder overload, applied to an ItemViewHolder's corners.
	 */
	public final void setMark(ItemViewHolder holder, MenuRecommendContentInfo item) {
		if (TextUtils.isEmpty(item.markUrl)) {
			
			ViewUtil.hide(holder.leftCorner);
			ViewUtil.hide(holder.rightCorner);
			
			return;
		}
		if (item.markPosition.equals("left_top")) {
			ViewUtil.hide(holder.rightCorner);
			ViewUtil.show(holder.leftCorner);
			ImageLoader.getInstance();
			ImageLoader.loadImageNoPlaceholder(holder.leftCorner, item.markUrl, context);
		} else if (item.markPosition.equals("right_top")) {
			ViewUtil.hide(holder.leftCorner);
			ViewUtil.show(holder.rightCorner);
			ImageLoader.getInstance();
			ImageLoader.loadImageNoPlaceholder(holder.rightCorner, item.markUrl, context);
		}
	}
	
	public static void setLockIcon(ItemHolder holder, MenuRecommendContentInfo item) {
		// Does nothing when the holder has no lock view or item is null, so the lock keeps its
		// current visibility.
		if (holder.rightLock != null && item != null) {
		    if (item.isLock) {
		    	ViewUtil.show(holder.rightLock);
		    } else {
		    	ViewUtil.hide(holder.rightLock);
		    }
	    }
	}

	public static void setLockIcon(ItemViewHolder holder, MenuRecommendContentInfo item) {
		if (holder.lockIcon != null && item != null) {
		    if (item.isLock) {
		    	ViewUtil.show(holder.lockIcon);
		    } else {
		    	ViewUtil.hide(holder.lockIcon);
		    }
	    }
	}
	
	/**
	 * Set recommend information.
	 * @param recommendInfo Recommend information.
	 */
	public final void setRecommendInfo(MenuRecommendInfo recommendInfo) {
		this.recommendInfo = recommendInfo;
	    // With no category id, the row gets no "more" entry.
	    if (this.recommendInfo.categoryId == null) {
	    	return;
	    }

	    // items is the section's own rContent list, so the placeholder outlives this page. The
	    // scan for an existing "more" subtitle keeps repeated binds from adding a second one.
	    // Example: 6 items plus a category id give 7 items and itemCount 7, moving the right edge
	    // onto the placeholder.
	    if (!this.recommendInfo.categoryId.isEmpty()) {
	    	boolean flag = false;
	    	for (MenuRecommendContentInfo content : items) {
	    		if (content.subtitle.equals("more")) {
				    flag = true;
				    break;
			    }   	    
	        }
	      
	        if (!flag) {
	    	 MenuRecommendContentInfo info = new MenuRecommendContentInfo();  
		     info.subtitle = "more";
		     items.add(info);
		     itemCount = items.size();
	        }
        } 	  
	}
	
}
