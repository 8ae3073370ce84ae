/*
 * Fills a horizontal grid with landscape banner tiles, one per entry in the inherited items list,
 * and opens the matching content when a tile is clicked. The adapter sets each tile's view id to
 * its adapter position, and onClick reads that id back to index items, so the id and the position
 * must stay equal. The page callbacks only move the grid: refresh and release scroll to the start,
 * and show scrolls to the last tile and tries to focus it.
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
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

/**
 * Row of wide special banners; a click opens the special.
 */
public final class SpecialPage extends DefaultPage {

    private ATVHorizontalGridView grid;

    public SpecialPage(PageContext homeContext, View view, Handler handler, MenuSection menuSection) {
        super(homeContext, view, handler, menuSection);
    }

    @Override
    protected final void init() {
        ViewUtil.show(view);
        grid = (ATVHorizontalGridView) view;
        // Drops any child views left from an earlier init before a fresh adapter is attached.
        grid.removeAllViews();
        grid.setAdapter(new ItemAdapter());
    }

    @Override
    protected final void refresh() {
        grid.scrollToPosition(0);
        // Focus goes to the first child the layout manager holds after the scroll.
        ViewUtil.requestFocusSafely(grid.getLayoutManager().getChildAt(0));
    }

    @Override
    protected final void show() {
        // With five items the grid scrolls to position 4, and findViewByPosition returns that tile
        // only if it is already laid out.
        grid.scrollToPosition(items.size() - 1);
        ViewUtil.requestFocusSafely(grid.getLayoutManager().findViewByPosition(items.size() - 1));
    }

    @Override
    protected final void release() {
        grid.scrollToPosition(0);
    }

    @Override
    public final void onClick(View v) {
        // The view id is the adapter position set in onBindViewHolder, so it indexes items
        // directly.
        new ContentOpener().open(homeContext, items.get(v.getId()));
    }

    final class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // Set on every bind because a recycled view still carries the id of the position it
            // showed before.
            itemHolder.itemView.setId(i);
            ElementMenuInfo.MenuRecommendContentInfo info = items.get(i);
            ImageLoader.getInstance().loadImage(itemHolder.image, info.poster,
                    R.mipmap.atv_default_564x316, context);
            // Resets the shadow to fully transparent for this tile.
            itemHolder.shadowImage.setBackgroundColor(0x00000000);
            itemHolder.mainTitle.setText(info.title);
            setMark(itemHolder, info);
            setLockIcon(itemHolder, info);
            // The page itself handles focus, click and key events for every tile.
            itemHolder.itemView.setOnFocusChangeListener(SpecialPage.this);
            itemHolder.itemView.setOnClickListener(SpecialPage.this);
            itemHolder.itemView.setOnKeyListener(SpecialPage.this);

            // 564x316 on Full HD and two thirds of that otherwise.
            int w = DisplayMetricsUtil.isFullHd() ? 564 : 376;
            int h = DisplayMetricsUtil.isFullHd() ? 316 : 211;
            itemHolder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        }

        @Override
        @SuppressLint("InflateParams")
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout's root size is not applied; the size comes
            // from the LayoutParams set in onBindViewHolder.
            View view = LayoutInflater.from(homeContext.appContext).inflate(R.layout.atv_page_default_item, null);
            return new ItemHolder(view);
        }
    }
}
