/*
 * Shows the content's clips as a horizontal grid of posters and starts playback when one is
 * chosen. The constructor takes the clip list from the row item's content info. bind attaches an
 * adapter whose item views carry their position as id and their holder as tag, and register this
 * presenter for focus and click. A click turns the whole clip list into a playlist of episodes and
 * starts at the clicked clip, while focus pulses the tile and scrolls its name.
 */
package mn.ralvivo.tv.vod.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementEpisodeInfo;

import java.util.ArrayList;

import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;
import mn.ralvivo.tv.vod.ATVVodDetailActivity;

public final class ClipsPresenter extends DetailPresenter {
    private ClipAdapter adapter;
    private ATVHorizontalGridView gridView;
    private ArrayList<ElementContentInfo.TitbitInfo> clips;

    public ClipsPresenter(Activity activity, Context context, View view, ATVVodDetailActivity.ListItem listItem, Handler handler) {
        super(activity, context, view, listItem, handler);
        // The list is held by reference, and getItemCount, onBindViewHolder and onClick all read
        // it directly.
        this.clips = listItem.defaultElement.contentInfo.titbits;
    }

    protected final void bind() {
        ViewUtil.show(this.itemView);
        this.adapter = new ClipAdapter();
        this.gridView = (ATVHorizontalGridView) this.itemView.findViewById(R.id.vod_detail_clips_gridview);
        this.gridView.setAdapter(this.adapter);
    }

    @Override
    public final void onClick(View view) {
        // Every clip becomes an episode whose content id is the clip's asset id and whose poster
        // is the clip's poster, with an empty name. The clicked view's id, which is its position,
        // selects the starting episode, so clicking the third clip starts at index 2 of the full
        // list.
        String str = "";
        ElementContentInfo elementContentInfo = new ElementContentInfo();
        ArrayList<ElementEpisodeInfo> arrayList = new ArrayList<>();
        for (ElementContentInfo.TitbitInfo titbit : this.clips) {
            ElementEpisodeInfo episode = new ElementEpisodeInfo();
            episode.contentId = titbit.assetId;
            episode.name = str;
            episode.poster = titbit.poster;
            arrayList.add(episode);
        }
        elementContentInfo.episodes = arrayList;
        // The generated playlist starts from progress "0", not from a saved position.
        elementContentInfo.playProgress = "0";
        elementContentInfo.name = str;
        ActivityLauncher.playContent(this.context, this.item.contentId, elementContentInfo.name, elementContentInfo, view.getId(), str, str);
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // The holder comes from the tag set in onBindViewHolder. Selecting the name text with
        // marquee ellipsizing makes a long name scroll while the tile has focus, and clearing both
        // stops it.
        ClipHolder clipHolder = (ClipHolder) view.getTag();
        if (hasFocus) {
            clipHolder.nameText.setSelected(true);
            clipHolder.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            ViewAnimUtils.pulse(view);
            return;
        }
        clipHolder.nameText.setSelected(false);
        clipHolder.nameText.setEllipsize(null);
        ViewAnimUtils.reversePulse(view);
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Returning false passes every key on to default handling.
        return false;
    }

    final class ClipHolder extends RecyclerView.ViewHolder {
        protected ImageView poster;
        protected TextView nameText;

        public ClipHolder(View view) {
            super(view);
            this.poster = (ImageView) view.findViewById(R.id.vod_detail_hori_item_poster);
            this.nameText = (TextView) view.findViewById(R.id.vod_detail_hori_item_name);
        }
    }

    public final class ClipAdapter extends RecyclerView.Adapter {
        public final int getItemCount() {
            return ClipsPresenter.this.clips.size();
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ClipHolder holder = (ClipHolder) viewHolder;
            ElementContentInfo.TitbitInfo info = clips.get(position);
            String url = info.poster;
            // The 420x236 default image shows until the poster loads or if it cannot be loaded.
            ImageLoader.getInstance().loadImage(holder.poster, url, R.mipmap.atv_default_420x236, context);
            holder.itemView.setTag(holder);
            // The position stored as the id is the episode index that onClick starts from.
            holder.itemView.setId(position);
            holder.itemView.setOnFocusChangeListener(ClipsPresenter.this);
            holder.itemView.setOnClickListener(ClipsPresenter.this);
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ClipHolder(View.inflate(context, R.layout.activity_vod_detail_horizontal_item, null));
        }
    }
}
