/*
 * Shows channel search results as a horizontal tile row and opens the chosen channel's live
 * playback on click. Unlike the movie and app sections, the channel list and itemCount are filled
 * here, from group.channels, because SearchSection's constructor only sets data for types 0 and 1.
 * Each tile's view id is its adapter position, which onClick uses to pick the channel and
 * SearchSection.onKey uses to spot the first and last tile. setup must run before the focus
 * methods, as it assigns the grid.
 */
package ralvivo.tv.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;

import java.util.ArrayList;

import mn.ralvivo.tv.callback.KeyCallback;
import mn.ralvivo.tv.common.ChannelEntry;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class ChannelSection extends SearchSection {

    private ATVHorizontalGridView grid;

    private ChannelsAdapter adapter;

    /** Хайлтаар олдсон сувгууд */
    private ArrayList<ChannelEntry> channels = new ArrayList<>();

    public ChannelSection(Activity activity, Context context, View view, XMSearchActivity.SearchResultGroup group, KeyCallback keyListener) {
        super(activity, context, view, group, keyListener);
        // Copies the group's channel references into this section's own list, which the adapter
        // and onClick then read.
        channels.clear();
        channels.addAll(group.channels);
        // itemCount drives both the adapter size and the right-edge check in SearchSection.onKey.
        itemCount = channels.size();
    }

    /** Сонгогдсон утгуудаа дэлгэцээр үзүүлнэ */
    @Override
    protected final void setup() {

        ViewUtil.show(view);

        // The container view is the grid itself.
        grid = (ATVHorizontalGridView) view;
        adapter = new ChannelsAdapter();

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
        // itemCount - 1 is the adapter position of the last channel, looked up among attached views.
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
        ChannelEntry channel = channels.get(v.getId());
        // The clicked view's id is its adapter position, set in onBindViewHolder, so channels.get
        // picks the channel shown on that tile.
        ActivityLauncher.openLiveChannel(activity, -1, channel.channelInfo.channelId, channel.channelInfo.channelName, channel.channelInfo.scheduleId, null);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Keeps only the base pulse animation; channel tiles add no focus behaviour of their own.
        super.onFocusChange(v, hasFocus);
    }

    final class ChannelViewHolder extends RecyclerView.ViewHolder {

        private ImageView poster;

        private ImageView icon;

        private TextView nameView;

        public ChannelViewHolder(View parent) {
            super(parent);

            // Reuses the app tile view ids, so the channel item layout has to define views with
            // these ids.
            poster = parent.findViewById(R.id.atv_apps_app_item_poster);
            icon = parent.findViewById(R.id.atv_apps_app_item_icon);
            nameView = parent.findViewById(R.id.atv_apps_app_item_name);
        }
    }

    final class ChannelsAdapter extends RecyclerView.Adapter {

        @Override
        public final int getItemCount() {
            return itemCount;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            ChannelEntry item = channels.get(pos);

            // setMaxHeight and setMaxWidth take pixels, so the logo is capped at 60 by 60 on full
            // HD and 40 by 40 otherwise.
            if (DisplayMetricsUtil.isFullHd()) {
                viewHolder.icon.setMaxHeight(60);
                viewHolder.icon.setMaxWidth(60);
            } else {
                viewHolder.icon.setMaxHeight(40);
                viewHolder.icon.setMaxWidth(40);
            }

            String imageUrl = item.channelInfo.logo;
            // The logo is loaded from the channel's logo URL with no placeholder image while it
            // loads.
            ImageLoader.getInstance().loadImageNoPlaceholder(viewHolder.icon, imageUrl, context);

            ViewUtil.show(viewHolder.icon);

            viewHolder.nameView.setText(item.channelInfo.channelName);
            // Every channel tile gets the same background image; only the logo and name differ.
            viewHolder.poster.setBackgroundResource(R.mipmap.atv_search_channel_bg);

            viewHolder.itemView.setTag(holder);
            // This id is what onClick and SearchSection.onKey read as the tile's position.
            viewHolder.itemView.setId(pos);

            viewHolder.itemView.setOnFocusChangeListener(ChannelSection.this);
            viewHolder.itemView.setOnClickListener(ChannelSection.this);
            viewHolder.itemView.setOnKeyListener(ChannelSection.this);
        }

        @Override
        @SuppressLint("InflateParams")
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated without a parent, so the grid supplies layout params when it attaches the
            // item.
            View item = LayoutInflater.from(context)
                    .inflate(R.layout.activity_search_channel_item, null);
            return new ChannelViewHolder(item);
        }
    }
}
