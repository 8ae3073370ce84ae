/*
 * Shows recommended content as a row of landscape cards with titles, marks and a Google Play
 * label. When recommendInfo has a categoryId, the last card becomes a more tile. The
 * RecommendAdapter binds each card, tags it with the selected index, viewTag and position, and
 * makes the row its click, focus and key listener. onClick uses the card's id, which is its
 * position, either to open the category behind the more tile or to hand the clicked item and the
 * full items list to ContentOpener. refresh, show and release scroll the grid to the first or last
 * card.
 */
package mn.ralvivo.tv.home.recommend;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementMenuInfo.MenuRecommendContentInfo;

import mn.ralvivo.tv.common.MenuSection;
import mn.ralvivo.tv.home.action.ContentOpener;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.PackageUtil;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

/**
 * RECOMMEND
 */
public final class RecommendRow extends DefaultPage {
	private ATVHorizontalGridView gridView;
	private RecommendAdapter adapter;

	@SuppressLint("UseSparseArrays")
	public RecommendRow(PageContext page, View gridView, Handler handler, MenuSection section) {
		super(page, gridView, handler, section);
	}

	@Override
	protected final void init() {
	    ViewUtil.show(view);
		gridView = (ATVHorizontalGridView) view;
		adapter = new RecommendAdapter();

		gridView.removeAllViews();
		gridView.setAdapter(adapter);
	}

	@Override
	protected final void refresh() {
		gridView.scrollToPosition(0);
        ViewUtil.requestFocusSafely(gridView.getLayoutManager().getChildAt(0));
	}

	@Override
	protected final void show() {
		gridView.scrollToPosition(items.size() - 1);
        ViewUtil.requestFocusSafely(gridView.getLayoutManager().findViewByPosition(items.size() - 1));
	}

	@Override
	protected final void release() {
		gridView.scrollToPosition(0);
	}

	@Override
	public final void onClick(View view) {
		if (recommendInfo.categoryId != null && !recommendInfo.categoryId.isEmpty()) {
			// The more tile is recognised by position. With itemCount 8, the card with id 7 opens
			// the category, using an empty parent id when parentCategoryId is null.
			if (view.getId() == itemCount - 1) {
				ActivityLauncher.openVodCategory(
						homeContext.activity,
						recommendInfo.parentCategoryId == null ? "" : recommendInfo.parentCategoryId,
						"",
						recommendInfo.categoryId
				);
			} else {
				final MenuRecommendContentInfo content = items.get(view.getId());
				ContentOpener opener = new ContentOpener();
				// Each click makes two calls on the same opener: first with the whole items list
				// and the clicked index, then with the item itself.
				opener.open("", content.title, 0, items, view.getId());
				opener.open(homeContext, content);
			}
		} else {
			final MenuRecommendContentInfo content = items.get(view.getId());
			ContentOpener opener = new ContentOpener();
			opener.open("", content.title, 0, items, view.getId());
			opener.open(homeContext, content);
		}
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// Focus handling is left entirely to DefaultPage.
		super.onFocusChange(view, hasFocus);
	}

	final class RecommendAdapter extends RecyclerView.Adapter {

		@Override
		@SuppressLint("InflateParams")
		public final ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(homeContext.appContext).inflate(R.layout.atv_page_default_item, null);
			return new ItemHolder(view);
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder parent, final int position) {

			final ItemHolder holder = (ItemHolder) parent;
			holder.itemView.setId(position);
			// Example tag: selectedIndex 2 and position 5 give "2_" + viewTag + "_5".
			holder.itemView.setTag(homeContext.selectedIndex + "_" + viewTag + "_" + position);

			// The last card becomes a more tile only when categoryId is non-empty; then no poster
			// or text is bound and only moreView is shown. Without a category, the last card binds
			// as a normal card.
			if (position == itemCount - 1) {
				if(recommendInfo.categoryId != null && !recommendInfo.categoryId.isEmpty()) {
					holder.moreView.setBackgroundResource(R.mipmap.recommend_content_h_more);
					ViewUtil.show(holder.moreView);
				} else {
					final MenuRecommendContentInfo item = items.get(position);
					ImageLoader.getInstance();
					ImageLoader.loadImage(holder.image, item.poster, R.mipmap.atv_default_420x236, context);
					// Clearing to transparent removes any shadow tint.
					holder.shadowImage.setBackgroundColor(Color.TRANSPARENT);

					// The Google Play label appears only for google_play items whose package,
					// given in item.url, is not installed.
					if(item.type.equals("google_play") &&
							!PackageUtil.isAppInstalled(homeContext.appContext, item.url)) {
						holder.rightText.setText(homeContext.appContext.getString(R.string.googleplay));
						ViewUtil.show(holder.rightText);
					} else {
						holder.rightText.setText("");
						ViewUtil.hide(holder.rightText);
					}


					ViewUtil.show(holder.textLayout);

					// Trimmed titles are written back into the item, so a title made only of
					// spaces counts as empty and leaves mainTitle hidden.
					item.title = item.title.trim();
					ViewUtil.hide(holder.mainTitle);
					if(!TextUtils.isEmpty(item.title)) {
						holder.mainTitle.setText(item.title);
						ViewUtil.show(holder.mainTitle);
					}

					item.subtitle = item.subtitle.trim();
					ViewUtil.hide(holder.subTitle);
					if (!TextUtils.isEmpty(item.subtitle)) {
						holder.subTitle.setText(item.subtitle);
						ViewUtil.show(holder.subTitle);
					} else {
						holder.subTitle.setText("");
					}

					ViewUtil.hide(holder.durationText);

					if (!ViewUtil.isVisible(holder.mainTitle) && !ViewUtil.isVisible(holder.subTitle))
						ViewUtil.hide(holder.textLayout);

					setMark(holder, item);
					setLockIcon(holder, item);

					// An empty isDisplayTitle is stored back as "Y". Only "N" hides the text
					// layout, even when titles are present.
					if (TextUtils.isEmpty(item.isDisplayTitle))
						item.isDisplayTitle = "Y";

					if (item.isDisplayTitle.equals("N"))
						ViewUtil.hide(holder.textLayout);

					// moreView is hidden explicitly because a recycled holder may have shown it as
					// a more tile.
					ViewUtil.hide(holder.moreView);
				}

			} else {

				// Normal cards follow the same steps as the last card without a category.
				final MenuRecommendContentInfo item = items.get(position);
				ImageLoader.getInstance();
				ImageLoader.loadImage(holder.image, item.poster, R.mipmap.atv_default_420x236, context);
				holder.shadowImage.setBackgroundColor(Color.TRANSPARENT);
				if (item.type.equals("google_play") && !PackageUtil.isAppInstalled(homeContext.appContext, item.url)) {
					holder.rightText.setText(homeContext.appContext.getString(R.string.googleplay));
					ViewUtil.show(holder.rightText);
				} else {
					holder.rightText.setText("");
					ViewUtil.hide(holder.rightText);
				}

				ViewUtil.show(holder.textLayout);

				item.title = item.title.trim();
				ViewUtil.hide(holder.mainTitle);
				if (!TextUtils.isEmpty(item.title)) {
					holder.mainTitle.setText(item.title);
					ViewUtil.show(holder.mainTitle);
				}

				item.subtitle = item.subtitle.trim();
				ViewUtil.hide(holder.subTitle);
				if (!TextUtils.isEmpty(item.subtitle)) {
					holder.subTitle.setText(item.subtitle);
					ViewUtil.show(holder.subTitle);
				} else {
					holder.subTitle.setText("");
				}

				ViewUtil.hide(holder.durationText);

				if (!ViewUtil.isVisible(holder.mainTitle) && !ViewUtil.isVisible(holder.subTitle))
					ViewUtil.hide(holder.textLayout);

				setMark(holder, item);
				setLockIcon(holder, item);

				if (TextUtils.isEmpty(item.isDisplayTitle))
					item.isDisplayTitle = "Y";

				if (item.isDisplayTitle.equals("N"))
					ViewUtil.hide(holder.textLayout);

				ViewUtil.hide(holder.moreView);
			}

			holder.itemView.setOnFocusChangeListener(RecommendRow.this);
			holder.itemView.setOnClickListener(RecommendRow.this);
			holder.itemView.setOnKeyListener(RecommendRow.this);

			// Full HD cards are 435 by 236 and others 290 by 157, about two thirds as large.
			final int itemWidth, itemHeight;
			if (DisplayMetricsUtil.isFullHd()) {
				itemWidth = 435;
				itemHeight = 236;
			} else {
				itemWidth = 290;
				itemHeight = 157;
			}
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			holder.itemView.setLayoutParams(params);
		}

		@Override
		public final int getItemCount() {
			return items.size();
		}
	}

}
