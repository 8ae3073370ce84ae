/*
 * Shows the user's favorite VOD titles as poster tiles in a horizontal grid and opens a title's
 * detail screen when its tile is clicked. init copies the favorites into a new list, contents, and
 * sets itemCount from it, so structural changes to the favorites list show up here only after the
 * next init. Tile view ids are their positions, which links onClick back to contents. The refresh,
 * show and release hooks return at once while contents is null or empty; otherwise they scroll to
 * one end of the list, and refresh and show also try to focus a tile.
 */
package mn.ralvivo.tv.home.recommend;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;

import java.util.ArrayList;

import mn.ralvivo.tv.common.FavoritesManager;
import mn.ralvivo.tv.common.MenuSection;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class ContentPage extends DefaultPage {
    private ATVHorizontalGridView grid;
    private ContentAdapter adapter;

    ContentPage(PageContext homeContext, View view, Handler uiHandler, MenuSection menuSection) {
        super(homeContext, view, uiHandler, menuSection);
    }

    @Override
    protected final void init() {
        contents = new ArrayList<>();
        contents.addAll(FavoritesManager.getInstance().favorites);
        // getItemCount reports itemCount, so it is set before the adapter is attached below.
        itemCount = contents.size();

        ViewUtil.show(view);

        grid = (ATVHorizontalGridView) view;

        adapter = new ContentAdapter();

        grid.removeAllViews();
        grid.setAdapter(adapter);
    }

    @Override
    protected final void refresh() {
        // An empty list has no position 0 or size() - 1 to scroll to or focus.
        if (contents == null || contents.isEmpty())
            return;

        grid.scrollToPosition(0);
        ViewUtil.requestFocusSafely(grid.getLayoutManager().getChildAt(0));
    }

    @Override
    protected final void show() {
        if (contents == null || contents.isEmpty())
            return;

        // With 5 favorites, this scrolls to and tries to focus position 4.
        grid.scrollToPosition(contents.size() - 1);
        ViewUtil.requestFocusSafely(grid.getLayoutManager().findViewByPosition(contents.size() - 1));
    }

    @Override
    protected final void release() {
        if (contents == null || contents.isEmpty())
            return;

        grid.scrollToPosition(0);
    }

    @Override
    public final void onClick(View v) {
        // The view id holds the adapter position set in onBindViewHolder.
        ElementContentInfo item = contents.get(v.getId());

        ActivityLauncher.openVodDetail(homeContext.activity, item.contentId, item.title);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Both views are looked up inside the tile whose focus changed, not in the page.
        ImageView tranIcon = v.findViewById(R.id.atv_default_item_tran_icon);
        TextView nameView = v.findViewById(R.id.atv_ottme_vod_name);

        if (hasFocus) {
            ViewAnimUtils.pulse(v);
            titleView.setTextColor(ContextCompat.getColor(homeContext.appContext, R.color.color_eeeeee));
            if (nameView != null) {
                // A TextView scrolls as a marquee only while it is single-line and selected, so
                // focus turns both on; losing focus stops the scroll and truncates the name with
                // an ellipsis.
                nameView.setSingleLine(true);
                nameView.setSelected(true);
                nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
            ViewUtil.show(tranIcon);
            ViewAnimUtils.shake(tranIcon);
        } else {
            ViewAnimUtils.reversePulse(v);
            ViewUtil.hide(tranIcon);
            titleView.setTextColor(ContextCompat.getColor(homeContext.appContext, R.color.color_8e8e8e));
            if (nameView != null) {
                nameView.setSingleLine(true);
                nameView.setSelected(false);
                nameView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    final class ContentAdapter extends RecyclerView.Adapter {
        @SuppressLint("InflateParams")
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(homeContext.appContext).inflate(
                    R.layout.atv_page_ottme_item, null
            );
            return new ContentViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
            contentViewHolder.itemView.setId(position);

            contentViewHolder.itemView.setOnFocusChangeListener(ContentPage.this);
            contentViewHolder.itemView.setOnClickListener(ContentPage.this);
            contentViewHolder.itemView.setOnKeyListener(ContentPage.this);

            // Every tile gets a fixed size, 289 by 365 on a Full HD display and 192 by 243
            // otherwise, replacing whatever params the inflated view had.
            contentViewHolder.itemView.setLayoutParams(
                    new RelativeLayout.LayoutParams(
                            DisplayMetricsUtil.isFullHd() ? 289 : 192, DisplayMetricsUtil.isFullHd() ? 365 : 243
                    )
            );

            ElementContentInfo item = contents.get(position);

            // For an item named "all", the poster string is parsed with Integer.valueOf and passed
            // where the other branch passes its placeholder resource, with an empty string as the
            // image argument. That string must therefore hold an integer, or NumberFormatException
            // is thrown. These items show the plain text view instead of the VOD name block.
            if (item.name.equals("all")) {
                ImageLoader.getInstance().loadImage(
                        contentViewHolder.poster, "", Integer.valueOf(item.poster), homeContext.appContext
                );
                ViewUtil.hide(contentViewHolder.layoutVod);
                ViewUtil.show(contentViewHolder.text);
            } else {
                // The TV poster is used when it is set; a null or empty vPosterTV falls back to
                // poster, with atv_default_274x365 passed as the placeholder.
                String poster = TextUtils.isEmpty(item.vPosterTV) ? item.poster : item.vPosterTV;

                ImageLoader.getInstance().loadImage(
                        contentViewHolder.poster, poster, R.mipmap.atv_default_274x365, homeContext.appContext
                );

                contentViewHolder.vodName.setText(item.name);

                ViewUtil.hide(contentViewHolder.text);
                ViewUtil.show(contentViewHolder.layoutVod);
                if (contentViewHolder.lockIcon != null && item != null) {
                    // Locked titles show the lock badge; the else branch clears it on recycled
                    // holders.
                    if (item.isLock) {
                        ViewUtil.show(contentViewHolder.lockIcon);
                    } else {
                        ViewUtil.hide(contentViewHolder.lockIcon);
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            return itemCount;
        }
    }

    /**
     * Holds one tile's child views; lockIcon is public, and binding checks it for null before
     * touching it.
     */
    final class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView poster;
        private TextView text;
        public ImageView lockIcon;
        private View layoutVod;
        private TextView vodName;

        ContentViewHolder(View view) {
            super(view);
            poster = view.findViewById(R.id.atv_ottme_item_poster);
            text = view.findViewById(R.id.atv_ottme_item_text_all);
            lockIcon = view.findViewById(R.id.atv_ottme_item_right_lock);
            layoutVod = view.findViewById(R.id.atv_ottme_item_text_layout_vod);
            vodName = view.findViewById(R.id.atv_ottme_vod_name);
        }
    }
}
