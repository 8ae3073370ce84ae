/*
 * Shows recommended items as a grid of tiles, and for "news" items plays a muted preview in the
 * focused tile when MainApplication.enableUpdates is set. Binding a news tile gives it the tag
 * "selectedIndex_viewTag_position" and creates a PreviewPlayer, which the process-wide
 * PlayerRegistry stores under that tag. When focus stays on a tile for 200 ms, messageHandler
 * starts a PlayAuthTask. The task requests play authorization on a background thread and then
 * hands the chosen URL to the preview's startPlayback. Clicking a previewing tile opens full
 * playback at the preview's position, and losing focus releases the preview and shows the poster
 * again.
 */
package mn.ralvivo.tv.home.recommend;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaPlay;
import com.tellato.xmedia.elements.ElementMenuInfo;
import com.tellato.xmedia.elements.ElementPlayInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.HashMap;

import mn.ralvivo.tv.MainApplication;
import mn.ralvivo.tv.common.MenuSection;
import mn.ralvivo.tv.heartbeat.PlayUrlSelector;
import mn.ralvivo.tv.home.action.ContentOpener;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.PackageUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class RecommendPlayerPage extends DefaultPage {

    private ATVHorizontalGridView gridView;
    private PlayerAdapter adapter;

    /**
     * Holds the most recent authorization task, so a newer focus or a click can cancel it.
     */
    private PlayAuthTask playTask;
    /**
     * Maps adapter position to the holder last bound there; it is filled in onBindViewHolder and
     * cleared in init. Focus and click handlers use it to reach a tile's views.
     */
    private HashMap<Integer, ItemHolder> holderMap = new HashMap<Integer, ItemHolder>();

    @SuppressLint("UseSparseArrays")
    public RecommendPlayerPage(PageContext pageContext, View view, Handler handler, MenuSection menuSection) {
        super(pageContext, view, handler, menuSection);
    }

    /**
     * Cancels only a task that is RUNNING; the cancel flag makes doInBackground and onPostExecute
     * skip their work.
     */
    private void cancelPlayTask() {
        if (this.playTask != null && this.playTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.playTask.cancel(true);
        }
    }

    @Override
    protected final void init() {
        ViewUtil.show(this.view);
        this.gridView = (ATVHorizontalGridView) this.view;
        // Holders from an earlier adapter are removed before the new adapter binds fresh ones.
        this.holderMap.clear();
        this.adapter = new PlayerAdapter();

        this.gridView.removeAllViews();
        this.gridView.setAdapter(this.adapter);
    }

    @Override
    protected final void refresh() {
        this.gridView.scrollToPosition(0);
        ViewUtil.requestFocusSafely(this.gridView.getLayoutManager().getChildAt(0));
    }

    @Override
    protected final void show() {
        // Same as in the grid page: enters the page at its last item and focuses it.
        this.gridView.scrollToPosition(this.items.size() - 1);
        ViewUtil.requestFocusSafely(this.gridView.getLayoutManager().findViewByPosition(this.items.size() - 1));
    }

    @Override
    protected final void release() {
        this.gridView.scrollToPosition(0);
    }

    @Override
    public final void onClick(View v) {

        // The view id is the adapter position, set in onBindViewHolder.
        ElementMenuInfo.MenuRecommendContentInfo content = this.items.get(v.getId());

        // Without updates there is no preview, so ContentOpener first gets an empty URL and
        // position 0, then opens the item.
        if (!MainApplication.enableUpdates) {
            ContentOpener contentOpener = new ContentOpener();
            contentOpener.open("", content.title, 0, this.items, v.getId());
            contentOpener.open(this.homeContext, content);
            return;
        }

        ItemHolder itemHolder = this.holderMap.get(v.getId());

        ContentOpener contentOpener = new ContentOpener();
        PreviewPlayer preview = PlayerRegistry.getInstance().getPreview(v);

        // No registered preview, or no URL yet (authorization still pending or failed), gives the
        // same plain open as above.
        if (preview == null || TextUtils.isEmpty(preview.playUrl)) {
            contentOpener.open("", content.title, 0, this.items, v.getId());
            contentOpener.open(this.homeContext, content);
            return;
        }

        // Continue from the preview's position, in seconds
        int pos = preview.mediaPlayer != null && preview.mediaPlayer.isPlaying() ? preview.mediaPlayer.getCurrentPosition() : 0;
        contentOpener.open(preview.playUrl, content.title, pos / 1000, this.items, v.getId());

        // The preview is torn down before the content opens, so two players never decode at the
        // same time and the tile is reset to its poster.
        cancelPlayTask();
        preview.release();
        ViewUtil.hide(itemHolder.surfaceView);
        ViewUtil.show(itemHolder.textLayout);
        ViewUtil.show(itemHolder.image);
        contentOpener.open(this.homeContext, content);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The base handler always runs; the preview logic below only applies when updates are
        // enabled and the tile has a registered preview.
        super.onFocusChange(v, hasFocus);

        if (!MainApplication.enableUpdates) {
            return;
        }

        // Any focus change, gained or lost, cancels an authorization still in flight.
        cancelPlayTask();

        PreviewPlayer preview = PlayerRegistry.getInstance().getPreview(v);

        if (preview == null) {
            return;
        }

        ItemHolder itemHolder = this.holderMap.get(v.getId());

        if (hasFocus) {
            ViewUtil.show(itemHolder.surfaceView);
            // Clearing the URL means a click before the new authorization completes takes the
            // plain open path in onClick.
            preview.playUrl = "";
            // Start the preview only after the focus has rested for a moment
            Message objMessage = new Message();
            objMessage.what = 0;
            objMessage.obj = v;
            // Only one start request is queued at a time, so moving quickly across tiles starts a
            // request only for the tile where focus stays for 200 ms.
            messageHandler.removeMessages(0);
            messageHandler.sendMessageDelayed(objMessage, 200);

        } else {
            // Removing the queued start request means a tile that loses focus within 200 ms never
            // requests authorization.
            messageHandler.removeMessages(0);
            preview.release();
            ViewUtil.hide(itemHolder.surfaceView);
            ViewUtil.show(itemHolder.textLayout);
            ViewUtil.show(itemHolder.image);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 0) {

                // The previous task is cancelled again at this point, so only the tile that still
                // holds focus gets a playback URL.
                RecommendPlayerPage.this.cancelPlayTask();

                View v = (View) msg.obj;
                PreviewPlayer preview = PlayerRegistry.getInstance().getPreview(v);
                // The asset id comes from the item at the tile's position, found through the view
                // id.
                String assetId = RecommendPlayerPage.this.items.get(v.getId()).resAssetId;

                RecommendPlayerPage.this.playTask = new PlayAuthTask(preview);
                // The thread-pool executor lets this request run alongside other AsyncTasks
                // instead of waiting behind them on the serial executor.
                playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{assetId});
            }
        }
    };

    /**
     * Carries one PreviewPlayer from the focus handler to the UI thread. doInBackground makes the
     * network authorization call, and onPostExecute chooses a URL and starts the preview.
     */
    final class PlayAuthTask extends AsyncTask {

        private PreviewPlayer preview;

        public PlayAuthTask(PreviewPlayer preview) {
            this.preview = preview;
        }

        @Override
        protected final Object doInBackground(Object[] par) {

            // The String array given to executeOnExecutor arrives as the varargs array, so
            // objects[0] is the asset id.
            String[] objects = (String[]) par;

            if (isCancelled()) {
                return null;
            }

            APIXMediaPlay apiXMediaPlay = new APIXMediaPlay();
            // The call is for "vod" content with an empty third argument, and its result goes
            // unchanged to onPostExecute.
            ReturnDefaultElement returnElement = apiXMediaPlay.playAuth(objects[0], "vod", "");

            return returnElement;
        }

        @Override
        protected final void onPostExecute(Object result) {

            ReturnDefaultElement returnElement = (ReturnDefaultElement) result;

            // A task cancelled after its request finished still ends here; this check keeps it
            // from starting a preview.
            if (!isCancelled()) {

                if (returnElement == null) {
                    return;
                }

                if (returnElement != null) {
                    // When TokenCheckUtils reports that it handled the result code, nothing more
                    // is done for this tile.
                    if (TokenCheckUtils.handleErrorCode(returnElement.resultCode, RecommendPlayerPage.this.activity)) {
                        return;
                    }

                    // Only result code 0 with a non-null URL list goes on; otherwise the preview
                    // keeps its empty URL and the poster stays.
                    if (returnElement.resultCode != 0 ||
                            returnElement.playUrlList == null) {
                        return;
                    }
                }

                ElementPlayInfo playInfo = PlayUrlSelector.getInstance().selectPlayInfo(returnElement.playUrlList);
                // When the selector returns no play info, the URL becomes the empty string and
                // playback does not start.
                String playUrl = playInfo == null ? "" : playInfo.playUrl;

                PreviewPlayer preview = this.preview;
                if (playUrl != null && !playUrl.isEmpty()) {
                    preview.playUrl = playUrl;
                    Logger.debug("DefaultPageNewsPlayer", "Start play:" + preview.playUrl);

                    // Any queued start is removed before posting, so a single startPlayback runs
                    // with the new URL.
                    preview.handler.removeCallbacks(preview.startPlayback);
                    preview.handler.post(preview.startPlayback);
                }

                super.onPostExecute(returnElement);
            }
        }
    }

    /** Keeps the preview players of the news tiles, keyed by the tile's tag. */
    public static final class PlayerRegistry {

        /**
         * Keyed by view tag, so previews survive holder recycling but are replaced on the next
         * bind at the same tag.
         */
        HashMap<String, PreviewPlayer> previews = new HashMap<String, PreviewPlayer>();
        private static PlayerRegistry instance;

        private PlayerRegistry() {
        }

        /**
         * Lazily created single instance shared by all pages; it is created only on first use.
         */
        public static PlayerRegistry getInstance() {

            if (instance == null) {
                instance = new PlayerRegistry();
            }
            return instance;
        }

        /**
         * Returns null for a view with no registered preview, including every non-news tile.
         */
        public final PreviewPlayer getPreview(View v) {
            String tag = (String) v.getTag();
            if (this.previews.containsKey(tag)) {
                return this.previews.get(tag);
            }
            return null;
        }
    }

    final class PlayerAdapter extends RecyclerView.Adapter {

        @Override
        public final int getItemCount() {
            return RecommendPlayerPage.this.items.size();
        }

        @SuppressLint("InflateParams")
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(RecommendPlayerPage.this.homeContext.appContext).inflate(R.layout.atv_page_default_item, null);
            return new ItemHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;

            itemHolder.itemView.setId(position);
            // The tag joins the home's selected index, the page's viewTag and the position; for
            // example "2_news_4". It keys the registry and must be unique across pages.
            itemHolder.itemView.setTag(RecommendPlayerPage.this.homeContext.selectedIndex
                    + "_" + RecommendPlayerPage.this.viewTag + "_" + position);

            // Overwrites any holder recorded earlier for the same position.
            RecommendPlayerPage.this.holderMap.put(position, itemHolder);

            ElementMenuInfo.MenuRecommendContentInfo content = RecommendPlayerPage.this.items.get(position);
            ImageLoader.getInstance().loadImage(itemHolder.image, content.poster, R.mipmap.atv_default_420x236, RecommendPlayerPage.this.context);
            itemHolder.shadowImage.setBackgroundColor(Color.TRANSPARENT);

            // For "google_play" items the url is used as a package name, and the Google Play label
            // is shown only if that app is not installed.
            if (content.type.equals("google_play")) {
                if (!PackageUtil.isAppInstalled(RecommendPlayerPage.this.homeContext.appContext, content.url)) {
                    itemHolder.rightText.setText(RecommendPlayerPage.this.homeContext.appContext.getString(R.string.googleplay));
                    ViewUtil.show(itemHolder.rightText);
                } else {
                    itemHolder.rightText.setText("");
                    ViewUtil.hide(itemHolder.rightText);
                }
            } else {
                itemHolder.rightText.setText("");
                ViewUtil.hide(itemHolder.rightText);
            }

            ViewUtil.show(itemHolder.textLayout);

            // Trimmed titles are written back into the item, as in the grid page.
            content.title = content.title.trim();
            ViewUtil.hide(itemHolder.mainTitle);
            if (!TextUtils.isEmpty(content.title)) {
                itemHolder.mainTitle.setText(content.title);
                ViewUtil.show(itemHolder.mainTitle);
            }

            content.subtitle = content.subtitle.trim();

            ViewUtil.hide(itemHolder.subTitle);
            if (!TextUtils.isEmpty(content.subtitle)) {
                itemHolder.subTitle.setText(content.subtitle);
                ViewUtil.show(itemHolder.subTitle);
            } else {
                itemHolder.subTitle.setText("");
            }

            // The text block is hidden when neither title is visible.
            if (!ViewUtil.isVisible(itemHolder.mainTitle) && !ViewUtil.isVisible(itemHolder.subTitle)) {
                ViewUtil.hide(itemHolder.textLayout);
            }

            // Drop a leading zero hour from the duration
            String durationStr = DateUtil.formatDurationWithSeparators((int) content.duration, ":", ":");
            if (durationStr.subSequence(0, 3).equals("00:")) {
                durationStr = durationStr.substring(3);
            }

            // A duration of "00:00" hides the duration label and removes title padding. Any other
            // value adds 105 px (full-HD) or 70 px of right padding to make room for the label.
            if (!durationStr.equals("00:00")) {
                itemHolder.durationText.setText(durationStr);

                boolean isFullHd = DisplayMetricsUtil.isFullHd();
                itemHolder.mainTitle.setPadding(10, 0, isFullHd ? 105 : 70, 0);
                itemHolder.subTitle.setPadding(10, 0, isFullHd ? 105 : 70, 0);

                ViewUtil.show(itemHolder.durationText);
            } else {
                itemHolder.mainTitle.setPadding(0, 0, 0, 0);
                itemHolder.subTitle.setPadding(0, 0, 0, 0);
                ViewUtil.hide(itemHolder.durationText);
            }

            // Runs only when updates are enabled; otherwise registry entries and surface
            // visibility are left as they are.
            if (MainApplication.enableUpdates) {
                if (content.type.equals("news")) {
                    PlayerRegistry registry = PlayerRegistry.getInstance();
                    String tag = (String) itemHolder.itemView.getTag();

                    // A preview left at this tag from an earlier bind is released before it is
                    // replaced, so its MediaPlayer is freed.
                    if (registry.previews.containsKey(tag)) {
                        registry.previews.remove(tag).release();
                    }

                    PreviewPlayer preview = new PreviewPlayer(itemHolder);
                    registry.previews.put(tag, preview);
                } else {
                    // Non-news tiles hide the surface, and any preview bound earlier at this tag
                    // is released and removed.
                    ViewUtil.hide(itemHolder.surfaceView);
                    PlayerRegistry registry = PlayerRegistry.getInstance();
                    String tag = (String) itemHolder.itemView.getTag();
                    if (registry.previews.containsKey(tag)) {
                        registry.previews.remove(tag).release();
                    }
                }
            }

            RecommendPlayerPage.this.setMark(itemHolder, content);
            RecommendPlayerPage.this.setLockIcon(itemHolder, content);

            // A missing flag is stored as "Y"; only "N" hides the text block.
            if (TextUtils.isEmpty(content.isDisplayTitle)) {
                content.isDisplayTitle = "Y";
            }

            if (content.isDisplayTitle.equals("N")) {
                ViewUtil.hide(itemHolder.textLayout);
            }

            itemHolder.itemView.setOnFocusChangeListener(RecommendPlayerPage.this);
            itemHolder.itemView.setOnClickListener(RecommendPlayerPage.this);
            itemHolder.itemView.setOnKeyListener(RecommendPlayerPage.this);

            // Tiles are 435x236 on full-HD displays and 290x157 otherwise, a little larger than
            // the preview surface.
            int width = DisplayMetricsUtil.isFullHd() ? 435 : 290;
            int height = DisplayMetricsUtil.isFullHd() ? 236 : 157;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            itemHolder.itemView.setLayoutParams(lp);
        }
    }
}
