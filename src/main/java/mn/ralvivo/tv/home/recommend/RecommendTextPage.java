/*
 * Shows recommended content as a row of text buttons whose width follows the length of each title.
 * Each button's view id is its position in items, which onClick uses to hand the item to
 * ContentOpener. Focus pulses the tile and swaps the button background between a focus image and a
 * transparent one. The lifecycle hooks scroll to the first or last button, and refresh and show
 * also try to focus it.
 */
package mn.ralvivo.tv.home.recommend;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementMenuInfo;

import mn.ralvivo.tv.common.MenuSection;
import mn.ralvivo.tv.home.action.ContentOpener;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class RecommendTextPage extends DefaultPage {
    private ATVHorizontalGridView grid;
    private RecommendTextAdapter adapter;

    public RecommendTextPage(PageContext homeContext, View view, Handler uiHandler, MenuSection menuSection) {
        super(homeContext, view, uiHandler, menuSection);
    }

    @Override
    protected final void init() {
        ViewUtil.show(view);

        grid = (ATVHorizontalGridView) view;
        adapter = new RecommendTextAdapter();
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
        // With 4 items, this scrolls to and tries to focus position 3.
        grid.scrollToPosition(items.size() - 1);
        ViewUtil.requestFocusSafely(grid.getLayoutManager().findViewByPosition(items.size() - 1));
    }

    @Override
    protected final void release() {
        grid.scrollToPosition(0);
    }

    @Override
    public final void onClick(View v) {
        ElementMenuInfo.MenuRecommendContentInfo item = items.get(v.getId());
        new ContentOpener().open(homeContext, item);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The button background lives on the tile's image view, so the focus styling below acts on
        // that view rather than on the tile itself.
        ImageView image = v.findViewById(R.id.atv_default_item_image);

        if (hasFocus) {
            ViewAnimUtils.pulse(v);
            image.setBackgroundResource(R.mipmap.atv_button_focus);
        } else {
            ViewAnimUtils.reversePulse(v);
            image.setBackgroundResource(R.mipmap.atv_button_transparent);
        }
    }

    final class RecommendTextAdapter extends RecyclerView.Adapter {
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

            // Every bind starts with the transparent background, so a recycled holder does not
            // keep a focus image from an earlier tile.
            itemHolder.image.setBackgroundResource(R.mipmap.atv_button_transparent);
            itemHolder.centerText.setSingleLine(true);
            itemHolder.centerText.setText(item.title);
            ViewUtil.show(itemHolder.centerText);

            itemHolder.shadowImage.setBackgroundColor(0x00000000);

            itemHolder.itemView.setOnFocusChangeListener(RecommendTextPage.this);
            itemHolder.itemView.setOnClickListener(RecommendTextPage.this);
            itemHolder.itemView.setOnKeyListener(RecommendTextPage.this);

            // Measuring with UNSPECIFIED specs gives the title's natural single-line width before
            // the tile is sized.
            itemHolder.centerText.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );

            int itemWidth = itemHolder.centerText.getMeasuredWidth();

            // Short titles are raised to a minimum width of 150 on Full HD and 100 otherwise, and
            // then 30 or 20 is added. On Full HD, a title measuring 120 becomes 180 wide, and one
            // measuring 200 becomes 230.
            if (itemWidth < (DisplayMetricsUtil.isFullHd() ? 150 : 100))
                itemWidth = DisplayMetricsUtil.isFullHd() ? 150 : 100;

            itemWidth += DisplayMetricsUtil.isFullHd() ? 30 : 20;

            // Height does not depend on the text: 70 on Full HD and 47 otherwise.
            int itemHeight = DisplayMetricsUtil.isFullHd() ? 70 : 47;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);

            itemHolder.itemView.setLayoutParams(params);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }
    }
}
