/*
 * Shows a page's recommended items as a horizontal focusable grid of poster tiles, where each tile
 * opens its content when clicked. init attaches a GridAdapter to the page view, which is an
 * ATVHorizontalGridView. The adapter reads items, itemCount and recommendInfo from DefaultPage.
 * onBindViewHolder stores each tile's adapter position as its view id, and onClick uses that id to
 * find the item again. When recommendInfo has a category id, the tile at itemCount - 1 is drawn as
 * a "more" tile and opens the whole category instead of an item.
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
import com.tellato.xmedia.elements.ElementMenuInfo;

import mn.ralvivo.tv.common.MenuSection;
import mn.ralvivo.tv.home.action.ContentOpener;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class RecommendGridPage extends DefaultPage {

    private ATVHorizontalGridView gridView;
    private GridAdapter adapter;

    public RecommendGridPage(PageContext pageContext, View view, Handler handler, MenuSection menuSection) {
        super(pageContext, view, handler, menuSection);
    }

    @Override
    protected final void init() {

        // The page view is shown before it is cast and filled; init assumes the view passed to the
        // constructor is an ATVHorizontalGridView.
        ViewUtil.show(this.view);

        this.gridView = (ATVHorizontalGridView) this.view;
        this.adapter = new GridAdapter();

        // Removes any child views left from an earlier init before the new adapter is attached.
        this.gridView.removeAllViews();
        this.gridView.setAdapter(this.adapter);
    }

    @Override
    protected final void refresh() {
        // Moves back to the start and gives focus to the first laid-out child.
        this.gridView.scrollToPosition(0);
        ViewUtil.requestFocusSafely(this.gridView.getLayoutManager().getChildAt(0));
    }

    @Override
    protected final void show() {
        // Scrolls to the last item and focuses it, so the page is entered from its right end.
        // findViewByPosition only finds a view that is already laid out, which is why
        // requestFocusSafely is used.
        this.gridView.scrollToPosition(this.items.size() - 1);
        ViewUtil.requestFocusSafely(this.gridView.getLayoutManager().findViewByPosition(this.items.size() - 1));
    }

    @Override
    protected final void release() {
        // Resets the scroll position only; adapter and items are kept for the next show or
        // refresh.
        this.gridView.scrollToPosition(0);
    }

    @Override
    public final void onClick(View v) {

        // The view id equals the adapter position set in onBindViewHolder. For example, with
        // itemCount 6 and a non-empty categoryId, the tile with id 5 opens the category, and ids 0
        // to 4 open items.get(id).
        if (this.recommendInfo.categoryId != null && !this.recommendInfo.categoryId.isEmpty()) {
            // The last tile opens the whole category
            if (v.getId() == this.itemCount - 1) {

                // A null parentCategoryId becomes the empty string before the category is opened.
                String titleId = "";
                if (this.recommendInfo.parentCategoryId != null) {
                    titleId = this.recommendInfo.parentCategoryId;
                }

                ActivityLauncher.openVodCategory(this.homeContext.activity, titleId, "", this.recommendInfo.categoryId);
                return;
            }
            // Any tile except the "more" tile opens its own item through ContentOpener, the same
            // as when there is no category.
            ElementMenuInfo.MenuRecommendContentInfo content = this.items.get(v.getId());
            new ContentOpener().open(this.homeContext, content);
        } else {
            ElementMenuInfo.MenuRecommendContentInfo content = this.items.get(v.getId());
            new ContentOpener().open(this.homeContext, content);
        }

    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Keeps the base class focus handling; this page adds no preview behaviour.
        super.onFocusChange(v, hasFocus);
    }

    final class GridAdapter extends RecyclerView.Adapter {

        @Override
        public final int getItemCount() {
            // The count comes from items.size(), while the "more" tile test uses itemCount; both
            // refer to the last position only when the two values are equal.
            return RecommendGridPage.this.items.size();
        }

        @SuppressLint("InflateParams")
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout's root params are dropped; the tile size is
            // set at the end of onBindViewHolder.
            View view = LayoutInflater.from(RecommendGridPage.this.homeContext.appContext)
                    .inflate(R.layout.atv_page_default_item, null);
            return new ItemHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ItemHolder itemHolder = (ItemHolder) holder;

            // Storing the position as the view id is what lets onClick map a clicked tile back to
            // items.
            itemHolder.itemView.setId(position);

            // Only the final position can become the "more" tile, and only when a category id is
            // present; without one it is drawn like any other item.
            if (position == RecommendGridPage.this.itemCount - 1) {

                // With a category the last tile becomes a "more" tile
                if (RecommendGridPage.this.recommendInfo.categoryId != null && !RecommendGridPage.this.recommendInfo.categoryId.isEmpty()) {
                    // Only the more image is set and shown here; the poster, text and icon views
                    // keep whatever state the holder already had.
                    itemHolder.moreView.setBackgroundResource(R.mipmap.recommend_content_h_more);
                    ViewUtil.show(itemHolder.moreView);

                } else {

                    ElementMenuInfo.MenuRecommendContentInfo content = RecommendGridPage.this.items.get(position);

                    ImageLoader.getInstance().loadImage(itemHolder.image, content.poster,
                            R.mipmap.atv_default_564x316, RecommendGridPage.this.context);
                    itemHolder.shadowImage.setBackgroundColor(Color.TRANSPARENT);

                    ViewUtil.show(itemHolder.textLayout);

                    // The trimmed title is written back into the item, so later binds and
                    // ContentOpener see the trimmed value.
                    content.title = content.title.trim();

                    // Each title view is hidden first and shown again only for non-empty text, so
                    // a recycled holder never keeps an earlier item's title.
                    ViewUtil.hide(itemHolder.mainTitle);
                    if (!TextUtils.isEmpty(content.title)) {
                        itemHolder.mainTitle.setText(content.title);
                        ViewUtil.show(itemHolder.mainTitle);
                    }

                    content.subtitle = content.subtitle.trim();

                    ViewUtil.hide(itemHolder.subTitle);
                    if (!TextUtils.isEmpty(content.subtitle)) {
                        itemHolder.subTitle.setText(content.subtitle);
                        ViewUtil.show(itemHolder.subTitle);
                    } else {
                        itemHolder.subTitle.setText("");
                    }

                    // The text block is hidden when neither title is visible, so an empty text
                    // area is never drawn over the poster.
                    if (!ViewUtil.isVisible(itemHolder.mainTitle) && !ViewUtil.isVisible(itemHolder.subTitle)) {
                        ViewUtil.hide(itemHolder.textLayout);
                    }

                    // With an icon, the titles get 10 px of left padding and 105 px (full-HD) or
                    // 70 px of right padding, which keeps text clear of the icon.
                    if (!TextUtils.isEmpty(content.icon)) {
                        boolean isFullHd = DisplayMetricsUtil.isFullHd();
                        itemHolder.mainTitle.setPadding(10, 0, isFullHd ? 105 : 70, 0);
                        itemHolder.subTitle.setPadding(10, 0, isFullHd ? 105 : 70, 0);
                        ViewUtil.show(itemHolder.textIcon);
                        ImageLoader.getInstance().loadImageNoPlaceholder(itemHolder.textIcon, content.icon, RecommendGridPage.this.context);
                    } else {
                        itemHolder.mainTitle.setPadding(0, 0, 0, 0);
                        itemHolder.subTitle.setPadding(0, 0, 0, 0);
                        ViewUtil.hide(itemHolder.textIcon);
                    }

                    RecommendGridPage.this.setMark(itemHolder, content);
                    RecommendGridPage.this.setLockIcon(itemHolder, content);

                    // A missing flag is stored as "Y"; only the exact value "N" hides the text
                    // block, and this runs after the earlier show and hide steps.
                    if (TextUtils.isEmpty(content.isDisplayTitle)) {
                        content.isDisplayTitle = "Y";
                    }
                    if (content.isDisplayTitle.equals("N")) {
                        ViewUtil.hide(itemHolder.textLayout);
                    }

                    // Clears the "more" image that a recycled holder may still show from the last
                    // position.
                    ViewUtil.hide(itemHolder.moreView);
                }
            } else {

                // Every tile before the last one gets the same steps as a normal last tile:
                // poster, titles, icon, marks, title flag, and a hidden "more" view.
                ElementMenuInfo.MenuRecommendContentInfo content = RecommendGridPage.this.items.get(position);

                ImageLoader.getInstance().loadImage(itemHolder.image, content.poster,
                        R.mipmap.atv_default_564x316, RecommendGridPage.this.context);
                itemHolder.shadowImage.setBackgroundColor(Color.TRANSPARENT);

                ViewUtil.show(itemHolder.textLayout);

                content.title = content.title.trim();

                ViewUtil.hide(itemHolder.mainTitle);
                if (!TextUtils.isEmpty(content.title)) {
                    itemHolder.mainTitle.setText(content.title);
                    ViewUtil.show(itemHolder.mainTitle);
                }

                content.subtitle = content.subtitle.trim();

                ViewUtil.hide(itemHolder.subTitle);
                if (!TextUtils.isEmpty(content.subtitle)) {
                    itemHolder.subTitle.setText(content.subtitle);
                    ViewUtil.show(itemHolder.subTitle);
                } else {
                    itemHolder.subTitle.setText("");
                }

                if (!ViewUtil.isVisible(itemHolder.mainTitle) && !ViewUtil.isVisible(itemHolder.subTitle)) {
                    ViewUtil.hide(itemHolder.textLayout);
                }

                if (!TextUtils.isEmpty(content.icon)) {
                    boolean isFullHd = DisplayMetricsUtil.isFullHd();
                    itemHolder.mainTitle.setPadding(10, 0, isFullHd ? 105 : 70, 0);
                    itemHolder.subTitle.setPadding(10, 0, isFullHd ? 105 : 70, 0);
                    ViewUtil.show(itemHolder.textIcon);
                    ImageLoader.getInstance().loadImageNoPlaceholder(itemHolder.textIcon, content.icon, RecommendGridPage.this.context);
                } else {
                    itemHolder.mainTitle.setPadding(0, 0, 0, 0);
                    itemHolder.subTitle.setPadding(0, 0, 0, 0);
                    ViewUtil.hide(itemHolder.textIcon);
                }

                RecommendGridPage.this.setMark(itemHolder, content);
                RecommendGridPage.this.setLockIcon(itemHolder, content);

                if (TextUtils.isEmpty(content.isDisplayTitle)) {
                    content.isDisplayTitle = "Y";
                }
                if (content.isDisplayTitle.equals("N")) {
                    ViewUtil.hide(itemHolder.textLayout);
                }

                ViewUtil.hide(itemHolder.moreView);
            }

            // The page itself handles focus, click and key events, so every tile reports to the
            // page's overridden methods.
            itemHolder.itemView.setOnFocusChangeListener(RecommendGridPage.this);
            itemHolder.itemView.setOnClickListener(RecommendGridPage.this);
            itemHolder.itemView.setOnKeyListener(RecommendGridPage.this);

            // The tile is 579x315 on full-HD displays and 386x210 otherwise, set as RelativeLayout
            // params.
            int width = DisplayMetricsUtil.isFullHd() ? 579 : 386;
            int height = DisplayMetricsUtil.isFullHd() ? 315 : 210;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            itemHolder.itemView.setLayoutParams(lp);
        }
    }
}
