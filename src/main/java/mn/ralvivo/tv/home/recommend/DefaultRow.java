/*
 * Shows a row of wide poster cards in a horizontal grid and reacts to them. init binds a
 * DefaultAdapter to the grid view. The adapter makes one card per entry of the inherited items
 * list, and the row itself is the click, focus and key listener of every card. Each card's view id
 * is set to its adapter position, so onClick and onFocusChange find their item with
 * items.get(view.getId()). refresh, show and release move the grid to its first or last card, and
 * init must run before them because it sets gridView.
 */
package mn.ralvivo.tv.home.recommend;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementMenuInfo.MenuRecommendContentInfo;

import mn.ralvivo.tv.common.MenuSection;
import mn.ralvivo.tv.home.action.ContentOpener;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class DefaultRow extends DefaultPage {

	private ATVHorizontalGridView gridView;
	private DefaultAdapter adapter;

	public DefaultRow(PageContext page, View view, Handler handler, MenuSection section) {
		super(page, view, handler, section);
	}

	@Override
	protected final void init() {
	    ViewUtil.show(view);
		gridView = (ATVHorizontalGridView) view;
		adapter = new DefaultAdapter();

		// Child views left in the grid are dropped before the new adapter is set, so no stale
		// cards stay in place.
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
		// Jumps to the last card and focuses it; with an empty items list the position is -1.
		// findViewByPosition returns null when that position has no laid-out view.
		gridView.scrollToPosition(items.size() - 1);
        ViewUtil.requestFocusSafely(gridView.getLayoutManager().findViewByPosition(items.size() - 1));
	}

	@Override
	protected final void release() {
		gridView.scrollToPosition(0);
	}

	@Override
	public final void onClick(View view) {
		final MenuRecommendContentInfo content = items.get(view.getId());
		new ContentOpener().open(homeContext, content);
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		final ImageView image = view.findViewById(R.id.atv_default_item_image);
		final ImageView shadowImage = view.findViewById(R.id.atv_default_item_image_shadow);
		final ImageView tranIcon = view.findViewById(R.id.atv_default_item_tran_icon);
		if (hasFocus) {
			ViewUtil.hide(shadowImage);
			// A focused card grows from scale 1 to 1.05 and drops its shadow, and on blur the
			// scale runs back from 1.05 to 1, both with a duration argument of 200. The inherited
			// row title turns light while a card has focus and grey when it loses it.
			ViewAnimUtils.animateScale(view, 1, 1.05f, 1, 1.05f, 200);
			ViewUtil.show(tranIcon);
			ViewAnimUtils.shake(tranIcon);
			titleView.setTextColor(ContextCompat.getColor(homeContext.appContext, R.color.color_eeeeee));
		} else {
			ViewUtil.show(shadowImage);
			ViewAnimUtils.animateScale(view, 1.05f, 1, 1.05f, 1, 200);
			ViewUtil.hide(tranIcon);
			titleView.setTextColor(ContextCompat.getColor(homeContext.appContext, R.color.color_8e8e8e));
		}

		// Animated posters are reloaded so that the GIF plays.
		final String url = items.get(view.getId()).poster;
		// Only posters whose URL ends in the lowercase ".gif" are reloaded; any other URL returns
		// here.
		if (!url.endsWith(".gif")) return;

		ImageLoader.getInstance();
		ImageLoader.loadImageNoPlaceholder(image, url, context);

	}

	final class DefaultAdapter extends RecyclerView.Adapter {

		@Override
		@SuppressLint("InflateParams")
		public final ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(homeContext.appContext).inflate(R.layout.atv_page_default_item, null);
			return new ItemHolder(view);
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder parent, final int position) {

			final ItemHolder holder = (ItemHolder) parent;
			// The id doubles as the index into items for the click and focus listeners.
			holder.itemView.setId(position);
			final MenuRecommendContentInfo item = items.get(position);

			ViewUtil.hide(holder.adLayout);

			ImageLoader.getInstance();
			ImageLoader.loadImage(holder.image, item.poster, R.mipmap.atv_default_1728x200, context);

			holder.itemView.setOnClickListener(DefaultRow.this);

			// Clearing to transparent removes any shadow tint.
			holder.shadowImage.setBackgroundColor(Color.TRANSPARENT);

			// With both the ad layout and the text layout hidden, a card shows only its poster
			// plus what setMark and setLockIcon add.
			ViewUtil.hide(holder.textLayout);

			setMark(holder, item);
			setLockIcon(holder, item);

			holder.itemView.setOnFocusChangeListener(DefaultRow.this);
			holder.itemView.setOnKeyListener(DefaultRow.this);

			final int itemWidth, itemHeight;
			// Full HD cards are 1743 by 212 and the rest 1162 by 133, about two thirds of the Full
			// HD size.
			if (DisplayMetricsUtil.isFullHd()) {
				itemWidth = 1743;
				itemHeight = 212;
			} else {
				itemWidth = 1162;
				itemHeight = 133;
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
