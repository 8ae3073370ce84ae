/*
 * Keeps a home-screen ViewPager of pages in step with the HomeNavigator menu bar. init must run
 * first: it creates the navigator on the activity and root view and attaches focusListener. The
 * navigator's onReset callback then builds one page per non-"dvb" menu item, installs the adapter,
 * the page listener and the scroller, and may dismiss the boot view. After that, a focused menu
 * item moves the pager, and a page swipe selects the matching menu item. toPageIndex and
 * toMenuIndex convert between menu positions, which count "dvb" items, and page positions, which
 * don't. currentIndex and pages are shared with the key listener and the adapter.
 */
package mn.ralvivo.tv.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import java.util.ArrayList;

import mn.ralvivo.tv.callback.ControlCallback;
import mn.ralvivo.tv.drawable.LoadingBackground;
import mn.ralvivo.tv.home.boot.BootView;
import mn.ralvivo.tv.home.menu.HomeNavigator;
import mn.ralvivo.tv.home.menu.MenuItem;
import mn.ralvivo.tv.home.mepage.BasePage;
import mn.ralvivo.tv.home.mepage.DefaultHomePage;
import mn.ralvivo.tv.home.mepage.MePage;
import mn.ralvivo.tv.home.mepage.OttLivePage;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.OTTViewPager;
import mn.ralvivo.tv.view.ViewPagerScroller;

public final class HomePager {
	
	/**
	 * One-shot flag: when set, the next onReset leaves the boot view alone and clears the flag.
	 */
	public boolean skipNextFocus = false;

	public Activity activity;
	public View rootView;
	
	/**
	 * Page position, not menu position, of the page that is showing.
	 */
	public int currentIndex = 0;

	public BootView tabController;
	
	/**
	 * Stays null until the first onReset. Its order matches the menus with "dvb" items left out.
	 */
	public ArrayList<BasePage> pages = null;

	public OTTViewPager viewPager;

	private HomePagerAdapter pagerAdapter;

	public LoadingBackground pageIndicator;
	public Handler handler;

	public Button addButton;
	
	/**
	 * 1 when the last page change went to a lower index, 2 when it went to a higher one, and 0
	 * otherwise. It goes to the entered page and is reset to 0 straight after.
	 */
	public int focusDirection = 0;
	
	public HomeHeadView desktopController;
	public HomeNavigator pageSource;

	/**
	 * While true, showPage does not start live playback.
	 */
	public boolean isLocked = false;

	/**
	 * This must be called before any reset, because the callbacks dereference pageSource. A later
	 * call reuses the same navigator and only re-registers the listener.
	 */
	public void init(boolean focusable){
		if (pageSource == null) {
			pageSource = new HomeNavigator(this.activity, this.rootView);
		}
		pageSource.setSelectionListener(focusListener, focusable);
	}

	public HomePager(Activity activity, View root, Handler h){
		this.activity = activity;
		this.rootView = root;
		this.handler = h;
	}
	
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
		public void onPageSelected(int index) {

			Logger.debug("StyleA", "mCurrentPageIndex:" + currentIndex);
			Logger.debug("StyleA", "position:" + index);

			// For example, going from page 3 to page 1 gives 1, and going from 1 to 3 gives 2.
			if (currentIndex > index) {
			    focusDirection = 1;
			} else if (currentIndex < index) {
                focusDirection = 2;
			} else {
                focusDirection = 0;
            }

			// currentIndex still holds the old page here, so it gets onLeave, and every other
			// page, including the one being entered, gets onHide before onEnter below.
			pages.get(currentIndex).onLeave();
			for (int i = 0; i < pages.size(); i++) {
				if (i != currentIndex) {
					pages.get(i).onHide();
				}
			}
			addButton.setFocusable(false);

			currentIndex = index;
			pages.get(currentIndex).onDetach();
			
			// If the navigator holds focus, the menu already matches and the pager's children are
			// blocked so focus stays on the menu. Otherwise the menu is moved to the item that
			// matches the page.
			if (!pageSource.isFocused()) {
				pageSource.selectItem(toMenuIndex(HomeNavigator.getMenus(), index));
			} else {
				viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}
			
			if(pages.get(index) != null){
                // The page takes focus only when the navigator doesn't have it.
                pages.get(index).setFocusMode(!pageSource.isFocused(), focusDirection);
				pages.get(index).onEnter(false);
                focusDirection = 0;
			}
			
			BasePage page = pages.get(index);
			showPage(page);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) { }

		@Override
		public void onPageScrollStateChanged(int arg0) { }
	};
	
	/**
	 * Every page gets onResume first. Only an OttLivePage starts playback, and only when the boot
	 * view's root isn't visible and the pager isn't locked.
	 */
	public void showPage(BasePage page){
		if(page == null){
			return;
		}
		releasePages();
		if(!ViewUtil.isVisible(tabController.rootView) && !isLocked  ) {
			if(page instanceof OttLivePage){
				((OttLivePage)page).startPlay();
			}
		}
	}
	
	private static void releasePage(BasePage page) {
		if (page instanceof OttLivePage) {
			((OttLivePage)page).onResume();
		}else{
			page.onResume();
		}
	}

	public void releasePages() {
		if(pages == null){
			return;
		}
		for (int i = 0; i < pages.size(); i++) {
			BasePage page = pages.get(i);
			releasePage(page);
		}
	}

	private ControlCallback focusListener = new ControlCallback() {

		@Override
		public void onStateChanged(int idx, boolean hasFocus) {
			
			Logger.debug("StyleA", "onFocusChange:" + idx + ":" + hasFocus);

			// Only a gain of focus moves the pager; a loss of focus changes nothing.
			if (hasFocus) {
				viewPager.setCurrentItem(toPageIndex(HomeNavigator.getMenus(), idx));
				pageSource.enabled = true;
			}
		}

		@Override
		public void onItemSelected(MenuItem menu, boolean hasFocus) {
			
			Logger.debug("StyleA", "onFocusChange:" + (menu == null ? null : menu.menuName) + ":" + hasFocus);
			
			if (menu != null && hasFocus) {
				sendPageMessage(menu);
			}
		}

		// Returns false without touching focus while the current page can go back. Otherwise it
		// moves focus into the page as a D-pad Down does, and returns true.
		@Override
		public boolean isEnabled() {
			if (pages.get(currentIndex).canGoBack()) {
				return false;
			}
			viewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			desktopController.setFocusEnabled(false);
			if (null != pageSource) {
				pageSource.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				if(pages.size() > currentIndex){
					pages.get(currentIndex).requestFocus();
				}
			}
			return true;
		}

		@Override
		public void onRefresh() {
			desktopController.setFocusEnabled(true);
		}

		@Override
		public void onClose() {
			addButton.setFocusable(true);
			addButton.requestFocus();
		}

		@Override
		public void onReset() {

			// With no menus, the first reset only creates an empty list and, if the header's
			// settings layout is visible, makes it and the network icons focusable and focuses it.
			// No pager is built.
			if (HomeNavigator.getMenus().isEmpty()) {
				if (pages == null) { // empty case
					pages = new ArrayList<BasePage>();
					if (ViewUtil.isVisible(desktopController.settingLayout)) {
						desktopController.settingLayout.setFocusable(true);
						StyleATopNetView.setLayoutsFocusable(true);
						ViewUtil.requestFocusSafely(desktopController.settingLayout);
					}
				}
				return;
			}

			if (pageSource.hasMore) {
				ViewUtil.show(addButton);
			} else {
				ViewUtil.hide(addButton);
			}

			if (pages == null) {
				pages = new ArrayList<BasePage>();
			} else {
				// Existing pages are resumed and then the same list is cleared. The adapter holds
				// that list, so it is given the empty list and notified before the views are
				// removed.
				releasePages();
			}

			pages.clear();
			currentIndex = toPageIndex(HomeNavigator.getMenus(), pageSource.selectedIndex);
			if (pagerAdapter != null) {
				pagerAdapter.releasePages();
				pagerAdapter.setPages(pages, currentIndex);
				pagerAdapter.notifyDataSetChanged();
			}
			// The listener is detached while the views and pages are rebuilt, so no page change is
			// handled against a half-built list. It is attached again after setAdapter.
			viewPager.removeOnPageChangeListener(pageChangeListener);
			viewPager.removeAllViews();
			buildPages();

			if (pagerAdapter == null) {
				pagerAdapter = new HomePagerAdapter();
			}
			pagerAdapter.setPages(pages, currentIndex);
			pagerAdapter.notifyDataSetChanged();
			viewPager.setAdapter(pagerAdapter);
			viewPager.addOnPageChangeListener(pageChangeListener);
			viewPager.setOffscreenPageLimit(0);

			ArrayList<MenuItem> menus = HomeNavigator.getMenus();
			if (!menus.isEmpty()) {
				ViewPagerScroller scroller = new ViewPagerScroller(activity);
				scroller.scrollDuration = 1000;
				scroller.attachTo(viewPager);
				
				// The scroller is attached first, so this jump uses its 1000 ms duration. The
				// poster message is then sent for the selected menu item, found by menu index.
				viewPager.setCurrentItem(currentIndex);
				sendPageMessage(menus.get(pageSource.selectedIndex));
				pageSource.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				handler.sendEmptyMessage(1);
			}
			
			if (skipNextFocus){
				skipNextFocus = false;
			}
			else{
				tabController.canDismiss = true;
				// The boot view is hidden only once its countdown has reached zero. The argument
				// is true when no upgrade check has been recorded.
				if(tabController.countdown <= 0){
					if (tabController.upgradeChecked){
						tabController.hideBootView(false);
					}
					else {
						tabController.hideBootView(true);
					}
				}
			}
		}
	};
	
	private static int toPageIndex(ArrayList<MenuItem> menus, int menuIndex) {
		int count = 0;
		// The count covers non-"dvb" items up to and including menuIndex. For menus [live, dvb,
		// user], menuIndex 2 counts 2 and returns 1, and menuIndex 1 counts 1 and returns 0. A
		// "dvb" item therefore maps to the page before it, or to page 0.
		for (int i = 0; i <= menuIndex && i < menus.size(); i++) {
			if (!menus.get(i).type.equalsIgnoreCase("dvb")) {
				count++;
			}
		}
		return Math.max(count - 1, 0);
	}

	private static int toMenuIndex(ArrayList<MenuItem> menus, int pageIndex) {
		int page = -1;
		for (int i = 0; i < menus.size(); i++) {
			// Because of the && short-circuit, page only advances on non-"dvb" items. For [live,
			// dvb, user], pageIndex 1 returns 2. A pageIndex with no match is returned unchanged.
			if (!menus.get(i).type.equalsIgnoreCase("dvb") && ++page == pageIndex) {
				return i;
			}
		}
		return pageIndex;
	}

	private void buildPages(){
		ArrayList<MenuItem> menus = HomeNavigator.getMenus();
		if(menus == null){
			return;
		}
		for (MenuItem item: menus) {
			// Each page gets its own context, carrying its menu item's id, category, name and the
			// shared loading background.
			PageContext trace = new PageContext(activity, activity.getApplicationContext(), handler);
			trace.selectedIndex = item.menuId;
			trace.selectedSubIndex = item.categoryId;
			trace.query = item.menuName;
			trace.mediaHolder = pageIndicator;
			trace.payload = item;
			 
			 	BasePage page = null;
				if (item.type.equalsIgnoreCase("user")) {
					page = new MePage(trace);
				}else if(item.type.equalsIgnoreCase("live")){
					page = new OttLivePage(trace);
				} else if (item.type.equalsIgnoreCase("dvb")) {
					continue;
				} else  {
					// Any type other than "user", "live" or "dvb" gets a DefaultHomePage, whatever
					// its style.
					if (item.type.equalsIgnoreCase("appstore") && item.style.equalsIgnoreCase("default")) {
						page = new DefaultHomePage(trace);
					} else{
						page = new DefaultHomePage(trace);
					}
				}
				// This needs pages to be non-null, which onReset ensures before calling.
				pages.add(page);
		}
	}
	
	/**
	 * The menu's poster is posted to the activity handler with what set to 21.
	 */
	final void sendPageMessage(MenuItem menu){
		Message msg = new Message();
		msg.what = 21;
		msg.obj = menu.poster;
		handler.sendMessage(msg);
	}
}
