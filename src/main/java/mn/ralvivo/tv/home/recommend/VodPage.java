/*
 * Fills a horizontal grid with portrait poster tiles from the inherited items list. When the
 * recommendation has a category id, the tile at the last position counted by itemCount becomes a
 * more tile that opens that category instead of content. Tile view ids carry adapter positions,
 * which both onClick and isMoreTile read. A focus gain on a tile of the page whose viewTag equals
 * maxViewTag sends message 1 to the handler.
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

/**
 * Row of portrait posters; when the row has a category, the last tile links to it. Focus on the
 * bottom row asks the page for more rows (message 1), which the Movies menu answers.
 */
public final class VodPage extends DefaultPage {

    private ATVHorizontalGridView grid;
    /**
     * Kept so the same adapter instance stays attached to the grid after init.
     */
    private ItemAdapter adapter;

    public VodPage(PageContext homeContext, View view, Handler handler, MenuSection menuSection) {
        super(homeContext, view, handler, menuSection);
    }

    @Override
    protected final void init() {
        ViewUtil.show(view);
        grid = (ATVHorizontalGridView) view;
        adapter = new ItemAdapter();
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
        // With eight items the grid scrolls to position 7 and focus goes to that tile if it is
        // laid out.
        grid.scrollToPosition(items.size() - 1);
        ViewUtil.requestFocusSafely(grid.getLayoutManager().findViewByPosition(items.size() - 1));
    }

    @Override
    protected final void release() {
        grid.scrollToPosition(0);
    }

    private boolean isMoreTile(int position) {
        // With itemCount 10 and categoryId "42", position 9 is the more tile; with an empty
        // categoryId no position is. categoryId must not be null here, since isEmpty is called on
        // it.
        return position == itemCount - 1 && !recommendInfo.categoryId.isEmpty();
    }

    @Override
    public final void onClick(View v) {
        if (isMoreTile(v.getId())) {
            // A null parentCategoryId is passed as an empty string, and the middle argument is
            // always empty.
            ActivityLauncher.openVodCategory(homeContext.activity,
                    recommendInfo.parentCategoryId == null ? "" : recommendInfo.parentCategoryId,
                    "", recommendInfo.categoryId);
        } else {
            // Every other tile maps to items by its view id.
            new ContentOpener().open(homeContext, items.get(v.getId()));
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The inherited focus handling runs first.
        super.onFocusChange(v, hasFocus);
        // Only the page whose viewTag equals maxViewTag asks for more rows, and only on gaining
        // focus; without a handler nothing is sent. Each focus gain sends again, so several
        // messages can reach the handler while the user moves along that row.
        if (hasFocus && viewTag == maxViewTag && handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    final class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // The id must match the position on every bind, because both onClick and isMoreTile
            // rely on it.
            itemHolder.itemView.setId(i);
            if (isMoreTile(i)) {
                // The more tile clears the poster, hides the text area and shows the more view.
                // The other branch undoes each of these, since a recycled holder may have shown
                // either kind of tile.
                itemHolder.image.setImageDrawable(null);
                ViewUtil.hide(itemHolder.textLayout);
                itemHolder.moreView.setBackgroundResource(R.mipmap.recommend_content_v_more);
                ViewUtil.show(itemHolder.moreView);
            } else {
                ElementMenuInfo.MenuRecommendContentInfo info = items.get(i);
                ImageLoader.getInstance().loadImage(itemHolder.image, info.vPoster,
                        R.mipmap.atv_default_274x365, context);
                itemHolder.shadowImage.setBackgroundColor(0x00000000);
                ViewUtil.show(itemHolder.textLayout);
                itemHolder.mainTitle.setText(info.title);
                setMark(itemHolder, info);
                setLockIcon(itemHolder, info);
                ViewUtil.hide(itemHolder.moreView);
            }
            itemHolder.itemView.setOnFocusChangeListener(VodPage.this);
            itemHolder.itemView.setOnClickListener(VodPage.this);
            itemHolder.itemView.setOnKeyListener(VodPage.this);

            // Same portrait size as the history row: 289x365 on Full HD, 192x243 otherwise.
            int w = DisplayMetricsUtil.isFullHd() ? 289 : 192;
            int h = DisplayMetricsUtil.isFullHd() ? 365 : 243;
            itemHolder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        }

        @Override
        @SuppressLint("InflateParams")
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the size set in onBindViewHolder is what applies.
            View view = LayoutInflater.from(homeContext.appContext).inflate(R.layout.atv_page_default_item, null);
            return new ItemHolder(view);
        }
    }
}
