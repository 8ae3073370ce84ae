/*
 * Drives the live-TV channel browser: a horizontal row of categories above a two-column grid of
 * channels. CategoryLoadTask fetches the live categories, puts the built-in "all" and "favorites"
 * entries in front, installs CategoryAdapter and starts the first "all" channel query. Focusing a
 * category swaps the contents of the shared channels list, taken either from channelCache or from
 * a new ChannelLoadTask or FavoritesLoadTask. Results that are kept reach the grid through
 * notifyChannelsChanged. selectedCategoryId ties the pieces together: a late task result whose
 * category no longer matches it is dropped. D-pad presses at the edges of either grid are handed
 * to ChannelListListener.
 */
package mn.ralvivo.tv.home.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaLive;
import com.tellato.xmedia.acpi.APIXMediaRecord;
import com.tellato.xmedia.acpi.APIXMediaVod;
import com.tellato.xmedia.elements.ElementCategoryInfo;
import com.tellato.xmedia.elements.ElementChannelInfo;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ralvivo.tv.ThemeStyle;
import ralvivo.tv.live.ChannelRepository;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;
import mn.ralvivo.tv.view.ATVVerticalGridView;

/**
 * Data management and events for channel list.
 *
 * Loading channels and categories.
 * Managing the Adapter for list item.
 */
public final class ChannelListPanel {

    Activity activity;
    private View rootView;

    public ATVHorizontalGridView categoryGrid;
    ATVVerticalGridView channelGrid;

    /**
     * Single list backing ChannelAdapter, which reads this field on every bind; the shown code
     * only clears and refills it in place, so the adapter always sees the current category's
     * channels.
     */
    public ArrayList<ElementChannelInfo> channels;
    /* Category list information */
    ArrayList<ElementCategoryInfo> categories = null;

    /**
     * Per-category results keyed by category id, including "all" and "favorites". A query that
     * returns nothing stores an empty list, so containsKey is true for an empty category and a
     * later focus of a non-favorites category reads the empty entry instead of querying again.
     */
    public HashMap<String, ArrayList<ElementChannelInfo>> channelCache;

    /**
     * Set when DPAD_DOWN moves focus from the category row into the channel grid, and cleared on
     * every other category key press; the focus-lost branch of CategoryAdapter.onFocusChange reads
     * it to decide whether the category keeps its highlight color.
     */
    boolean contentFocused = false;
    /**
     * First channel of the latest non-empty "all" list, whether freshly loaded or taken from the
     * cache; selecting other categories leaves it unchanged.
     */
    public ElementChannelInfo currentChannel;

    /**
     * Starts as "all", so focusing the "All" item while it is still selected starts no query; the
     * initial "all" load comes from CategoryLoadTask instead.
     */
    String selectedCategoryId = "all";

    /**
     * Category name left in its highlight color when focus moved down into the channel grid;
     * resetFocusedColor restores the normal color and forgets it.
     */
    TextView focusedNameView;
    private ChannelAdapter channelAdapter;

    private ChannelLoadTask channelTask;
    public CategoryLoadTask categoryTask;
    FavoritesLoadTask favoritesTask;

    /**
     * Host hooks: the navigate methods are called when focus leaves the panel at an edge, and
     * onChannelsReady fires only after an "all" list with at least one channel is in place and
     * currentChannel is set.
     */
    public interface ChannelListListener {
        void onNavigateLeft();

        void onNavigateRight();

        void onNavigateUp();

        void onChannelsReady();
    }

    ChannelListListener callback;

    public ChannelListPanel(Activity activity, View rootView, ChannelListListener callback) {
        this.activity = activity;
        this.rootView = rootView;
        this.callback = callback;

        this.channels = new ArrayList<>();
        this.channelCache = new HashMap<>();

        categoryGrid = this.rootView.findViewById(R.id.home_atv_ottlive_category);
        channelGrid = this.rootView.findViewById(R.id.home_atv_ottlive_category_content);
        channelGrid.setNumColumns(2);
    }

    /**
     * Request query channel list task.
     *
     * @param categoryId query category id
     * @param pageSize page size
     */
    final void loadChannels(String categoryId, int pageSize) {
        // Stops any running channel or favorites query before starting a new one; a result that
        // still arrives for another category is dropped by the selectedCategoryId check in
        // onPostExecute.
        cancelLoading();
        channelTask = new ChannelLoadTask();
        // The page size travels as a String because the task's params are String, and
        // doInBackground parses it back. The thread pool executor lets the query run alongside
        // other AsyncTasks rather than queue behind them on the default serial executor.
        channelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                categoryId, String.valueOf(pageSize));
    }

    public final boolean isCategoryEmpty() {
        return categories == null || categories.isEmpty();
    }

    /**
     * Cancel the running channel and favorites query tasks.
     */
    final void cancelLoading() {
        // Only RUNNING tasks are cancelled; PENDING and FINISHED ones are left alone. cancel(true)
        // may interrupt the worker thread, and a cancelled AsyncTask gets onCancelled instead of
        // onPostExecute, so its result never touches channels.
        if (channelTask != null && channelTask.getStatus() == AsyncTask.Status.RUNNING) {
            channelTask.cancel(true);
        }
        if (favoritesTask != null && favoritesTask.getStatus() == AsyncTask.Status.RUNNING) {
            favoritesTask.cancel(true);
        }
    }

    /**
     * Refresh the channel list adapter, creating it on first use.
     */
    final void notifyChannelsChanged() {
        // The adapter is created lazily on the first refresh, so channelGrid has no adapter before
        // then; later calls only redraw from the shared channels list.
        if (channelAdapter == null) {
            channelAdapter = new ChannelAdapter();
            channelGrid.setAdapter(channelAdapter);
        } else {
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reset focus color for selected category.
     */
    public final void resetFocusedColor() {
        // Does nothing when no name is held, so ChannelAdapter.onKey can call it on every sideways
        // exit.
        if (focusedNameView != null) {
            focusedNameView.setTextColor(ContextCompat.getColor(activity, R.color.color_d1d1d1));
            focusedNameView = null;
        }
    }

    /* Request task for query category list the ui. */
    public final class CategoryLoadTask extends AsyncTask<String, Void, Object> {

        @Override
        protected final Object doInBackground(String... args) {
            // Queries the live categories, passing args[0] through as the second argument, so the
            // caller must execute the task with at least one String.
            APIXMediaVod vodAPI = new APIXMediaVod();
            return vodAPI.queryCategoryListByID("live", args[0]);
        }

        @Override
        protected final void onPostExecute(Object resultObj) {
            ReturnDefaultElement data = (ReturnDefaultElement) resultObj;
            // When handleErrorCode returns true for the result code, the whole result is ignored.
            // A null result still builds the two built-in categories and starts the "all" load.
            if (data == null || !TokenCheckUtils.handleErrorCode(data.resultCode, activity)) {
                ArrayList<ElementCategoryInfo> categoryList = null;
                if (data != null && data.categorys != null && !data.categorys.isEmpty()) {
                    categoryList = data.categorys;
                }
                // The list is rebuilt from scratch: index 0 is "all", index 1 is "favorites", and
                // server categories follow from index 2. The key handler works on positions, so
                // position 0 is the left edge and categories.size() - 1 the right edge.
                categories = new ArrayList<>();
                ElementCategoryInfo category = new ElementCategoryInfo();
                category.categoryName = activity.getString(R.string.all_channels);
                category.categoryId = "all";
                categories.add(0, category);

                ElementCategoryInfo favoritesCategory = new ElementCategoryInfo();
                favoritesCategory.categoryName = activity.getString(R.string.favorites);
                favoritesCategory.categoryId = "favorites";
                categories.add(1, favoritesCategory);

                if (categoryList != null) {
                    categories.addAll(categoryList);
                }

                // A fresh CategoryAdapter is installed instead of notifying the old one; then the
                // "all" channels are requested with page size -1, which is passed unchanged to
                // queryAllChannel.
                categoryGrid.setAdapter(new CategoryAdapter());
                loadChannels("all", -1);
                if (categoryList != null) {
                    super.onPostExecute(data);
                }
            }
        }
    }

    /* UI Recycler view holder of category. */
    final class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.navigation_item_name);
        }
    }

    /* Data adapter of category list. */
    final class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder>
            implements View.OnKeyListener, View.OnFocusChangeListener {

        @Override
        public final int getItemCount() {
            return (categories == null ? 0 : categories.size());
        }

        @Override
        public final void onBindViewHolder(CategoryViewHolder holder, int position) {
            ElementCategoryInfo category = categories.get(position);
            holder.nameView.setText(category.categoryName);
            // The position is stored as the view id so the shared key and focus listeners can map
            // a view back to categories; it is rewritten on every bind because item views are
            // recycled.
            holder.itemView.setId(position);
            holder.itemView.setOnKeyListener(this);
            holder.itemView.setOnFocusChangeListener(this);
        }

        @SuppressLint("InflateParams")
        @Override
        public final CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.home_navigation_item, null);
            return new CategoryViewHolder(view);
        }

        @Override
        public final void onFocusChange(final View view, boolean hasFocus) {
            // Recovers the category position written into the view id by onBindViewHolder.
            int position = view.getId();
            TextView nameView = view.findViewById(R.id.navigation_item_name);
            View line = view.findViewById(R.id.navigation_item_line);
            if (hasFocus) {
                TextPaint textPaint = nameView.getPaint();
                //Default theme
                if(ThemeStyle.theme == 0){
                    nameView.setTextColor(ContextCompat.getColor(activity, R.color.color_ff1d58));
                    line.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_ff1d58));
                }else if(ThemeStyle.theme == 1){
                    //Red theme
                    nameView.setTextColor(ContextCompat.getColor(activity, R.color.color_bd0307));
                }

                if(!textPaint.isFakeBoldText()) {
                    textPaint.setFakeBoldText(true);
                }
                ViewAnimUtils.pulse(view);

                //update channel list for the selected category
                String categoryId = categories.get(position).categoryId;
                // Nothing reloads when the focused category is already the selected one, so moving
                // focus away and back to the same item does not re-query. On a change the grid is
                // emptied first, so the old category's channels never show while the new list
                // loads.
                if (!categoryId.equals(selectedCategoryId)) {
                    selectedCategoryId = categoryId;
                    channels.clear();
                    notifyChannelsChanged();
                    // Favorites are queried again on every selection rather than read from
                    // channelCache.
                    if(categoryId.equals("favorites")){
                        cancelLoading();
                        favoritesTask = new FavoritesLoadTask();
                        favoritesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else if(categoryId.equals("all")){
                        // A cached non-empty "All" list also resets currentChannel to its first entry
                        // and fires onChannelsReady, the same as a fresh load in ChannelLoadTask.
                        if (channelCache.containsKey(categoryId)) {
                            channels.clear();
                            channels.addAll(channelCache.get(categoryId));
                            if (!channels.isEmpty()) {
                                currentChannel = channels.get(0);
                            }
                            notifyChannelsChanged();
                            if (!channels.isEmpty()) {
                                callback.onChannelsReady();
                            }
                        } else {
                            loadChannels(categoryId, 50);
                        }
                    } else {
                        // Unlike the "all" branch, a cached category neither changes
                        // currentChannel nor calls onChannelsReady.
                        if (channelCache.containsKey(categoryId)) {
                            channels.clear();
                            channels.addAll(channelCache.get(categoryId));
                            notifyChannelsChanged();
                        } else {
                            loadChannels(categoryId, 30);
                        }
                    }
                }
            } else {
                TextPaint textPaint = nameView.getPaint();
                // Focus is leaving this item. After a DOWN press into the channel grid, the name
                // keeps its highlight color (theme 0 also clears the underline) and is remembered
                // in focusedNameView for resetFocusedColor. Otherwise the name and underline
                // return to normal.
                if(contentFocused){
                    focusedNameView = nameView;
                    int colors;
                    if(ThemeStyle.theme == 0){
                        colors = ContextCompat.getColor(activity, R.color.color_ff1d58);
                        nameView.setTextColor(colors);
                        line.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
                    }else if(ThemeStyle.theme == 1){
                        colors = ContextCompat.getColor(activity, R.color.color_bd0307);
                        nameView.setTextColor(colors);
                    }
                }else {
                    int colors = ContextCompat.getColor(activity, R.color.color_d1d1d1);
                    nameView.setTextColor(colors);
                    line.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
                }
                // Bold is switched on when focus arrives and off here; each guard touches the
                // paint only when its state actually changes.
                if(textPaint.isFakeBoldText()) {
                    textPaint.setFakeBoldText(false);
                }
                ViewAnimUtils.reversePulse(view);
            }
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int position = view.getId();
                // Index of the final category; with the two built-in entries and three server
                // categories it is 4, so RIGHT on position 4 hands focus to the host.
                int last = categories.size() - 1;
                // Cleared on every key press so that only a DOWN press marks the next focus loss
                // as a move into the channel grid.
                contentFocused = false;

                // Returning true consumes the key; a break falls through to return false and
                // leaves focus movement within the row to the default handling.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (position == 0) {
                            if (callback != null) {
                                callback.onNavigateLeft();
                                return true;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (position == last) {
                            if (callback != null) {
                                callback.onNavigateRight();
                                return true;
                            }
                        }
                        break;
                    // UP leaves the panel from any position whenever a callback is set.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (callback != null) {
                            callback.onNavigateUp();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // DOWN is not consumed: after asking channelGrid for focus it still
                        // returns false.
                        ViewUtil.requestFocusSafely(channelGrid);
                        contentFocused = true;
                        break;
                    default:
                }
            }
            return false;
        }
    }


    /* Request query channels for the selected category. */
    final class ChannelLoadTask extends AsyncTask<String, Void, Object> {
        /**
         * Filled in by doInBackground from the execute arguments; onPostExecute reads categoryId
         * to match the result against selectedCategoryId.
         */
        String categoryId = "";
        int pageSize = -1;

        @Override
        protected final Object doInBackground(String... args) {
            // Skips the network call when the task was cancelled before it began running.
            if (isCancelled()) {
                return null;
            }
            APIXMediaLive liveAPI = new APIXMediaLive();
            categoryId = args[0];
            pageSize = Integer.parseInt(args[1]);
            // "all" is sent as a null category id so the API is asked for channels across every
            // category; the query always starts at offset 0.
            String cateId = categoryId.equals("all") ? null : categoryId;
            return liveAPI.queryAllChannel(0, pageSize, cateId);
        }

        @Override
        protected final void onPostExecute(Object resultObj) {
            ReturnDefaultElement data = (ReturnDefaultElement) resultObj;
            // Same error gate as CategoryLoadTask: when handleErrorCode returns true for the
            // result code, the list is left untouched.
            if (data == null || !TokenCheckUtils.handleErrorCode(data.resultCode, activity)) {
                // Drops late results. If the user focuses category B while A is loading, A's
                // result arrives with categoryId A != selectedCategoryId B and is discarded,
                // leaving B's own load or cached list in place.
                if (isCancelled() || !selectedCategoryId.equals(categoryId)) {
                    //cancel or selected category was changed.
                    return;
                }
                // An empty or failed result is cached as an empty list, so the category is not
                // queried again on its next focus, and the grid is cleared.
                if (data == null || data.channels == null || data.channels.isEmpty()) {
                    channelCache.put(categoryId, new ArrayList<>());
                    channels.clear();
                    notifyChannelsChanged();
                    return;
                }
                channels.clear();
                channels.addAll(data.channels);
                // Only "all" results are published to ChannelRepository, set currentChannel and
                // notify the host; channels is non-empty at this point, so get(0) is in range.
                if (categoryId.equals("all")) {
                    ChannelRepository.getInstance().setChannels(data.channels);
                    currentChannel = channels.get(0);
                    callback.onChannelsReady();
                }
                // The cache keeps the API's own list object while channels holds a copy of its
                // elements, so clearing channels later does not empty the cache entry.
                channelCache.put(categoryId, data.channels);
                notifyChannelsChanged();
                super.onPostExecute(data);
            }
        }
    }


    /** Request query favorite list for account. */
    final class FavoritesLoadTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected final Object doInBackground(Void... args) {
            if (isCancelled()) {
                return null;
            }
            APIXMediaRecord recordAPI = new APIXMediaRecord();
            // Fetches live favorites from offset 0, with -1 passed unchanged as the count
            // argument.
            return recordAPI.getFavorites("live", 0, -1);
        }

        @Override
        protected final void onPostExecute(Object resultObj) {
            ReturnDefaultElement data = (ReturnDefaultElement) resultObj;
            if (data == null || !TokenCheckUtils.handleErrorCode(data.resultCode, activity)) {
                // Discarded if the user moved to another category while favorites were loading.
                if (isCancelled() || !selectedCategoryId.equals("favorites")) {
                    //cancel or selected category was changed.
                    return;
                }
                if (data == null || data.contents == null || data.contents.isEmpty()) {
                    channelCache.put("favorites", new ArrayList<>());
                    channels.clear();
                    notifyChannelsChanged();
                    return;
                }
                // Each favorite entry is copied into a new ElementChannelInfo carrying the fields
                // the grid binds (logo, name, lock) and the fields onClick uses (id, name,
                // schedule), and each copy is flagged isFavorites.
                ArrayList<ElementChannelInfo> list = new ArrayList<>();
                for (int i = 0; i < data.contents.size(); i++) {
                    ElementContentInfo content = data.contents.get(i);
                    ElementChannelInfo channel = new ElementChannelInfo();
                    channel.channelName = content.channelName;
                    channel.scheduleId = content.scheduleId;
                    channel.channelId = content.channelId;
                    channel.isLock = content.isLock;
                    channel.isFavorites = true;
                    channel.logo = content.logo;
                    list.add(channel);
                }
                channels.clear();
                channels.addAll(list);
                channelCache.put("favorites", list);
                notifyChannelsChanged();
                super.onPostExecute(data);
            }
        }
    }

    /* Recycler view holder for list item. */
    final class ChannelViewHolder extends RecyclerView.ViewHolder {

        private ImageView logoView;
        private TextView nameView;
        private ImageView lockIcon;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.channel_logo);
            lockIcon = itemView.findViewById(R.id.channel_lock_icon);
            nameView = itemView.findViewById(R.id.channel_name);
        }
    }

    /* Data adapter for channels list. */
    final class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder>
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

        @Override
        public final int getItemCount() {
            return (channels == null ? 0 : channels.size());
        }

        @Override
        public final void onBindViewHolder(ChannelViewHolder holder, int position) {
            ElementChannelInfo channel = channels.get(position);
            ImageLoader.getInstance().loadImage(holder.logoView, channel.logo, R.mipmap.atv_item_apps_bg_default, activity);

            holder.nameView.setText(channel.channelName);

            // The lock icon is set on every bind, one way or the other, because a recycled view
            // keeps the previous item's visibility.
            if (channel.isLock) {
                ViewUtil.show(holder.lockIcon);
            } else {
                ViewUtil.hide(holder.lockIcon);
            }

            // Position stored as the view id for onClick and onKey, and rewritten on each bind
            // because views are recycled.
            holder.itemView.setId(position);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnFocusChangeListener(this);
            holder.itemView.setOnKeyListener(this);
        }

        @Override
        public final void onClick(View view) {
            ElementChannelInfo channel = channels.get(view.getId());
            // Opens the live player for the clicked channel; -1 and null are passed through
            // unchanged.
            ActivityLauncher.openLiveChannel(
                    activity, -1, channel.channelId, channel.channelName, channel.scheduleId, null);
        }

        @SuppressLint("InflateParams")
        @Override
        public final ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.atv_page_ottlive_channel_item, null);
            return new ChannelViewHolder(view);
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                ViewAnimUtils.pulse(view);
            } else {
                ViewAnimUtils.reversePulse(view);
            }
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int index = view.getId();
                // Position in the two-column grid: an even index is the left column, an odd index
                // the right column, and indexes 0 and 1 form the top row. For index 3, 3 % 2 = 1,
                // so LEFT stays in the grid, and (3 + 1) % 2 = 0, so RIGHT leaves to the host.
                int left = 0;
                int columns = 2;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Leaving sideways first clears the category highlight kept while
                        // contentFocused was set.
                        if (index % columns == left && callback != null) {
                            resetFocusedColor();
                            callback.onNavigateLeft();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if ((index + 1) % columns == 0 && callback != null) {
                            resetFocusedColor();
                            callback.onNavigateRight();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // UP from the top row returns focus to the category row; from lower rows
                        // it falls through to return false and the grid moves up a row.
                        if (index < columns) {
                            ViewUtil.requestFocusSafely(categoryGrid);
                            return true;
                        }
                    default:
                }
            }
            return false;
        }
    }
}
