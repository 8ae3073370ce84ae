/*
 * Builds and drives the home screen's horizontal navigation bar. refresh resets state and starts a
 * MenuLoadTask, which fetches the menu list off the main thread. Its onPostExecute builds menus
 * from the result, or after repeated failures falls back to a cached copy or a single apps item,
 * then queues MSG_REFRESH or MSG_RELOAD on handler. MSG_REFRESH inflates one view per entry of the
 * static orderedMenus, using its list position as the view id. MenuItemListener routes focus and
 * key events back to focusListener and keyListener, which move focus, scroll and report to
 * selectionListener.
 */
package mn.ralvivo.tv.home.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaVod;
import com.tellato.xmedia.elements.ElementMenuInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.common.Analytics;
import mn.ralvivo.tv.callback.ControlCallback;
import mn.ralvivo.tv.callback.EmptyTag;
import mn.ralvivo.tv.callback.ItemListener;
import mn.ralvivo.tv.callback.KeyCallback;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.PackageUtil;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.OTTHorizontalScrollView;

@SuppressLint("InflateParams")
public final class HomeNavigator {
	
	/**
	 * Used for string and colour resources, the package check in buildMenus, and the
	 * finishing/destroyed check before a reload.
	 */
	private Activity activity;

	private OTTHorizontalScrollView scrollView;
	
	private LinearLayout navContainer;
	
	/**
	 * Receives selection, state, refresh, close and reset calls; focusListener and MSG_REFRESH
	 * call it without a null check, so it must be set before the first load completes.
	 */
	private ControlCallback selectionListener = null;
	
	/**
	 * Created on the first MSG_REFRESH and shared by every item view.
	 */
	private MenuItemListener itemListener;
	
	/**
	 * Makes the next completed load rebuild the views even when the menus are unchanged; cleared
	 * once that rebuild is queued.
	 */
	private boolean forceRefresh = false;
	
	/**
	 * Visible menus in display order, shared statically; each view's id is its index here, so view
	 * ids, itemIndex and positions must stay in step. Created by reset, so it is null before the
	 * first refresh.
	 */
	public static ArrayList<MenuItem> orderedMenus;
	
	/**
	 * Every menu built from the last successful or cached response, hidden ones included with
	 * isShow false.
	 */
	public static ArrayList<MenuItem> allMenus;

	/**
	 * When false, DPAD_RIGHT on the last item is consumed without closing or selecting.
	 */
	public boolean hasMore = true;

	public HomeNavigator(Activity activity, View parent) {
		this.activity = activity;
		this.scrollView = (OTTHorizontalScrollView) parent.findViewById(R.id.home_navigation_layout);
		this.navContainer = (LinearLayout) parent.findViewById(R.id.home_navigation);
	}
	
	public static ArrayList<MenuItem> getAllMenus() {
		return allMenus;
	}
	
	/**
	 * Rebuilds allMenus from a response and reorders it; a null menus list leaves both lists as
	 * they were.
	 */
	private void buildMenus(ReturnDefaultElement elm) {
		if (elm.menus == null)
			return;
			
		allMenus.clear();
		
		for (ElementMenuInfo menuInfo : elm.menus) {
			
			// dvb entries are dropped while the package checked here is not installed.
			if (menuInfo.type.equalsIgnoreCase("dvb") && !PackageUtil.isAppInstalled(activity, "com.android.dtv")) {
				continue;
			}
			
			MenuItem menu = new MenuItem();
			menu.home = menuInfo.home;
			menu.move = menuInfo.move;
			menu.menuId = menuInfo.menuId;
			
			menu.menuName = menuInfo.menuName.trim();

			if (menuInfo.isShowIcon.equals("Y"))
				menu.isNeedShowIcon = true;
			else
				menu.isNeedShowIcon = false;

			menu.icon = menuInfo.icon;
			menu.sort = menuInfo.sort;
			menu.type = menuInfo.type;
			menu.poster = menuInfo.poster;
			
			// An empty categoryId keeps the default -1 and an empty style keeps "default".
			if (!menuInfo.categoryId.isEmpty())
				menu.categoryId = Integer.valueOf(menuInfo.categoryId);
			if (!menuInfo.style.isEmpty())
				menu.style = menuInfo.style;
			// A move of 0 marks the entry as locked.
			if (menuInfo.move == 0)
				menu.isLock = true;
			else
				menu.isLock = false;

			menu.isShow = true;

			allMenus.add(menu);
		}

		applyOrder(allMenus);
	}
	
	/**
	 * Marks each menu shown or hidden from MenuHider's ids and rebuilds orderedMenus: first the
	 * shown menus in MenuOrder's id order, then shown menus absent from that order, with itemIndex
	 * set to the new position. Example: ids 1,2,3,4, hidden 2, saved order 3,1,9 gives 3,1,4 with
	 * indexes 0,1,2; id 9 matches nothing. A repeated id in the saved order adds that menu once
	 * per occurrence.
	 */
	public static void applyOrder(ArrayList<MenuItem> menus) {
		ArrayList<Integer> sortids = MenuOrder.getOrderIds();
		ArrayList<Integer> hids = MenuHider.getHiddenIds();
		// Hide menus.
		ArrayList<MenuItem> iniArray = new ArrayList<MenuItem>();
		for (MenuItem menu : menus) {
			if (hids.contains(menu.menuId)) {
				menu.isShow = false;
			} else {
				menu.isShow = true;
				iniArray.add(menu);
			}
		}

		int index;
		orderedMenus.clear();
		index = 0;
		for (int menuId : sortids) {
			for (MenuItem menu : iniArray) {
				if (menu.menuId == menuId) {
					menu.itemIndex = index;
					orderedMenus.add(menu);
					index++;
					break;
				}
			}
		}

		// Menus missing from the saved order, such as new ones from the server, keep their
		// incoming relative order at the end.
		for (MenuItem menu : iniArray) {
			if (!sortids.contains(menu.menuId)) {
				menu.itemIndex = index;
				orderedMenus.add(menu);
				index++;
			}
		}
	}
	
	/** Whether the item lies fully inside the visible navigation area. */
	private static boolean isFullyVisible(View item) {
		// True only when the item's screen x is past the left margin and x plus the right margin
		// plus its measured text width stays short of the screen width. With the HD margins
		// 64/144, an item at x 100 with text width 200 on a 1280 px screen passes
		// (100+144+200=444). The view id doubles as its index into orderedMenus.
		int xpos = ViewUtil.getScreenX(item);
		int left, right;

		if (DisplayMetricsUtil.isHd()) {
			left = 64;
			right = 144;
		} else {
			left = 96;
			right = 216;
		}

		if (xpos - left > 0) {
			if (xpos + right + orderedMenus.get(item.getId()).textWidth < DisplayMetricsUtil.getWidthPixels())
				return true;
		}

		return false;
	}
	
	public static ArrayList<MenuItem> getMenus() {
		return orderedMenus;
	}
	
	private MenuLoadTask menuLoadTask;
	
	private boolean usingCache = false;

	private int retryCount = 0;
	
	/**
	 * Fetches the menu list on a pool thread, then decides on the main thread which menus to show
	 * and whether to rebuild the views or retry.
	 */
	final class MenuLoadTask extends AsyncTask<Void, Void, ReturnDefaultElement> {
		
		@Override
		protected ReturnDefaultElement doInBackground(Void... params) {
			// A task cancelled before it starts skips the network query.
			if (isCancelled())
				return null;
			
			ReturnDefaultElement menuElm = new APIXMediaVod().queryMenuList(
					0, "US_en", "", false);
			return menuElm;
		}

		@Override
		protected void onPostExecute(ReturnDefaultElement menuElm) {
			if (isCancelled())
				return;

			// Snapshot built from MenuItem.toString, compared at the end to decide whether the
			// views need rebuilding.
			String originMenusString = orderedMenus.toString();
			String freshMenuString = "";
			
			// Get cached data.
			Analytics.getInstance();
			// Last successful response saved under "home_menu", or null when none has been stored.
			ReturnDefaultElement cachedMenu = (ReturnDefaultElement) Analytics.get("home_menu");
			
			// A null response or a non-zero resultCode counts as a failure.
			if (menuElm == null || (null != menuElm && 0 != menuElm.resultCode)) {
				// While the bar runs on cached menus, a failure only schedules another attempt 2 s
				// later and keeps the current views.
				if (usingCache) {
					handler.sendEmptyMessageDelayed(MSG_RELOAD, 2000);
					super.onPostExecute(menuElm);
					return;
				} else {
					// retryCount reads 0, 1, 2 across failures, so the first two failures only
					// retry and the third and every later one fall back; this class never resets
					// it.
					if (retryCount++ > 1) {
						// With no cache, the bar shows a single locked apps entry marked as home.
						if (cachedMenu == null) {
							// Use a default apps menu.
							orderedMenus.clear();
							MenuItem appItem = new MenuItem();
							appItem.itemIndex = 0;
							appItem.home = 1;
							appItem.move = 0;
							appItem.categoryId = 0;
							appItem.menuId = 0;
							appItem.menuName = activity.getString(R.string.atv_apps);
							appItem.isNeedShowIcon = false;
							appItem.icon = "";
							appItem.sort = 0;
							appItem.type = "appstore";
							appItem.style = "default";
							orderedMenus.add(appItem);
						} else {
							buildMenus(cachedMenu);
							usingCache = true;
						}
						
						// The fallback keeps retrying every 2 s until a response succeeds.
						handler.sendEmptyMessageDelayed(MSG_RELOAD, 2000);
					} else {
						handler.sendEmptyMessageDelayed(MSG_RELOAD, 2000);
						super.onPostExecute(menuElm);
						return;
					}
				}
			} else {
				// When the live response matches the cached one as text, the menus already built
				// from cache are kept and buildMenus is skipped.
				if (usingCache) {
					freshMenuString = "";
					
					if (cachedMenu != null)
						freshMenuString = cachedMenu.toString();

					String menuString = menuElm.toString();
					if (!TextUtils.isEmpty(freshMenuString) 
							&& !TextUtils.isEmpty(menuString)
							&& freshMenuString.equals(menuString)) {
						// continue with cached menu
					} else {
						buildMenus(menuElm);
					}
				} else {
					buildMenus(menuElm);
				}
				
				// After any success the cache flag is cleared and the response is stored as the
				// new cache.
				usingCache = false;
				
				// Save as cached menu.
				Analytics.getInstance();
				Analytics.put("home_menu", menuElm);
			}
			
			// Views are rebuilt when the list is empty, when forced, when this navigator has none
			// yet (the menus are static and outlive a recreated activity), or when the menu
			// snapshot changed.
			if (orderedMenus.isEmpty()) {
				handler.sendEmptyMessage(MSG_REFRESH);
			} else if (forceRefresh || navContainer.getChildCount() == 0) {
				forceRefresh = false;
				handler.sendEmptyMessage(MSG_REFRESH);
			} else {
				String tmepString = orderedMenus.toString();
				if (!originMenusString.equals(tmepString))
					handler.sendEmptyMessage(MSG_REFRESH);
			}
			
			super.onPostExecute(menuElm);
		}
	};
	
	/**
	 * Creates the shared lists on first use, resets selectedIndex to 0 and drops a pending
	 * MSG_RELOAD, so only the load started by refresh runs.
	 */
	private void reset() {
		if (orderedMenus == null)
			orderedMenus = new ArrayList<MenuItem>();
		if (allMenus == null)
			allMenus = new ArrayList<MenuItem>();

		selectedIndex = 0;
		
		handler.removeMessages(MSG_RELOAD);
	}
	
	/**
	 * Makes only the item at index focusable, so focus cannot land on the others; an index at or
	 * past the child count is ignored.
	 */
	public void focusItem(int index) {
		if (navContainer.getChildCount() <= index) {
			return;
		}
		for (int i = 0 ; i < navContainer.getChildCount(); i++) {
			View item = navContainer.getChildAt(i);
			if (i == index){
				ViewUtil.setFocusable(item, true);
			}else{
				ViewUtil.setFocusable(item, false);
			}
		}
	}
	
	/**
	 * Focuses the item and scrolls when moving toward an edge that is not fully shown. Moving left
	 * with the item left of x 960 scrolls by ~textWidth, which is -(textWidth+1), for example -121
	 * for a width of 120. Moving right past x 960 scrolls forward by textWidth. Any other action,
	 * such as 0 from MSG_REFRESH, only focuses.
	 */
	public void focusItemByKey(int index, int action) {
		if (navContainer.getChildCount() <= index) {
			return;
		}
		focusItem(index);
		View item = navContainer.getChildAt(index);
		ViewUtil.requestFocusSafely(item);
		int itemScreenX = ViewUtil.getScreenX(item);

		View firstItem = navContainer.getChildAt(0);
		// The menu count matches the child count after MSG_REFRESH, so this is the last view.
		View lastItem = navContainer.getChildAt(orderedMenus.size() - 1);
		if (action == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (itemScreenX < 960 && !isFullyVisible(firstItem)) {
				scrollView.scheduleScroll(~orderedMenus.get(index).textWidth);
			}
		} else if (action == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (itemScreenX > 960 && !isFullyVisible(lastItem)) {
				scrollView.scheduleScroll(orderedMenus.get(index).textWidth);
			}
		}
	}
	
	/** Handle menu item click */
	private EmptyTag clickListener = new EmptyTag() {
	};

	private boolean focusedByKey = false;
	
	/**
	 * Stores the listener and the flag, then starts a load with the pending forceRefresh value;
	 * that load ends in MSG_REFRESH, which calls the listener.
	 */
	public void setSelectionListener(ControlCallback listener, boolean loadMore) {
		selectionListener = listener;
		hasMore = loadMore;
		refresh(forceRefresh);
	}
	
	/** Handle menu item focus. */
	private ItemListener focusListener = new ItemListener() {
		// Runs when an item loses focus, since MenuItemListener maps focus loss here. A
		// key-selected item keeps its theme colour, otherwise the label turns grey. Bold is
		// dropped, the pulse is reversed and the listener gets onStateChanged(index, false).
		@Override
		public void onItemFocus(int index, View view) {
			TextView name = (TextView) view.findViewById(R.id.navigation_item_name);
			View line = view.findViewById(R.id.navigation_item_line);
			if (ViewUtil.isVisible(name)) {
				TextPaint paint = name.getPaint();
				if (focusedByKey) {
					if (ThemeStyle.theme == 1) {
						name.setTextColor(ContextCompat.getColor(activity, R.color.color_bd0307));
					} else if (ThemeStyle.theme == 0) {
						name.setTextColor(ContextCompat.getColor(activity, R.color.color_ff1d58));
						line.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
					}
				} else {
					name.setTextColor(ContextCompat.getColor(activity, R.color.color_d1d1d1));
					line.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
				}
		
				if (paint.isFakeBoldText()) 
					paint.setFakeBoldText(false);
			}
			
			ViewAnimUtils.reversePulse(view);	
			selectionListener.onStateChanged(index, false);
			selectionListener.onItemSelected(orderedMenus.get(index), false);
		}
		
		// Runs when an item gains focus: highlights and bolds the label, pulses the view and
		// reports it selected. onStateChanged(index, true) fires only when the index differs from
		// selectedIndex, so refocusing the same item does not repeat it.
		@Override
		public void onItemClick(int index, View view) {
			TextView name = (TextView) view.findViewById(R.id.navigation_item_name);
			View line = view.findViewById(R.id.navigation_item_line);
			if (ViewUtil.isVisible(name)) {
				TextPaint paint = name.getPaint();
				if (ThemeStyle.theme == 0) {
					name.setTextColor(ContextCompat.getColor(activity, R.color.color_ff1d58));
					line.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_ff1d58));
				} else if (ThemeStyle.theme == 1) {
					name.setTextColor(ContextCompat.getColor(activity, R.color.color_bd0307));
					line.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_bd0307));
				}
				
				if (!paint.isFakeBoldText())
					paint.setFakeBoldText(true);
			}
			
			ViewAnimUtils.pulse(view);
	
			if (selectedIndex != index) {
				selectedIndex = index;
				selectionListener.onStateChanged(index, true);
			}
			
			selectionListener.onItemSelected(orderedMenus.get(index), true);
		}
	};
	
	/** Handle menu item key event. */
	private KeyCallback keyListener = new KeyCallback() {
		
		// v.getId() is the item's index in orderedMenus. focusedByKey is cleared on every key and
		// set only after DOWN or UP selects, which lets onItemFocus tell a key selection from a
		// plain focus move.
		@SuppressLint("ResourceType")
		@Override
		public boolean onKeyEvent(View v, int keyCode) {
			focusedByKey = false;
			// DOWN is always consumed, but it selects only while the listener is enabled.
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (selectionListener.isEnabled()) {
					selectItem(v.getId());
					focusedByKey = true;
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				selectionListener.onRefresh();
				selectItem(v.getId());
				focusedByKey = true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// On the last item RIGHT is always consumed; it closes and selects only when
				// hasMore is true.
				if (v.getId() == orderedMenus.size() - 1) {
					if (hasMore) {
						selectionListener.onClose();
						selectItem(v.getId());
					}

					return true;
				}

				focusItem(v.getId() + 1);
				focusItemByKey(v.getId() + 1, keyCode);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// LEFT on the first item is not consumed; MSG_REFRESH points that item's
				// next-focus-left at itself.
				if (v.getId() == 0)
					return false;

				focusItem(v.getId() - 1);
				focusItemByKey(v.getId() - 1, keyCode);
				return true;
			}

			return false;
		}
	};
	
	/** Reloads the menus; does not reset focus.
	 * 
	 * @param refresh True to rebuild the navigation views even if the menus are unchanged. */
	public void refresh(boolean refresh) {
		// The flag stays set until a completed load queues MSG_REFRESH, so retries through
		// MSG_RELOAD carry it along.
		forceRefresh = refresh;
		reset();

		// A running task is cancelled before the new one starts, so only one load result is
		// applied at a time.
		if (menuLoadTask != null) {
			if (menuLoadTask.getStatus() == AsyncTask.Status.RUNNING)
				menuLoadTask.cancel(true);
		}
		menuLoadTask = new MenuLoadTask();
		menuLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/** Menu item selected position index. */
	public int selectedIndex = 0;
	
	public boolean enabled = true;
	
	/**
	 * MSG_REFRESH rebuilds the views, MSG_RELOAD retries the load, and MSG_PRERELOAD is accepted
	 * but does nothing.
	 */
	private static final int MSG_REFRESH = 0, MSG_RELOAD = 1, MSG_PRERELOAD = -1;

	/**
	 * The no-argument Handler binds to the creating thread's looper, so the view work below runs
	 * on that thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PRERELOAD:
				break;
			case MSG_REFRESH:
				if (itemListener == null) {
					itemListener = new MenuItemListener(activity);
					itemListener.clickHandler = clickListener;
					itemListener.focusHandler = focusListener;
					itemListener.keyHandler = keyListener;
				}
				// Every refresh replaces all item views, so focus and highlight state is rebuilt
				// below.
				if (navContainer != null)
					navContainer.removeAllViews();
				for (int i = 0; i < orderedMenus.size(); i++) {
					MenuItem menu = orderedMenus.get(i);
					View view = LayoutInflater.from(itemListener.context).inflate(R.layout.home_navigation_item, null);
					TextView name = (TextView) view.findViewById(R.id.navigation_item_name);
					name.setText(menu.menuName);
					// Measure the label to know its natural size.
					name.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					// The measured label width feeds the scroll amounts in isFullyVisible,
					// focusItemByKey and selectItem.
					menu.textWidth = name.getMeasuredWidth();
					menu.textHeight = name.getMeasuredHeight();
					view.setFocusable(true);
					view.setFocusableInTouchMode(true);
					view.setOnFocusChangeListener(itemListener);
					view.setOnKeyListener(itemListener);
					view.setOnClickListener(itemListener);
					// The position becomes the id that the key and focus handlers use as the index
					// into orderedMenus.
					view.setId(i);
					navContainer.addView(view);
					// The first item's left and the last item's right point to themselves, keeping
					// focus inside the bar at its ends; a single item gets both.
					if (i == 0) {
						navContainer.getChildAt(i).setNextFocusLeftId(navContainer.getChildAt(i).getId());
					} else if (i == orderedMenus.size() - 1) {
						navContainer.getChildAt(i).setNextFocusRightId(navContainer.getChildAt(i).getId());
					} 
					if (orderedMenus.size() == 1) {
						navContainer.getChildAt(i).setNextFocusRightId(navContainer.getChildAt(i).getId());
					}
				}
		
				scrollView.scrollTo(0, 0);

				// The last menu with home 1 wins; without one the first item is used, and an empty
				// list leaves -1 so nothing is focused.
				int homeItemIndex = -1;
				if (orderedMenus != null && !orderedMenus.isEmpty()) {
					homeItemIndex = 0;
					for (MenuItem item : orderedMenus) {
						if (item.home == 1)
							homeItemIndex = item.itemIndex;
					}
				}
				selectedIndex = homeItemIndex;
				if (selectedIndex >= 0) {
					focusItemByKey(selectedIndex, 0);
				}

				selectionListener.onReset();
				break;
			case MSG_RELOAD:
				// A reload queued before the activity ended is dropped.
				if (activity.isFinishing() || activity.isDestroyed())
					break;
				// Passes the pending force flag on to the next load.
				refresh(forceRefresh);
				break;
			}
		}
	};
	
	public void setDescendantFocusability(int focusability) {
		scrollView.setDescendantFocusability(focusability);
	}
	
	/** Scrolls the item into view, selects it and highlights it. */
	public void selectItem(int index) {
		// Computes a scroll that keeps the item within the margins: left of the left margin it
		// shifts by a negative amount, past the limit (screen width minus right margin) by the
		// overflow. With HD margins on a 1280 px screen the limit is 1150, so x 1100 with width
		// 100 scrolls 50. x -20 scrolls -84, since ~(~x+left) equals x-left, and x 30 scrolls
		// ~(64-30) = -35.
		View item = navContainer.getChildAt(index);
		int pos[] = new int[2];
		item.getLocationOnScreen(pos);
		int itemXPos = pos[0];
		int menuTextWidth = orderedMenus.get(index).textWidth;
		
		int left, right;

		if (DisplayMetricsUtil.isHd()) {
			left = 64;
			right = 130;
		} else {
			left = 96;
			right = 195;
		}

		right = DisplayMetricsUtil.getWidthPixels() - right;

		int itemShiftX = 0;
		if (itemXPos < left) {
			if (itemXPos < 0)
				itemShiftX = ~(~itemXPos + left);
			else
				itemShiftX = ~(left - itemXPos);
		} else if (itemXPos < right) {
			if (itemXPos + menuTextWidth > right)
				itemShiftX = (itemXPos + menuTextWidth) - right;
		} else {
			itemShiftX = (itemXPos + menuTextWidth) - right;
		}

		if (itemShiftX != 0)
			scrollView.scheduleScroll(itemShiftX);
		
		// The selection is recorded and reported before the labels are recoloured; a null listener
		// skips the report.
		selectedIndex = index;
		
		if (selectionListener != null)
			selectionListener.onItemSelected(orderedMenus.get(selectedIndex), true);

		// Only the selected label keeps the theme colour; all others turn grey with a transparent
		// line.
		for (int i = 0; i < navContainer.getChildCount(); i++) {
			View menuItem = navContainer.getChildAt(i);
			if (menuItem == null)
				continue;
			
			TextView name = (TextView) menuItem.findViewById(R.id.navigation_item_name);
			View line = menuItem.findViewById(R.id.navigation_item_line);
			if (name == null || !ViewUtil.isVisible(name))
				continue;
			
			if (i == index) {
				if (ThemeStyle.theme == 0) {
					name.setTextColor(ContextCompat.getColor(activity, R.color.color_ff1d58));
					line.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
				} else if (ThemeStyle.theme == 1) {
					name.setTextColor(ContextCompat.getColor(activity, R.color.color_bd0307));
					line.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_bd0307));
				}
			} else {
				name.setTextColor(ContextCompat.getColor(activity, R.color.color_d1d1d1));
				line.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
			}
		}
	}
	
	/**
	 * True when any item view or other descendant of the bar holds focus.
	 */
	public boolean isFocused() {
		return (navContainer != null && navContainer.hasFocus());
	}
}
