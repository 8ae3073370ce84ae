/*
 * Loads a content list from getTVodContentList and shows it in a five-column grid of posters. The
 * list is loaded on the first resume, or when the static needsReload flag is set. LoadCinemaTask
 * copies the returned contents into items and builds a CinemaAdapter. The adapter binds each card
 * from the activity's items list and stores the position as the item view's id. A click then looks
 * the entry up by that id: series open a CinemaPurchasedDialog, vod opens the detail screen and
 * live opens the channel.
 */
package mn.ralvivo.tv.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaRalviVo;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.dialog.CinemaPurchasedDialog;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ThemeBackgroundUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVVerticalGridView;

public class MeActivityPurchasedCinema extends BaseActivity {

    private static final String TAG = "MeActivityPurchasedCinema";
    private ATVVerticalGridView cinemaGrid;
    private ArrayList<ElementContentInfo> items;
    private CinemaAdapter adapter;
    /**
     * Holds this activity so the inner classes can pass it as a Context to the image loader, the
     * dialog and the launcher.
     */
    private Activity activity;
    private ImageView loadingImage;
    /**
     * Set in onCreate so the first onResume loads the list, and cleared when that load starts.
     */
    private boolean needsLoad = true;
    /**
     * Public and static so it can be set from outside this class; it forces one reload on the next
     * onResume and is reset when that reload starts.
     */
    public static boolean needsReload;
    private LoadCinemaTask loadTask = null;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_purchased_cinema);
        needsLoad = true;
        activity = this;
        cinemaGrid = (ATVVerticalGridView) findViewById(R.id.purchased_cinema_container);
        cinemaGrid.setNumColumns(5);
        loadingImage = (ImageView) findViewById(R.id.loading_imageview);
        // Theme 0 and theme 1 choose different loading animations; any other theme value keeps the
        // image from the layout.
        if (ThemeStyle.theme == 0) {
            loadingImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingImage.setImageResource(R.drawable.animation_loading_red);
        }

        rootView = findViewById(R.id.rl_root);
        ThemeBackgroundUtil.getInstance();
        ThemeBackgroundUtil.applyThemeBackground(rootView);
        ViewUtil.requestFocusSafely(cinemaGrid);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedSettings.getInstance();
        // Loads only for a logged-in user, and only when a first load or a requested reload is
        // pending. Both flags are cleared first.
        if (SharedSettings.isUserLoggedIn() && (needsLoad || needsReload)) {
            needsLoad = false;
            needsReload = false;
            cinemaGrid.setVisibility(View.GONE);
            AnimationUtil.startAnimation(loadingImage);
            // A load still running is cancelled so its result cannot replace the new one.
            if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }
            loadTask = null;
            loadTask = new LoadCinemaTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroy() {
        // Here any non-null task is cancelled whatever its status, before super.onDestroy runs.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }

    final class LoadCinemaTask extends AsyncTask<Void, Void, ReturnDefaultElement> {
        @Override
        protected ReturnDefaultElement doInBackground(Void... params) {
            // The call takes an empty string argument, and its return value is cast to
            // ReturnDefaultElement.
            return (ReturnDefaultElement) new APIXMediaRalviVo().getTVodContentList("");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(ReturnDefaultElement result) {
            AnimationUtil.stopAnimation(loadingImage);
            // Results are skipped when handleErrorCode returns true. A null or empty result leaves
            // the grid hidden with no adapter.
            if (result == null || !TokenCheckUtils.handleErrorCode(result.resultCode, activity)) {
                if (result != null && result.contents != null && !result.contents.isEmpty()) {
                    cinemaGrid.setVisibility(View.VISIBLE);
                    // A fresh list is built on each load, and the adapter reads this activity
                    // field for binding, counting and clicks.
                    items = new ArrayList<ElementContentInfo>();
                    items.addAll(result.contents);
                    if (!items.isEmpty()) {
                        adapter = new CinemaAdapter(items);
                        cinemaGrid.setAdapter(adapter);
                        ViewUtil.requestFocusSafely(cinemaGrid);
                        super.onPostExecute(result);
                    }
                }
            }
        }
    }

    class CinemaAdapter extends RecyclerView.Adapter implements OnClickListener, OnFocusChangeListener {
        private ArrayList<ElementContentInfo> items = new ArrayList<ElementContentInfo>();

        public CinemaAdapter(ArrayList<ElementContentInfo> items) {
            this.items.addAll(items);
        }

        @Override
        public CinemaViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Inflated with no parent, so the parent does not turn the item root's layout
            // attributes into layout params here.
            return new CinemaViewHolder(View.inflate(parent.getContext(), R.layout.activity_atv_me_purchased_cinema_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final CinemaViewHolder holder = (CinemaViewHolder) viewHolder;
            // Position indexes the activity's items list, the same list that getItemCount and
            // onClick use.
            ElementContentInfo info = MeActivityPurchasedCinema.this.items.get(position);
            // Series show the episode badge with the total count, and other types hide it; both
            // cases load parentPoster with the same placeholder.
            if (info.type.equals("series")) {
                ViewUtil.show(holder.episodeLayout);
                ImageLoader.getInstance();
                ImageLoader.loadImage(holder.poster, info.parentPoster, R.mipmap.atv_default_420x236, activity);
                holder.episodeSizeText.setText("" + info.total);
            } else {
                ViewUtil.hide(holder.episodeLayout);
                ImageLoader.getInstance();
                ImageLoader.loadImage(holder.poster, info.parentPoster, R.mipmap.atv_default_420x236, activity);
            }
            holder.nameText.setText(info.contentName);

            // An empty time writes an empty string so a recycled view does not keep a previous
            // item's text. Otherwise the start label from resources is followed by the time.
            if (TextUtils.isEmpty(info.effectiveTime)) {
                holder.effectiveTimeText.setText("");
            } else {
                holder.effectiveTimeText.setText(getResources().getString(R.string.start) + info.effectiveTime);
            }

            // The end time is written only while its view counts as visible to ViewUtil.isVisible.
            if (ViewUtil.isVisible(holder.expiredTimeText)) {
                if (TextUtils.isEmpty(info.expiredTime)) {
                    holder.expiredTimeText.setText("");
                } else {
                    holder.expiredTimeText.setText(getResources().getString(R.string.end) + info.expiredTime);
                }
            } 
            
            // The position is stored as the view id so onClick can find the entry, and the holder
            // is stored as the tag so onFocusChange can reach its views.
            holder.itemView.setId(position);
            holder.itemView.setTag(holder);
            holder.itemView.setOnFocusChangeListener(this);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return MeActivityPurchasedCinema.this.items.size();
        }

        @Override
        public void onClick(View v) {
            // The id set in onBindViewHolder is used as the index into items. A type other than
            // series, vod or live does nothing.
            ElementContentInfo info = MeActivityPurchasedCinema.this.items.get(v.getId());
            if (info.type.equals("series")) {
                CinemaPurchasedDialog dialog = new CinemaPurchasedDialog(activity, info.contentId);
                dialog.show();
            } else if (info.type.equals("vod")) {
                ActivityLauncher.openVodDetail(activity, info.contentId, info.contentName);
            } else if (info.type.equals("live")) {
                ActivityLauncher.openLiveChannel(activity, -1, info.channelId, info.contentName, info.contentId, null);

            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus sets the text background and pulses the card; losing focus clears the
            // background and reverses the pulse.
            CinemaViewHolder holder = (CinemaViewHolder) v.getTag();
            if (hasFocus) {
                holder.textLayout.setBackgroundResource(R.mipmap.atv_purchase_vod_text_bg);
                ViewAnimUtils.pulse(v);
            } else {
                holder.textLayout.setBackgroundColor(Color.TRANSPARENT);
                ViewAnimUtils.reversePulse(v);
            }

        }

        /**
         * Looks up each card's views once, so onBindViewHolder and onFocusChange can set them
         * without searching again.
         */
        final class CinemaViewHolder extends RecyclerView.ViewHolder {
            public ImageView poster;
            public TextView nameText, episodeSizeText;
            public TextView effectiveTimeText;
            public TextView expiredTimeText;
            public View episodeLayout;
            public LinearLayout textLayout;

            public CinemaViewHolder(View itemView) {
                super(itemView);
                poster = (ImageView) itemView.findViewById(R.id.purchase_cinema_item_poster);
                nameText = (TextView) itemView.findViewById(R.id.purchase_cinema_item_name);
                effectiveTimeText = (TextView) itemView.findViewById(R.id.purchase_cinema_item_effective_time);
                expiredTimeText = (TextView) itemView.findViewById(R.id.purchase_cinema_item_expired_time);
                textLayout = (LinearLayout) itemView.findViewById(R.id.purchase_cinema_item_text_layout);
                this.episodeLayout = itemView.findViewById(R.id.ly_episode);
                this.episodeSizeText = (TextView) itemView.findViewById(R.id.tv_episode_size);
            }
        }
    }
}
