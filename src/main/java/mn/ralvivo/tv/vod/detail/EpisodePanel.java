/*
 * Shows a title's episodes as a horizontal grid, with a row of page tabs above it unless the
 * template is VARIETY. The constructor copies the episode list, and bind builds the tabs and loads
 * page 0 (or every episode for VARIETY) into the adapter. Focusing a tab swaps in that page's
 * episodes, read through a lazy page cache, and reattaches the adapter. DPAD keys move focus along
 * the tabs, UP from an episode returns to the selected tab, and suppressFocus coordinates those
 * two paths. Clicking an episode either opens a YouTube link from the content's app entries or
 * starts in-app playback at the episode's overall index, built from the selected tab id and the
 * page size.
 */
package mn.ralvivo.tv.vod.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementEpisodeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;
import mn.ralvivo.tv.vod.ATVVodDetailActivity;

@SuppressLint("UseSparseArrays")
public final class EpisodePanel extends DetailPresenter {

    private EpisodeAdapter adapter;
    private ATVHorizontalGridView gridView;
    private View titleView;
    private LinearLayout titleLayout;
    /**
     * Number of tabs; stays 0 for VARIETY content, because bind builds no tabs there.
     */
    private int pageCount;
    /**
     * Episodes per tab: 10 when there are up to 80 episodes, otherwise the count divided by 8
     * rounded up; stays 0 for VARIETY.
     */
    private int pageSize;
    private String contentId = "";
    /**
     * View id of the tab whose page is shown, which is 1024 plus the page number. It stays 0 for
     * VARIETY, where pageSize is also 0, so onClick's index works out to the position itself.
     */
    private int selectedPageId = 0;
    private TextView selectedTab = null;
    /**
     * Set by DPAD_UP from an episode. It is cleared by the next key-down on a tab, or by the next
     * focus landing on a tab other than the shown page, and that focus is then kept from switching
     * pages.
     */
    private boolean suppressFocus = false;
    private int clickedId = -1;
    private ElementContentInfo contentInfo;
    // Moves focus between the page tabs, whose view ids start at 1024
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public final boolean onKey(View view, int code, KeyEvent event) {
            // Only key-down events move focus; key-up is left unhandled.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            suppressFocus = false;
            int viewId = view.getId();
            if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
                // LEFT on the first tab is not consumed, so default handling can move focus out of
                // the row.
                if (viewId != 1024) {
                    ViewUtil.setFocusable(view, false);
                    // Tabs were added in order, so the child index is the id minus 1024; from id
                    // 1026, LEFT focuses child 1.
                    ViewUtil.requestFocusSafely(titleLayout.getChildAt(viewId - 1024 - 1));
                    return true;
                }
            } else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (viewId != 1024 + pageCount - 1) {
                    ViewUtil.setFocusable(view, false);
                    ViewUtil.requestFocusSafely(titleLayout.getChildAt(viewId - 1024 + 1));
                }
                // RIGHT is consumed even on the last tab, so focus never leaves the row to the
                // right.
                return true;
            }
            return false;
        }
    };
    private ArrayList<ElementEpisodeInfo> episodes = new ArrayList<>();
    /**
     * Maps a page number to its episode list. An entry is built on first request with the pageSize
     * current at that moment and is never cleared.
     */
    private HashMap<Integer, ArrayList<ElementEpisodeInfo>> pageCache = new HashMap<>();
    private int episodeCount;

    public EpisodePanel(Activity activity, Context ctx, View view, ATVVodDetailActivity.ListItem item, Handler handler) {
        super(activity, ctx, view, item, handler);
        contentId = item.contentId;
        contentInfo = item.defaultElement.contentInfo;
        episodes.clear();
        episodes.addAll(contentInfo.episodes);
        episodeCount = contentInfo.episodes.size();
    }

    /**
     * Takes indexes pageNum*pageSize up to (pageNum+1)*pageSize, capped at the episode count; with
     * 25 episodes and pageSize 10, page 2 holds indexes 20 to 24.
     */
    private ArrayList<ElementEpisodeInfo> getEpisodePage(int pageNum) {
        if (pageCache.containsKey(pageNum)) {
            return pageCache.get(pageNum);
        }
        ArrayList<ElementEpisodeInfo> list = new ArrayList<>();
        int start = pageNum * pageSize;
        int end = (pageNum + 1) * pageSize;
        if (end >= episodeCount) {
            end = episodeCount;
        }
        int i = start;
        while (i < end) {
            list.add(episodes.get(i));
            i++;
        }
        pageCache.put(pageNum, list);
        return list;
    }

    // Pages of 10 episodes, at most 8 pages
    private int calcPageCount() {
        if (episodeCount > 80) {
            return 8;
        }
        // With 25 episodes this gives 2 full pages plus one for the remainder, so 3; with 0
        // episodes it gives 0 and no tabs are built.
        int pages = episodeCount / 10;
        if (episodeCount % 10 != 0) {
            pages++;
        }
        return pages;
    }

    @Override
    protected final void bind() {
        ViewUtil.show(itemView);
        adapter = new EpisodeAdapter();
        gridView = itemView.findViewById(R.id.vod_detial_espiod_gridview);
        titleView = itemView.findViewById(R.id.vod_detial_espiod_title);
        titleLayout = itemView.findViewById(R.id.vod_detial_espiod_title_layout);
        // VARIETY content shows every episode in a single grid and hides the tab row.
        if (contentInfo.templateModel.equals("VARIETY")) {
            ViewUtil.hide(titleView);
            adapter.setEpisodes(episodes);
        } else {
            boolean hd = DisplayMetricsUtil.isFullHd();
            // Tab sizes and margins are in pixels and are chosen by whether the display is full
            // HD.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    hd ? 190 : 126,
                    hd ? 70 : 47
            );
            params.setMargins(0, 0, hd ? 30 : 20, 0);
            pageCount = calcPageCount();
            if (episodeCount <= 80) {
                pageSize = 10;
            } else {
                // Above 80 episodes the 8 pages split them evenly: 85 episodes give 85/8 = 10
                // remainder 5, so pageSize is 11 and the last tab reads 78-85.
                pageSize = episodeCount / pageCount;
                if (episodeCount % pageCount != 0) {
                    pageSize++;
                }
            }
            for (int i = 0; i < pageCount; i++) {
                TextView tab = new TextView(context);
                int end = (i + 1) * pageSize;
                if (end >= episodeCount) {
                    end = episodeCount;
                }
                // Labels are 1-based and the last one is capped; 25 episodes give "1-10", "11-20"
                // and "21-25".
                tab.setText((i * pageSize + 1) + "-" + end);
                tab.setGravity(Gravity.CENTER);
                tab.setTextSize(hd ? 20 : 13);
                tab.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                tab.setBackgroundColor(Color.TRANSPARENT);
                tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Only the first tab starts focusable. After that, the key listener moves focus
                // along the tabs and clears focusability on the tab it leaves.
                if (i == 0) {
                    ViewUtil.setFocusable(tab, true);
                } else {
                    ViewUtil.setFocusable(tab, false);
                }
                tab.setSingleLine();
                tab.setOnFocusChangeListener(this);
                tab.setOnKeyListener(keyListener);
                // The key listener and onFocusChange both derive the page number from this
                // 1024-based id.
                tab.setId(i + 1024);
                titleLayout.addView(tab, params);
                tab.setNextFocusRightId(i == calcPageCount() - 1 ? tab.getId() : tab.getId() + 1);
                if (i == 0) {
                    selectedTab = tab;
                    selectedPageId = tab.getId();
                }
            }
            // setEpisodes does not notify the adapter, so it is the setAdapter call below that
            // shows page 0.
            adapter.setEpisodes(getEpisodePage(0));
            ViewUtil.show(titleView);
        }
        gridView.setAdapter(adapter);
    }

    @Override
    public final void onClick(View view) {
        // Episode item ids are their positions within the current page, set in onBindViewHolder.
        clickedId = view.getId();
        // With a non-empty appContents list, the first YouTube entry that has a polymeric at this
        // position plays it on YouTube; non-YouTube entries are skipped. Every other case, including
        // a list without a YouTube entry, plays the episode in the app.
        if (!contentInfo.appContents.isEmpty()) {
            Iterator<ElementContentInfo.AppContentInfo> iterator = contentInfo.appContents.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                ElementContentInfo.AppContentInfo appInfo = iterator.next();
                if (!TextUtils.isEmpty(appInfo.appPackage) && appInfo.appPackage.equals("com.google.android.youtube")) {
                    // polymerics is indexed by the position within the current page, not by the
                    // overall episode index.
                    if (appInfo.polymerics != null && view.getId() < appInfo.polymerics.size()) {
                        ElementContentInfo.PolymericsInfo polymericsInfo = appInfo.polymerics.get(view.getId());
                        ActivityLauncher.playYoutube(activity, polymericsInfo.playUrl);
                        return;
                    }
                    break;
                }
            }
        }
        // The overall index is (tab id - 1024) * pageSize + position; the third tab (id 1026) with
        // pageSize 10 and position 3 gives 23.
        ActivityLauncher.playVod(context, contentId, contentInfo, (selectedPageId - 1024) * pageSize + view.getId());
    }

    @Override
    public final void onFocusChange(View view, boolean focus) {
        if (view instanceof TextView) {
            TextView currentTab = (TextView) view;
            if (focus) {
                // Focus returning to the tab already shown only restyles it; the page is not
                // reloaded.
                if (selectedPageId != view.getId()) {
                    if (suppressFocus) {
                        suppressFocus = false;
                        return;
                    }
                    selectedPageId = view.getId();
                    int pageNum = selectedPageId - 1024;
                    adapter.setEpisodes(getEpisodePage(pageNum));
                    // Because setEpisodes does not notify, clearing the children and reattaching
                    // the adapter is what rebinds the grid to the new page.
                    gridView.removeAllViews();
                    gridView.setAdapter(adapter);
                }
                selectedTab = currentTab;
                currentTab.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                ThemeStyle.applyFocusBackground(currentTab);
            } else {
                ATVHorizontalGridView gv = gridView;
                // If focus has moved into the grid, the tab it left keeps the accent colour to
                // mark the page being browsed; otherwise it goes back to white.
                currentTab.setTextColor(((gv != null && gv.findFocus() != null ? 1 : 0) != 0)
                        ? ContextCompat.getColor(context, R.color.color_ff1d58)
                        : ContextCompat.getColor(context, android.R.color.white));
                currentTab.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            // A non-TextView here is an episode item view. The name needs selected set to true for
            // the marquee to scroll.
            TextView name = view.findViewById(R.id.vod_episode_item_name);
            if (focus) {
                name.setSelected(true);
                name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                ViewAnimUtils.pulse(view);
            } else {
                name.setSelected(false);
                name.setEllipsize(null);
                ViewAnimUtils.reversePulse(view);
            }
        }
    }

    // DPAD_UP from an episode returns focus to the selected page tab
    @Override
    public final boolean onKey(View view, int code, KeyEvent event) {
        // Only key-down events are acted on.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        // VARIETY has no tab row, so UP is left to default handling.
        if (code != KeyEvent.KEYCODE_DPAD_UP || contentInfo.templateModel.equals("VARIETY")) {
            return false;
        }
        // Set before the focus request so that focus landing on a tab other than the shown page
        // does not switch pages.
        suppressFocus = true;
        ViewUtil.requestFocusSafely(selectedTab);
        return true;
    }

    /**
     * Keeps its own copy of the list it is given. setEpisodes never notifies, so every call is
     * followed by setAdapter on the grid.
     */
    final class EpisodeAdapter extends RecyclerView.Adapter {

        private ArrayList<ElementEpisodeInfo> items;

        public EpisodeAdapter() {
            items = new ArrayList<>();
        }

        public final void setEpisodes(ArrayList<ElementEpisodeInfo> list) {
            if (list == null) {
                // A null list clears the grid instead of throwing.
                list = new ArrayList<>();
            }
            items.clear();
            items.addAll(list);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EpisodeViewHolder ev = (EpisodeViewHolder) holder;
            ElementEpisodeInfo episode = items.get(position);
            ev.nameView.setText(episode.name);
            String dur = episode.duration;
            if (!TextUtils.isEmpty(dur)) {
                // Integer.valueOf throws NumberFormatException on a non-numeric duration string.
                String formatted = DateUtil.formatDurationWithSeparators(Integer.valueOf(dur), ":", ":");
                // A result starting with "00:" loses those three characters, so "00:05:30" becomes
                // "05:30"; otherwise one leading zero is dropped, so "01:05:30" becomes "1:05:30".
                if (formatted.startsWith("00:")) {
                    formatted = formatted.substring(3);
                } else if (formatted.startsWith("0")) {
                    formatted = formatted.substring(1);
                }
                ev.durationView.setText(formatted);
            } else {
                ev.durationView.setText("");
            }
            ImageLoader.getInstance();
            ImageLoader.loadImage(ev.posterView, episode.poster, R.mipmap.atv_default_376x212, context);
            ev.itemView.setOnFocusChangeListener(EpisodePanel.this);
            ev.itemView.setOnClickListener(EpisodePanel.this);
            ev.itemView.setOnKeyListener(EpisodePanel.this);
            // onClick reads this id as the position within the page, and the left and right focus
            // targets below refer to neighbouring positions.
            ev.itemView.setId(position);
            if (position == 0) {
                // At both ends of the row the first item's left target and the last item's right
                // target are the item itself, so focus stays put.
                ev.itemView.setNextFocusLeftId(position);
            } else {
                ev.itemView.setNextFocusLeftId(position - 1);
            }
            if (position == items.size() - 1) {
                ev.itemView.setNextFocusRightId(ev.itemView.getId());
            } else {
                ev.itemView.setNextFocusRightId(ev.itemView.getId() + 1);
            }
        }

        @Override
        @SuppressLint({"InflateParams"})
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_vod_detail_episode_item, null);
            return new EpisodeViewHolder(view);
        }

        final class EpisodeViewHolder extends RecyclerView.ViewHolder {
            private ImageView posterView;
            private TextView nameView;
            private TextView durationView;

            public EpisodeViewHolder(View itemView) {
                super(itemView);
                // The holder looks up the poster, name and duration views once so that
                // onBindViewHolder can set them directly.
                posterView = itemView.findViewById(R.id.vod_episode_item_poster);
                nameView = itemView.findViewById(R.id.vod_episode_item_name);
                durationView = itemView.findViewById(R.id.vod_episode_item_duration);
            }
        }
    }
}
