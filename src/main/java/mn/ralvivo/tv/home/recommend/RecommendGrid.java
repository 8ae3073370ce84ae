/*
 * Shows a horizontal row of recommended items with focus animations and, when
 * MainApplication.enableUpdates is set, an inline video preview on the focused tile. Binding fills
 * each ItemViewHolder from items, tags the tile as selectedIndex_viewTag_position and registers a
 * new PreviewPlayer2 under that tag in the shared PlayerRegistry. Focusing a tile schedules
 * message 0 after 200 ms. previewHandler then runs a PlayUrlTask that asks playAuth for the item's
 * stream in the background and, on success, stores the url in the player and posts its start
 * runnable. Losing focus cancels the pending message and task and releases the player, and
 * clicking hands the preview url and position to ContentOpener. A tile's view id equals its
 * adapter position, and that id is used to look up both items and holders.
 */
package mn.ralvivo.tv.home.recommend;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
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
import com.tellato.xmedia.acpi.APIXMediaPlay;
import com.tellato.xmedia.elements.ElementMenuInfo;
import com.tellato.xmedia.elements.ElementPlayInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import mn.ralvivo.tv.MainApplication;
import mn.ralvivo.tv.common.MenuSection;
import mn.ralvivo.tv.heartbeat.PlayUrlSelector;
import mn.ralvivo.tv.home.action.ContentOpener;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.PackageUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class RecommendGrid extends DefaultPage {
    /**
     * Same object as this.view, cast in init().
     */
    private ATVHorizontalGridView grid;

    private GridAdapter adapter;
    /**
     * Keyed by adapter position and filled in onBindViewHolder; a recycled holder is stored again
     * under its new position.
     */
    private HashMap<Integer, ItemViewHolder> holders;
    /**
     * Latest stream lookup; each focus replaces it, and cancelPlayTask() stops it while it is
     * running.
     */
    private PlayUrlTask playTask;
    // Requests the preview stream for the focused item once the focus delay has passed
    @SuppressLint("HandlerLeak")
    private Handler previewHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Stops an earlier lookup that is still running, so only the latest focused tile
                // gets a stream.
                RecommendGrid.this.cancelPlayTask();

                View itemLayout = (View)msg.obj;
                PreviewPlayer2 p = PlayerRegistry.getInstance().getPlayer(itemLayout);
                // The tile's id was set to its adapter position in onBindViewHolder, so it indexes
                // items directly.
                String vodId = items.get(itemLayout.getId()).resAssetId;
                RecommendGrid.this.playTask = new PlayUrlTask(p);

                // THREAD_POOL_EXECUTOR runs lookups in parallel instead of queueing them behind
                // one another on the default serial executor.
                RecommendGrid.this.playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{vodId});
            }
        }
    };

    final class GridAdapter extends RecyclerView.Adapter {
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent ignores the layout params in the XML root;
            // onBindViewHolder sets RelativeLayout.LayoutParams explicitly at its end.
            @SuppressLint("InflateParams") View itemLayout = LayoutInflater.from(homeContext.appContext).inflate(R.layout.atv_page_default_item_shortvideob, null);
            return new ItemViewHolder(itemLayout);
        }

        public GridAdapter() {}

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder ih = (ItemViewHolder)holder;
            ih.itemView.setId(position);
            // Registry key; for example, selectedIndex 2 and position 5 give "2_<viewTag>_5".
            ih.itemView.setTag(homeContext.selectedIndex + "_" + viewTag + "_" + position);
            holders.put(position, ih);

            ElementMenuInfo.MenuRecommendContentInfo mi = items.get(position);

            ImageLoader.getInstance();
            ImageLoader.loadImage(ih.thumbnail, mi.poster, R.mipmap.atv_default_420x236, context);
            // A google_play item whose package, named by mi.url, is not installed gets the Google
            // Play label; every other item has the label cleared and hidden.
            if (mi.type.equals("google_play") && !PackageUtil.isAppInstalled(homeContext.appContext, mi.url)) {
                ih.rightText.setText(homeContext.appContext.getString(R.string.googleplay));
                ViewUtil.show(ih.rightText);
            } else {
                ih.rightText.setText("");
                ViewUtil.hide(ih.rightText);
            }

            // The title is trimmed in place, so a title made only of whitespace counts as empty
            // and stays hidden.
            mi.title = mi.title.trim();
            ViewUtil.hide(ih.title);
            if (!TextUtils.isEmpty(mi.title)) {
                ih.title.setText(mi.title);
                ViewUtil.show(ih.title);
                // One ellipsized line while unfocused; onFocusChange widens it to two lines on
                // focus.
                ih.title.setMaxLines(1);
                ih.title.setEllipsize(TextUtils.TruncateAt.END);
            }

            // The formatted text must be at least 3 characters long for subSequence(0, 3). A
            // leading "00:" is dropped, so "00:03:25" becomes "03:25".
            String time = DateUtil.formatDurationWithSeparators((int)mi.duration, ":", ":");
            CharSequence date = time.subSequence(0, 3);
            if (date.equals("00:")) {
                time = time.substring(3);
            }

            // A zero duration is hidden: "00:00:00" becomes "00:00" above and fails this test.
            if (!time.equals("00:00") && !time.isEmpty()) {
                ih.duration.setText(time);
                ViewUtil.show(ih.durationLayout);
            } else {
                ViewUtil.hide(ih.durationLayout);
            }

            // A view count shows "<count><views label>" in the subtitle and the age from
            // createTime in viewsTime; an empty count or "0" hides viewsTime.
            if (!TextUtils.isEmpty(mi.hitCount) && !mi.hitCount.equals("0")) {
                ViewUtil.show(ih.viewsTime);
                time = mi.hitCount + homeContext.appContext.getString(R.string.views);
                ih.subtitle.setText(time);
                ViewUtil.show(ih.subtitle);
                String createTime = Long.toString(mi.createTime);
                time = this.formatTime(createTime);
                // An empty result clears viewsTime.
                ih.viewsTime.setText(time);
            } else {
                ViewUtil.hide(ih.viewsTime);
            }

            // A rebound tile keeps its tag, so the old player under that tag is released before a
            // new one tied to this holder takes its place.
            if (MainApplication.enableUpdates) {
                PlayerRegistry registry = PlayerRegistry.getInstance();
                time = (String)ih.itemView.getTag();
                if (registry.players.containsKey(time)) {
                    registry.players.remove(time).release();
                }

                PreviewPlayer2 p = new PreviewPlayer2(ih);
                registry.players.put(time, p);
            }

            RecommendGrid.this.setMark(ih, mi);
            RecommendGrid.setLockIcon(ih, mi);
            // The page itself handles focus, click and key events for every tile.
            ih.itemView.setOnFocusChangeListener(RecommendGrid.this);
            ih.itemView.setOnClickListener(RecommendGrid.this);
            ih.itemView.setOnKeyListener(RecommendGrid.this);
            // Tile size in pixels: 290x266 by default and 435x399 on full HD.
            int w = 290;
            int h = 266;
            if (DisplayMetricsUtil.isFullHd()) {
                w = 435;
                h = 399;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            ih.itemView.setLayoutParams(params);
        }

        /**
         * Turns a timestamp string into a relative age label. Both times are cut to minute
         * precision before the difference is taken. Examples: 3 h 20 min gives "3 <hour_ago>", 45
         * s gives "1 <min_ago>", 5 days gives "5 <day_ago>" and 40 days gives "1 <mon_ago>".
         */
        private String formatTime(String resultDate) {
            if (TextUtils.isEmpty(resultDate)) {
                return "";
            } else {
                String nowDate = DateUtil.nowFormatted("yyyy-MM-dd HH:mm");
                resultDate = DateUtil.formatTimestamp(Long.valueOf(resultDate), "yyyy-MM-dd HH:mm");

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date fd = sdf.parse(resultDate);
                    Date sd = sdf.parse(nowDate);
                    long time2stamp = fd.getTime();
                    long nowtimestamp = sd.getTime();
                    // Integer division truncates, so 47 hours counts as 1 day.
                    int days = (int)((nowtimestamp - time2stamp) / 86400000L);
                    int hour;
                    int min;
                    if (days == 0) {
                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        fd = sdf.parse(resultDate);
                        sd = sdf.parse(nowDate);
                        time2stamp = fd.getTime();
                        nowtimestamp = sd.getTime();
                        // Both values come from the same difference and are truncated; 95 minutes
                        // gives hour 1.
                        hour = (int)((nowtimestamp - time2stamp) / 3600000L);
                        min = (int)((nowtimestamp - time2stamp) / 60000L);
                        if (hour == 0) {
                            if (min == 0) {
                                // Under one minute is shown as 1, so the label never reads "0".
                                min = 1;
                            }

                            return min + " " + homeContext.appContext.getString(R.string.min_ago);
                        } else {
                            return hour + " " + homeContext.appContext.getString(R.string.hour_ago);
                        }
                    } else {
                        // Anything over 30 days is shown as one month.
                        if (days > 30) {
                            return "1 " + homeContext.appContext.getString(R.string.mon_ago);
                        } else {
                            return days + " " + homeContext.appContext.getString(R.string.day_ago);
                        }
                    }
                } catch (ParseException e) {
                    // A parse failure yields "", which clears viewsTime.
                    e.printStackTrace();
                    return "";
                }
            }
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }
    }

    @SuppressLint("UseSparseArrays")
    public RecommendGrid(PageContext homeContext, View view, Handler handler, MenuSection menuModel) {
        super(homeContext, view, handler, menuModel);
        // init() clears this map each time the page is set up.
        this.holders = new HashMap<>();
    }

    /**
     * Only a RUNNING task is cancelled, and cancel(true) may interrupt its background thread. Once
     * a task is cancelled, AsyncTask calls onCancelled instead of onPostExecute.
     */
    private void cancelPlayTask() {
        if (this.playTask != null && this.playTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.playTask.cancel(true);
        }

    }

    /**
     * Resolves an item id to a stream url through playAuth off the main thread, then hands the url
     * to the tile's player.
     */
    final class PlayUrlTask extends AsyncTask {
        private PreviewPlayer2 player;

        public PlayUrlTask(PreviewPlayer2 player) {
            this.player = player;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            String[] strings = (String[]) params;
            // Skips the request if the task was cancelled before it began.
            if (isCancelled()) {
                return null;
            }
            APIXMediaPlay api = new APIXMediaPlay();
            return api.playAuth(strings[0], "vod", "");
        }

        @Override
        protected final void onPostExecute(Object o) {
            ReturnDefaultElement returnDefault = (ReturnDefaultElement) o;
            if (!isCancelled()) {
                String streamUrl = "";

                // No preview starts, and the poster stays, when the result is null, when
                // TokenCheckUtils handles the code, when the result code is not 0, or when there
                // is no url list.
                if (returnDefault == null) {
                    return;
                }

                if (returnDefault != null) {
                    boolean flag = TokenCheckUtils.handleErrorCode(returnDefault.resultCode, RecommendGrid.this.activity);
                    if (flag) {
                        return;
                    }

                    if (returnDefault.resultCode != 0 || returnDefault.playUrlList == null) {
                        return;
                    }
                }

                PlayUrlSelector.getInstance();
                // selectPlayInfo picks one entry from the list; a null pick leaves the url empty
                // so nothing plays.
                ElementPlayInfo p = PlayUrlSelector.selectPlayInfo(returnDefault.playUrlList);
                if (p == null) {
                    streamUrl = "";
                } else {
                    streamUrl = p.playUrl;
                }

                PreviewPlayer2 player = this.player;
                if (streamUrl != null && !streamUrl.isEmpty()) {
                    player.url = streamUrl;
                    Logger.debug("DefStyleSVideoBPlayer", "Start play:" + player.url);
                    // Removing before posting leaves at most one pending start for this player.
                    player.handler.removeCallbacks(player.startRunnable);
                    player.handler.post(player.startRunnable);
                }

                super.onPostExecute(returnDefault);
            }
        }
    }


    @Override
    protected final void init() {
        ViewUtil.show(this.view);
        this.grid = (ATVHorizontalGridView) this.view;
        this.holders.clear();
        this.adapter = this.new GridAdapter();
        this.grid.removeAllViews();
        this.grid.setAdapter(this.adapter);
    }

    @Override
    protected final void refresh() {
        // Scrolls to the start and focuses the first attached child.
        this.grid.scrollToPosition(0);
        View child = this.grid.getLayoutManager().getChildAt(0);
        ViewUtil.requestFocusSafely(child);
    }

    @Override
    protected final void show() {
        // Scrolls to the last item and focuses it; findViewByPosition returns null if that tile is
        // not laid out yet.
        this.grid.scrollToPosition(this.items.size() - 1);
        View child = this.grid.getLayoutManager().findViewByPosition(this.items.size() - 1);
        ViewUtil.requestFocusSafely(child);
    }

    @Override
    protected final void release() {
        this.grid.scrollToPosition(0);
    }

    @Override
    public final void onClick(View v) {
        // v's id is its adapter position.
        ElementMenuInfo.MenuRecommendContentInfo mi = this.items.get(v.getId());
        // Without previews, the opener gets an empty url and position 0 before the item is opened.
        if (!MainApplication.enableUpdates) {
            ContentOpener opener = new ContentOpener();
            opener.open("", mi.title, 0, this.items, v.getId());
            opener.open(this.homeContext, mi);
        } else {
            ItemViewHolder ih = this.holders.get(v.getId());
            ContentOpener opener = new ContentOpener();
            PreviewPlayer2 player = PlayerRegistry.getInstance().getPlayer(v);
            // A preview counts only if the player has a resolved url. The position is taken only
            // while the player is playing, and is 0 otherwise.
            if (player != null && !TextUtils.isEmpty(player.url)) {
                int position = 0;
                if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()) {
                    position = player.mediaPlayer.getCurrentPosition();
                }

                // Hand over the preview position in seconds
                position /= 1000;
                // For example, 12345 ms becomes 12 after the integer division above.
                opener.open(player.url, mi.title, position, this.items, v.getId());
                // Stops the lookup and the preview and restores the poster and text before the
                // item opens.
                this.cancelPlayTask();
                player.release();
                ViewUtil.hide(ih.surfaceView);
                ViewUtil.show(ih.textLayout);
                ViewUtil.show(ih.thumbnail);
                opener.open(this.homeContext, mi);
            } else {
                opener.open("", mi.title, 0, this.items, v.getId());
                opener.open(this.homeContext, mi);
            }
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Looked up from v on every focus change rather than taken from holders.
        ImageView mIconShadow = v.findViewById(R.id.atv_default_item_image_shadow);
        View mIconLay = v.findViewById(R.id.atv_default_item_image);
        ImageView mEditIcon = v.findViewById(R.id.atv_default_item_tran_icon);
        View mTextLay = v.findViewById(R.id.atv_default_item_text_layout);
        TextView mTitle = v.findViewById(R.id.atv_default_item_maintitle);
        if (hasFocus) {
            ViewUtil.hide(mIconShadow);
            // Focus pulses the tile, shows and shakes the edit icon, expands the title to two
            // lines and sets a background; blur reverses each step.
            ViewAnimUtils.pulse(v);
            mTitle.setMaxLines(2);
            mTitle.setEllipsize(null);
            ViewUtil.show(mEditIcon);
            ViewAnimUtils.shake(mEditIcon);
            mTextLay.setBackgroundResource(R.mipmap.atv_settings_item_bg);
        } else {
            ViewUtil.show(mIconShadow);
            ViewAnimUtils.reversePulse(v);
            ViewUtil.hide(mEditIcon);
            mTitle.setMaxLines(1);
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
            mTextLay.setBackgroundColor(ContextCompat.getColor(this.homeContext.appContext, R.color.transparent));
        }

        if (!MainApplication.enableUpdates) {
            return;
        }
        // Any running lookup is cancelled on both focus gain and focus loss.
        this.cancelPlayTask();
        PreviewPlayer2 player = PlayerRegistry.getInstance().getPlayer(v);
        if (player == null) {
            return;
        }
        ItemViewHolder holder = this.holders.get(v.getId());
        if (hasFocus) {
            ViewUtil.show(holder.surfaceView);
            // Clearing the url makes a click before the new lookup finishes take onClick's
            // no-preview branch.
            player.url = "";
            Message msg = new Message();
            msg.what = 0;
            msg.obj = v;
            // Removing before sending means quick focus moves leave only the last tile's message,
            // which fires 200 ms after focus settles.
            this.previewHandler.removeMessages(0);
            this.previewHandler.sendMessageDelayed(msg, 200L);
        } else {
            this.previewHandler.removeMessages(0);
            // On blur the player is freed and the surface is swapped back for the poster and
            // duration.
            player.release();
            ViewUtil.hide(holder.surfaceView);
            ViewUtil.show(holder.thumbnail);
            ViewUtil.show(holder.duration);
        }
    }

    /**
     * Process-wide map from tile tag to its preview player, shared by every RecommendGrid. Tags
     * include selectedIndex and viewTag, so tiles at the same position stay apart as long as
     * either value differs.
     */
    public static final class PlayerRegistry {
        private static PlayerRegistry instance;
        HashMap<String, PreviewPlayer2> players = new HashMap<>();

        private PlayerRegistry() {
        }

        public static PlayerRegistry getInstance() {
            // Created lazily on the first call.
            if (instance == null) {
                instance = new PlayerRegistry();
            }

            return instance;
        }

        public final PreviewPlayer2 getPlayer(View holder) {
            // Returns null for a view whose tag has no registered player.
            String tag = (String) holder.getTag();
            return players.containsKey(tag) ? players.get(tag) : null;
        }
    }
}
