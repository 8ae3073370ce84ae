/*
 * Adapter for the home screen's vertical list of recommendation rows, one per menu section. Each
 * bind resets the reused row layout, sets its title area, and builds a new DefaultPage subclass
 * chosen by the section's style or type, handing it the one container it uses. Pages are stored by
 * position. refreshFirst and showFirst act on the page at position 0, or record a pending request
 * that binding position 0 later replays. vodHandler can append copies of style_vod sections and
 * report the inserted range.
 */
package mn.ralvivo.tv.home.recommend;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementMenuInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mn.ralvivo.tv.common.MenuSection;
import mn.ralvivo.tv.home.apps.AppItem;
import mn.ralvivo.tv.home.menu.MenuItem;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ViewUtil;

public final class PageAdapter extends RecyclerView.Adapter {

	/**
	 * Rows currently shown; this list grows beyond originalItems when vodHandler appends style_vod
	 * copies.
	 */
	ArrayList<MenuSection> items;
	/**
	 * Kept equal to items.size() by the constructor and vodHandler; getItemCount and the last-row
	 * checks read it.
	 */
	int itemCount = 0;
	/**
	 * Sections as first copied; vodHandler iterates this list rather than items, so rows it
	 * appended are not copied again.
	 */
	ArrayList<MenuSection> originalItems;
	
	/** 
	 * @see androidx.recyclerview.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int).
	 */
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the row gets no layout params from the list at inflate time.
		View mainView = View.inflate(homeContext.appContext, R.layout.atv_page_default_layout, null);
		
		return new PageViewHolder(mainView);
	}

	@Override
	public final int getItemCount() {
		return itemCount;
	}

	/** 
	 * @see androidx.recyclerview.widget.RecyclerView.Adapter#onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder, int).
	 */
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		PageViewHolder childHolder = (PageViewHolder) holder;

		// Holders are reused, so every part is reset first: the title parts are shown and all
		// grids hidden, leaving only what this bind turns on.
		ViewUtil.show(childHolder.firstImage);
		ViewUtil.show(childHolder.title);
		ViewUtil.show(childHolder.secondImage);

		ViewUtil.hide(childHolder.hotGrid);
		ViewUtil.hide(childHolder.categoryGrid);
		ViewUtil.hide(childHolder.categoryNoImgGrid);
		ViewUtil.hide(childHolder.recGrid);
		ViewUtil.hide(childHolder.verticalGrid);
		ViewUtil.hide(childHolder.verticalCGrid);
		ViewUtil.hide(childHolder.horizontalGrid);
		ViewUtil.hide(childHolder.horizontalCGrid);
		ViewUtil.hide(childHolder.horizontalTwoGrid);
		ViewUtil.hide(childHolder.horizontalFiveGrid);
		ViewUtil.hide(childHolder.adView);
		ViewUtil.hide(childHolder.specialView);
	
		ViewUtil.hide(childHolder.shortVideoAGrid);
		ViewUtil.hide(childHolder.shortVideoBGrid);

		ViewUtil.hide(childHolder.appGrid);
		ViewUtil.hide(childHolder.customizeChannels);
		
		MenuSection menuItem = items.get(position);
		
		ElementMenuInfo.MenuRecommendInfo rInfo = items.get(position).recommendInfo;
		
		String alias = rInfo.title;
		
		childHolder.title.setText(alias);
		childHolder.title.setTextColor(ContextCompat.getColor(homeContext.appContext, R.color.color_8e8e8e));
		// isDisplayTitle "N", in any case, hides the title along with one decorative image: the
		// second image on the top row and the first one elsewhere. When the title is shown, the
		// top row drops the first image instead.
		if (rInfo.isDisplayTitle.equalsIgnoreCase("N")) {
			ViewUtil.hide(childHolder.title);
			if (position == 0) {
				ViewUtil.hide(childHolder.secondImage);
			} else {
				ViewUtil.hide(childHolder.firstImage);
			}
		} else {
			if (position == 0) {
				ViewUtil.hide(childHolder.firstImage);
			}
			ViewUtil.show(childHolder.title);
		}
		DefaultPage defaultPage;
		// Checks run in order and the first match wins, so a style_hot section becomes a HotPage
		// even if its type is playhistory. Unmatched sections become a RecommendRow on the
		// horizontal grid. playhistory and favority share the vertical grid with style_vod.
		if (rInfo.style.equals("style_hot")) {
			defaultPage = new HotPage(homeContext, childHolder.hotGrid, pageHandler, menuItem);
		} else if (rInfo.type.equals("playhistory")) {
			defaultPage = new OttmeRow(homeContext, childHolder.verticalGrid, pageHandler, menuItem);
		} else if (rInfo.type.equals("favority")) {
			defaultPage = new ContentPage(homeContext, childHolder.verticalGrid, pageHandler, menuItem);
		} else if (rInfo.style.equals("style_hot_score")) {
			defaultPage = new HotScorePage(homeContext, childHolder.hotGrid, pageHandler, menuItem);
		} else if (rInfo.style.equals("style_category")) {
			defaultPage = new RecommendPage(homeContext, childHolder.categoryGrid, pageHandler, menuItem);
		} else if (rInfo.style.equals("style_category_no_img")) {
			defaultPage = new RecommendTextPage(homeContext, childHolder.categoryNoImgGrid, pageHandler, menuItem);
		} else if (rInfo.style.equals("style_rec")) {
			defaultPage = new RecommendGridPage(homeContext, childHolder.recGrid, pageHandler, menuItem);
		} else if (rInfo.style.equals("style_vod")) {
			defaultPage = new VodPage(homeContext, childHolder.verticalGrid, pageHandler, menuItem);
		} else if (rInfo.style.equals("ad")) {
			defaultPage = new DefaultRow(homeContext, childHolder.adView, pageHandler, menuItem);
		} else if (rInfo.style.equals("style_special")) {
			defaultPage = new SpecialPage(homeContext, childHolder.specialView, pageHandler, menuItem);
		} else if (rInfo.style.equals("style_news_a")) {
			defaultPage = new NewsAPage(homeContext, childHolder.horizontalFiveGrid, pageHandler, menuItem);
		} else if (rInfo.style.equals("style_news_b")) {
			defaultPage = new NewsBPage(homeContext, childHolder.horizontalTwoGrid, pageHandler, menuItem);
		} else if (rInfo.style.equals("style_shortvideo_a")) {
			defaultPage = new RecommendPlayerPage(homeContext, childHolder.shortVideoAGrid, pageHandler, menuItem);
		} else if (rInfo.style.equals("style_shortvideo_b")) {
			defaultPage = new RecommendGrid(homeContext, childHolder.shortVideoBGrid, pageHandler, menuItem);
		} else if (rInfo.style.equals("style_apps")) {

			// App grid height depends on app count and screen. Ten or more apps get 390 px on full
			// HD and 260 px otherwise; fewer apps get 180 or 120. Side margins are 88 or 59 px.
			// Example: 12 apps on a non full HD screen give height 260 and margins of 59.
			boolean isTablet = DisplayMetricsUtil.isFullHd();
			
			LinearLayout.LayoutParams params = null;
			if (menuItem.items.size() >= 10) {
				if (isTablet) {
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 390);
					params.setMargins(88, 0, 88, 0);
				} else {
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 260);
					params.setMargins(59, 0, 59, 0);
				}
			} else {
				if (isTablet) {
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 180);
					params.setMargins(88, 0, 88, 0);
				} else {
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 120);
					params.setMargins(59, 0, 59, 0);
				}
			}
			
			childHolder.appGrid.setLayoutParams(params);
			
			defaultPage = new AppsPage(homeContext, childHolder.appGrid, pageHandler, menuItem);
		} else {
			defaultPage = new RecommendRow(homeContext, childHolder.horizontalGrid, pageHandler, menuItem);
		}
		// The max tag passed is itemCount - 1, the last row's position, stored statically for
		// every row. Storing under the position replaces any page an earlier bind made for that
		// position.
		defaultPage.init();
		defaultPage.setViewTag(position, itemCount - 1);
		pages.put(position, defaultPage);
		defaultPage.setRecommendInfo(rInfo);
		defaultPage.setTitleView(childHolder.title);
		defaultPage.setHandler(vodHandler);
		// Hidden first because the holder may come from the last row, then shown only when binding
		// the last position.
		ViewUtil.hide(childHolder.endMarker);
		// Binding position 0 replays a refresh or show requested before any page existed; a
		// pending refresh takes precedence over a pending show.
		if (position == 0) {
			if (loadPending) {
				refreshFirst();
			} else if (showPending) {
				showFirst();
			}
		} else if (position == itemCount - 1) {
			ViewUtil.show(childHolder.endMarker);
		}
	}

	private PageContext homeContext;
	private boolean loadPending = false;
	private boolean showPending = false;

	/**
	 * Refresh first view.
	 */
	public final void refreshFirst() {
		// Before any row is bound there is no page to refresh, so the request is kept in
		// loadPending and run when position 0 binds.
		if (pages.size() > 0) {
			loadPending = false;
			pages.get(0).refresh();
		} else {
			loadPending = true;
		}
	}

	/**
	 * Show first view.
	 */
	public final void showFirst() {
		// Same deferral as refreshFirst, using showPending.
		if (pages.size() > 0) {
			showPending = false;
			pages.get(0).show();
		} else {
			showPending = true;
		}
	}

	private Handler pageHandler;
	/**
	 * Pages keyed by adapter position, filled in onBindViewHolder and read by refreshFirst,
	 * showFirst and releaseAll.
	 */
	private HashMap<Integer, DefaultPage> pages;

	/**
	 * Constructor.
	 * @param items List.
	 */
	@SuppressLint("UseSparseArrays")
	public PageAdapter(PageContext homeContext, 
			ArrayList<MenuSection> items,
			Handler eventHandler) {
		this.homeContext = homeContext;
		// Both lists must exist before copyItems runs, because it fills both.
		this.items = new ArrayList<MenuSection>();
		this.originalItems = new ArrayList<MenuSection>();
		copyItems(items);
		this.pageHandler = eventHandler;
		itemCount = this.items.size();
		this.pages = new HashMap<Integer, DefaultPage>();
	}

	/**
	 * Set apps of the first section.
	 * @param apps
	 */
	public final void setFirstApps(ArrayList<AppItem> apps) {
		// Update with new values
		items.get(0).items = apps;
		// Requires at least one section; get(0) throws IndexOutOfBoundsException on an empty list.
		originalItems.get(0).items = apps;
	}
	
	/**
	 * Copy items.
	 * @param items List.
	 */
	private void copyItems(ArrayList<MenuSection> items) {
		
		// Each section becomes a new MenuSection that shares the original's items list and
		// recommendInfo. The same copy goes into both items and originalItems, so a change to it
		// shows through both lists.
		for (MenuSection menuSection : items) {
			MenuSection menuItem = new MenuSection();
			menuItem.items = menuSection.items;
			menuItem.recommendInfo = menuSection.recommendInfo;
			this.items.add(menuItem);
			this.originalItems.add(menuItem); 
		}
		
	}
	
	/**
	 * Handler for items in vod.
	 */
	private Handler vodHandler = new Handler(Looper.getMainLooper()) {
		
		// Runs on the main looper, so notifyItemRangeInserted happens on the UI thread. Message 1
		// acts only when the menu is named Movies, ignoring case; payload must be a MenuItem or
		// the cast throws ClassCastException.
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 1) {
				
				if (!((MenuItem) homeContext.payload).menuName.equalsIgnoreCase("Movies"))
					return;
				
				int size = items.size();
				for (MenuSection menuSection : originalItems) {
					MenuSection menuItem = new MenuSection();
					menuItem.items = menuSection.items;
					menuItem.recommendInfo = menuSection.recommendInfo;
					// The copy shares recommendInfo with the original, so setting isDisplayTitle
					// to "N" also hides the original style_vod row's title the next time it binds.
					if (menuItem.recommendInfo.style.equals("style_vod")) {
					
						menuItem.recommendInfo.isDisplayTitle = "N";
						items.add(menuItem);
					}
					
				}
				
				// Update with new values
				itemCount = items.size();
				
				// Example: 5 sections, 2 of them style_vod, give size 5, itemCount 7, max tag 6
				// and an insertion of 2 rows at position 5.
				DefaultPage.setViewMaxTag(itemCount - 1);

				notifyItemRangeInserted(size, itemCount - size);
			}
		}
	};

	/**
	 * Release all pages.
	 */
	public final void releaseAll() {
		// Calls release on every stored page; the map keeps its entries afterward.
		for (Map.Entry<Integer, DefaultPage> m : pages.entrySet()) {
			DefaultPage page = m.getValue();
			if (page != null) {
				page.release();
			}
		}
	}

	/**
	 * Page view holder.
	 *
	 */
	final class PageViewHolder extends RecyclerView.ViewHolder {
		
		/**
		 * Row parts found once per inflated row; onBindViewHolder switches their visibility on
		 * each bind.
		 */
		private View endMarker;
		private View firstImage;
		private TextView title;
		private View secondImage;
		private View hotGrid;
		private View categoryGrid;
		private View categoryNoImgGrid;
		private View recGrid;
		private View verticalGrid;
		private View verticalCGrid;
		private View horizontalGrid;
		private View horizontalCGrid;
		private View horizontalTwoGrid;
		private View horizontalFiveGrid;
		private View shortVideoAGrid;
		private View shortVideoBGrid;
		private View customizeChannels;
		private View adView;
		private View specialView;
		private View appGrid;

		/**
		 * TV page view holder.
		 * @param itemView View.
		 */
		public PageViewHolder(View itemView) {
			super(itemView);

			firstImage = itemView.findViewById(R.id.page_default_item_image_1);
			title = itemView.findViewById(R.id.page_default_item_title);
			secondImage = itemView.findViewById(R.id.page_default_item_image_2);
			endMarker = itemView.findViewById(R.id.page_default_item_end);
			hotGrid = itemView.findViewById(R.id.page_default_item_hot_gridview);
			categoryGrid = itemView.findViewById(R.id.page_default_item_category_gridview);
			categoryNoImgGrid = itemView.findViewById(R.id.page_default_item_category_noimg_gridview);
			recGrid = itemView.findViewById(R.id.page_default_item_rec_gridview);

			verticalGrid = itemView.findViewById(R.id.page_default_item_vertical_gridview);
			verticalCGrid = itemView.findViewById(R.id.page_default_item_verticalc_gridview);
			horizontalGrid = itemView.findViewById(R.id.page_default_item_horizontal_gridview);
			horizontalTwoGrid = itemView.findViewById(R.id.page_default_item_horizontal_two_gridview);
			horizontalFiveGrid = itemView.findViewById(R.id.page_default_item_horizontal_five_gridview);
			horizontalCGrid = itemView.findViewById(R.id.page_default_item_horizontalc_gridview);
			shortVideoAGrid = itemView.findViewById(R.id.page_default_item_shortvideoa_gridview);
			shortVideoBGrid = itemView.findViewById(R.id.page_default_item_shortvideob_gridview);
			customizeChannels = itemView.findViewById(R.id.page_default_item_customize_channels);
			adView = itemView.findViewById(R.id.page_default_item_ad);
			specialView = itemView.findViewById(R.id.page_default_item_special);

			appGrid = itemView.findViewById(R.id.page_default_item_app_gridview);
		}
	}
}
