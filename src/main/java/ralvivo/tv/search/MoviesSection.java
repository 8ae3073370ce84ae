/*
 * Shows movie search results as a horizontal poster row and opens a movie's detail screen on
 * click. The constructor walks the content groups that SearchSection takes from group.movies,
 * keeps the items of each group whose type is "vod", and sets itemCount from them. Each tile's
 * view id is its adapter position, which onClick uses to pick the movie and SearchSection.onKey
 * uses for edge detection. Focus on a tile starts a scrolling marquee on its title. setup must run
 * before the focus methods, since it assigns the grid.
 */
package ralvivo.tv.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementGlobalContentInfo;
import com.tellato.xmedia.elements.ElementGlobalContentsInfo;

import java.util.ArrayList;

import mn.ralvivo.tv.callback.KeyCallback;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class MoviesSection extends SearchSection {

    private ATVHorizontalGridView grid;

    private MoviesAdapter adapter;

    /** Киноны жагсаалт */
    private ArrayList<ElementGlobalContentInfo> movies = new ArrayList<>();

    public MoviesSection(Activity activity, Context context, View view, XMSearchActivity.SearchResultGroup group, KeyCallback keyListener) {
        super(activity, context, view, group, keyListener);

        movies.clear();
        // Example: three groups typed vod, another type and vod, holding 3, 2 and 4 items, leave 7
        // movies in group order.
        for(ElementGlobalContentsInfo tmpContent : contents) {
            if(tmpContent.type.equals("vod")) {
                movies.addAll(tmpContent.content);
            }
        }

        // itemCount is what the adapter and the right-edge check in SearchSection.onKey read.
        itemCount = movies.size();

    }

    @Override
    protected final void setup() {

        ViewUtil.show(view);

        // The container view is the grid itself.
        grid = (ATVHorizontalGridView) view;
        adapter = new MoviesAdapter();

        grid.removeAllViews();
        grid.setAdapter(adapter);

    }

    @Override
    protected final void focusFirst() {
        // Scrolls before looking up position 0, because findViewByPosition finds only attached
        // views.
        grid.scrollToPosition(0);
        ViewUtil.requestFocusSafely(grid.getLayoutManager().findViewByPosition(0));
    }

    @Override
    protected final void focusLast() {
        grid.scrollToPosition(itemCount-1);
        ViewUtil.requestFocusSafely(grid.getLayoutManager().findViewByPosition(itemCount-1));
    }

    @Override
    protected final void hide() {
        ViewUtil.hide(view);
    }

    @Override
    public final void onClick(View v) {

        // Эндээс сонгогдсон өгөгдөл руу нвигэйт хийнэ
        ElementGlobalContentInfo content = movies.get(v.getId());
        // The clicked view's id is its adapter position, so movies.get returns the movie on that
        // tile.
        ActivityLauncher.openVodDetail(context, content.id, content.name);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);

        TextView textView = v.findViewById(R.id.search_movies_item_name);
        if (hasFocus) {
            // A TextView scrolls a marquee only while selected, so selection and MARQUEE ellipsize
            // are set together and both cleared when focus leaves.
            textView.setSelected(true);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        else {
            textView.setSelected(false);
            textView.setEllipsize(null);
        }
    }

    final class MovieViewHolder extends RecyclerView.ViewHolder {

        protected ImageView poster;

        protected TextView nameView;

        protected ImageView lockIcon;

        public MovieViewHolder(View parent) {
            super(parent);

            poster = parent.findViewById(R.id.search_movies_item_poster);
            nameView = parent.findViewById(R.id.search_movies_item_name);
            lockIcon = parent.findViewById(R.id.search_movies_item_right_lock);
        }
    }

    final class MoviesAdapter extends RecyclerView.Adapter {

        @Override
        public final int getItemCount() {
            return itemCount;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            MovieViewHolder viewHolder = (MovieViewHolder) holder;
            ElementGlobalContentInfo item = movies.get(pos);

            viewHolder.nameView.setText(item.name);

            // The lock icon is optional in the item layout; when present it is shown only for
            // locked items.
            if (viewHolder.lockIcon != null && item != null) {
                if (item.isLock) {
                    ViewUtil.show(viewHolder.lockIcon);
                } else {
                    ViewUtil.hide(viewHolder.lockIcon);
                }
            }

            // Uses vPosterTV when it is non-empty and falls back to poster otherwise, with a
            // default image resource passed to the loader.
            String imageUrl = item.poster;
            if(item.vPosterTV != null && !TextUtils.isEmpty(item.vPosterTV)) {
                imageUrl = item.vPosterTV;
            }
            ImageLoader.getInstance().loadImage(viewHolder.poster, imageUrl, R.mipmap.atv_default_274x365, context);

            viewHolder.itemView.setTag(holder);
            // This id is what onClick and SearchSection.onKey read as the tile's position.
            viewHolder.itemView.setId(pos);

            viewHolder.itemView.setOnFocusChangeListener(MoviesSection.this);
            viewHolder.itemView.setOnClickListener(MoviesSection.this);
            viewHolder.itemView.setOnKeyListener(MoviesSection.this);
        }

        @Override
        @SuppressLint("InflateParams")
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with a null parent, so the grid supplies layout params when it attaches the
            // item.
            View item = LayoutInflater.from(context)
                    .inflate(R.layout.activity_search_movies_item, null);
            return new MovieViewHolder(item);
        }
    }

}
