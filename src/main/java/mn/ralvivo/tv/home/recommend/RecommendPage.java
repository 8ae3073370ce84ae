/*
 * Shows a menu's recommended content as fixed-size image tiles in a horizontal grid. Each tile's
 * view id is its position in items, and a click passes that item to ContentOpener. The exception
 * is the last tile when the recommendation carries a category id: it is drawn with a "more"
 * overlay and opens the category list instead. Focus handling is left to DefaultPage.
 */
package mn.ralvivo.tv.home.recommend;

import android.annotation.SuppressLint;
import android.os.Handler;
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

public final class RecommendPage extends DefaultPage {
    private ATVHorizontalGridView grid;
    private RecommendAdapter adapter;

    public RecommendPage(PageContext homeContext, View view, Handler uiHandler, MenuSection menuSection) {
        super(homeContext, view, uiHandler, menuSection);
    }

    @Override
    protected final void init() {
        ViewUtil.show(view);

        grid = (ATVHorizontalGridView) view;
        adapter = new RecommendAdapter();
        grid.removeAllViews();
        grid.setAdapter(adapter);
    }

    @Override
    protected final void refresh() {
        grid.scrollToPosition(0);
        ViewUtil.requestFocusSafely(grid.getLayoutManager().getChildAt(0));
    }

    @Override
    protected final void show() {
        // With 6 items, this scrolls to and tries to focus position 5.
        grid.scrollToPosition(items.size() - 1);
        ViewUtil.requestFocusSafely(grid.getLayoutManager().findViewByPosition(items.size() - 1));
    }

    @Override
    protected final void release() {
        grid.scrollToPosition(0);
    }

    @Override
    public final void onClick(View v) {
        // This check runs first, so a click on the more tile never reaches items.get; with
        // itemCount 8 and a non-empty categoryId, a click on id 7 opens the category.
        if (isMoreTile(v.getId())) {
            ActivityLauncher.openVodCategory(homeContext.activity,
                    recommendInfo.parentCategoryId == null ? "" : recommendInfo.parentCategoryId,
                    "", recommendInfo.categoryId);
            return;
        }
        ElementMenuInfo.MenuRecommendContentInfo item = items.get(v.getId());
        new ContentOpener().open(homeContext, item);
    }

    /** With a category, the last tile is the "more" tile that opens it, as in RecommendGridPage. */
    private boolean isMoreTile(int position) {
        // A null or empty categoryId means no tile counts as the more tile.
        return position == itemCount - 1 && recommendInfo.categoryId != null && !recommendInfo.categoryId.isEmpty();
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
    }

    final class RecommendAdapter extends RecyclerView.Adapter {
        @SuppressLint("InflateParams")
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(homeContext.appContext).inflate(
                    R.layout.atv_page_default_item, null
            );
            return new ItemHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ItemHolder itemHolder = ((ItemHolder) viewHolder);
            itemHolder.itemView.setId(position);

            ElementMenuInfo.MenuRecommendContentInfo item = items.get(position);

            // The result is not used
            item.poster.endsWith(".gif");
            ImageLoader.getInstance().loadImage(
                    itemHolder.image, item.poster, R.mipmap.atv_default_274x168, context
            );

            // The shadow layer is set to fully transparent on every bind.
            itemHolder.shadowImage.setBackgroundColor(0x00000000);
            // The overlay is hidden on every other tile so that a recycled holder does not keep
            // it.
            if (isMoreTile(position)) {
                itemHolder.moreView.setBackgroundResource(R.mipmap.recommend_content_h_more);
                ViewUtil.show(itemHolder.moreView);
            } else {
                ViewUtil.hide(itemHolder.moreView);
            }

            itemHolder.itemView.setOnFocusChangeListener(RecommendPage.this);
            itemHolder.itemView.setOnClickListener(RecommendPage.this);
            itemHolder.itemView.setOnKeyListener(RecommendPage.this);

            // Tiles are 289 by 168 on Full HD and 192 by 112 otherwise, and these params replace
            // those of the inflated view.
            int itemWidth = DisplayMetricsUtil.isFullHd() ? 289 : 192;
            int itemHeight = DisplayMetricsUtil.isFullHd() ? 168 : 112;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            itemHolder.itemView.setLayoutParams(params);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }
    }
}
