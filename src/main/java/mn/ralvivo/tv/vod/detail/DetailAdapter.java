/*
 * Drives the vertical list of a VOD detail screen, where every row inflates the same layout
 * holding seven section containers. On each bind the adapter hides all sections, picks a presenter
 * by the row item's type, hands it the matching container and calls bind, so at most one section
 * per row is visible. Presenters are recorded by row position in a map, and a rebind replaces the
 * previous entry. setItems must be called, and host set for type 0 rows, before rows are bound.
 */
package mn.ralvivo.tv.vod.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ralvivo.tv.dialog.VodBriefDialog;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.vod.ATVVodDetailActivity;

public final class DetailAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private Context context;
    private Handler handler;
    /**
     * Starts at 0, so the list is empty until setItems is called. It is a snapshot of the list
     * size taken at that call.
     */
    private int itemCount = 0;
    private ArrayList<ATVVodDetailActivity.ListItem> items;
    private HashMap<Integer, DetailPresenter> presenters;
    /**
     * Passed only to the type 0 page and stays null unless a caller sets it.
     */
    public VodBriefDialog host;

    @SuppressLint("UseSparseArrays")
    public DetailAdapter(Activity activity, Context context, Handler handler) {
        this.activity = activity;
        this.context = context;
        this.handler = handler;
        this.presenters = new HashMap<>();
    }

    /**
     * Only stores the list and its size. The RecyclerView picks up the change after a notify call
     * or a new layout pass.
     */
    public final void setItems(ArrayList<ATVVodDetailActivity.ListItem> list) {
        this.items = list;
        this.itemCount = this.items.size();
    }

    public final int getItemCount() {
        return itemCount;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemHolder itemHolder = (ItemHolder) viewHolder;
        DetailPresenter presenter = null;
        ATVVodDetailActivity.ListItem item = this.items.get(position);
        // All seven containers are hidden first because holders are recycled and may still show
        // the section of an earlier row.
        ViewUtil.hide(itemHolder.infoLayout);
        ViewUtil.hide(itemHolder.episodeLayout);
        ViewUtil.hide(itemHolder.relatedLayout);
        ViewUtil.hide(itemHolder.clipsLayout);
        ViewUtil.hide(itemHolder.trailersLayout);
        ViewUtil.hide(itemHolder.screenshotsLayout);
        ViewUtil.hide(itemHolder.bannerLayout);
        // The type codes map as follows: 0 is the info page, 1 episodes, 2 related, 3 banner, 4
        // trailers, 5 clips and 6 screenshots. Any other value leaves the row with every section
        // hidden and no presenter.
        if (item.type == 0) {
            presenter = new VodDetailPage(activity, context, itemHolder.infoLayout, item, handler, host);
        } else if (item.type == 1) {
            presenter = new EpisodePanel(activity, context, itemHolder.episodeLayout, item, handler);
        } else if (item.type == 2) {
            presenter = new VodRecommendPage(activity, context, itemHolder.relatedLayout, item, handler);
        } else if (item.type == 3) {
            presenter = new BannerPresenter(activity, context, itemHolder.bannerLayout, item, handler);
        } else if (item.type == 5) {
            presenter = new ClipsPresenter(activity, context, itemHolder.clipsLayout, item, handler);
        } else if (item.type == 4) {
            presenter = new TrailerSection(activity, context, itemHolder.trailersLayout, item, handler);
        } else if (item.type == 6) {
            presenter = new ScreenshotSection(activity, context, itemHolder.screenshotsLayout, item, handler);
        }

        if (presenter != null) {
            presenter.bind();
        }
        if (presenter != null) {
            // The row index is the position and the second value is the last row index, for
            // example 3 and 5 for the fourth row of six.
            presenter.setPosition(position, this.itemCount - 1);
            // A new presenter is made on every bind. Putting it under the same position drops the
            // one made the last time this row was bound.
            this.presenters.put(position, presenter);
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemHolder(View.inflate(context, R.layout.activity_atv_vod_detail_layout, null));
    }

    final class ItemHolder extends RecyclerView.ViewHolder {
        private View infoLayout;
        private ViewGroup episodeLayout;
        private View relatedLayout;
        private View trailersLayout;
        private View clipsLayout;
        private View screenshotsLayout;
        private View bannerLayout;

        public ItemHolder(View view) {
            super(view);
            this.infoLayout = view.findViewById(R.id.atv_vod_detail_item_info_layout);
            this.episodeLayout = (ViewGroup) view.findViewById(R.id.atv_vod_detail_item_episode);
            this.relatedLayout = view.findViewById(R.id.atv_vod_detail_item_releated);
            this.trailersLayout = view.findViewById(R.id.atv_vod_detail_item_trailers);
            this.clipsLayout = view.findViewById(R.id.atv_vod_detail_item_clips);
            this.screenshotsLayout = view.findViewById(R.id.atv_vod_detail_item_screenshots);
            this.bannerLayout = view.findViewById(R.id.atv_vod_detail_item_banner);
        }
    }
}
