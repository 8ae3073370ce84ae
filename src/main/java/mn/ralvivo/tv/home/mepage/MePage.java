/*
 * Builds the account page as a vertical grid: loadContent gathers rows on a background thread and
 * posts them as message 4098 to this page's handler, which swaps in a new adapter. onEnter either
 * shows the cached rows, hands control to the host with message 33, or starts a reload. onLeave
 * queues a reload three seconds later. The public static flags are shared with other screens and
 * decide whether a finished load also clears them and restores focus.
 */
package mn.ralvivo.tv.home.mepage;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaRecord;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.activity.AdditionalScreenActivity;
import mn.ralvivo.tv.activity.MeActivityFavorites;
import mn.ralvivo.tv.activity.MeActivityPlayHistory;
import mn.ralvivo.tv.activity.MeActivityPurchasedCinema;
import mn.ralvivo.tv.activity.MeRedeemCodeActivity;
import mn.ralvivo.tv.home.list.HomeItem;
import mn.ralvivo.tv.home.list.HomeItemAdapter;
import mn.ralvivo.tv.message.XMMessageActivity;
import mn.ralvivo.tv.payment.PaymentActivityHistory;
import mn.ralvivo.tv.payment.PaymentActivitySubscription;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.signin.LoginTask;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVVerticalGridView;

/**
 * me page
 *
 */
public final class MePage extends BasePage {
    private ATVVerticalGridView gridView;

    private HomeItemAdapter adapter;

    private ArrayList<HomeItem> items;
    private ArrayList<HomeItem.Destination> menuEntries;

    /**
     * 1 makes setFocusMode focus the last item; any other value focuses the first.
     */
    private int focusMode   = 0;

    private View rootView;

    private boolean visible = false;
    /**
     * Copied from forceRefresh when onEnter reloads stale history or favorites; a finished load
     * that clears the flags consumes it and focuses the first item after 300 ms.
     */
    private boolean refreshOnLoad = false;

    /**
     * Static flags shared with other screens. A loaded list clears needRefresh, dataStale,
     * historyStale and favoritesStale together.
     */
    public static boolean needRefresh = false;
    public static boolean dataStale = false;
    public static boolean reloadPending = false;
    public static boolean historyStale = false;
    public static boolean favoritesStale = false;

    // 100: focus the first item, 4096: reload the list, 4098: list data loaded
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 100:
                    adapter.focusFirstItem();
                    break;

                case 4096:
                    // A load thread sets loading only once it runs, so this check skips a reload
                    // only while a thread is already building the list.
                    if (!loading) {
                        loadContent();
                    }
                    break;

                case 4098:
                    // Each load replaces items and the adapter outright; the old grid children are
                    // removed before the new adapter is attached.
                    items = (ArrayList<HomeItem>)message.obj;
                    if (visible) {
                        hostContext.handler.sendEmptyMessage(20);
                        ViewUtil.show(rootView);
                    }

                    gridView.removeAllViews();

                    // The adapter gets the host handler, not this page's handler, so item events
                    // go to the hosting screen.
                    adapter = new HomeItemAdapter(hostContext, items, hostContext.handler);

                    gridView.setAdapter(adapter);

                    ViewUtil.show(gridView);

                    // Flags are cleared when any of dataStale, historyStale or favoritesStale is
                    // set, or when only needRefresh is set and the user is logged in. Example:
                    // needRefresh true while logged out returns here and keeps needRefresh for a
                    // later logged-in load; historyStale true clears everything.
                    if (!dataStale && !historyStale && !favoritesStale) {
                        if (!needRefresh) {
                            return;
                        }
                        if (!SharedSettings.getInstance().isUserLoggedIn()) {
                            return;
                        }
                    }

                    dataStale = needRefresh = historyStale = favoritesStale = false;
                    // Also resets the reload flags on the history and favorites activities so they
                    // agree with this page.
                    MeActivityPlayHistory.needsReload = false;
                    MeActivityFavorites.favoritesChanged = false;

                    if (refreshOnLoad) {
                        refreshOnLoad = false;
                        handler.sendEmptyMessageDelayed(100, 300L);
                    }
                    break;
            }
        }
    };

    /**
     * Same object as the inherited pageContext; kept as its own field for the handler and adapter.
     */
    private PageContext hostContext;

    public MePage(PageContext pageContext) {
        super(pageContext);

        hostContext = pageContext;
    }

    @Override
    public final View getView() {
        return rootView;
    }

    @SuppressLint("InflateParams")
    @Override
    public final void initView(boolean visible) {
        // Inflates with no parent; the host attaches the view returned by getView.
        this.visible = visible;
        rootView = LayoutInflater.from(context).inflate(R.layout.atv_page_ottme, null);

        gridView = (ATVVerticalGridView)rootView.findViewById(R.id.atv_ottme_gridview);
        gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // After the page has been shown once, a rebuilt view loads straight away; otherwise
        // loading waits for onEnter.
        if (!initialLoad) {
            loadContent();
        }

        if (this.visible) {
            ViewUtil.show(rootView);
        } else {
            ViewUtil.hide(rootView);
        }
    }

    @Override
    public final void setFocusMode(boolean forceSet, int focusMode) {
        // Reset before the early returns, so a call without forceSet or without an adapter leaves
        // focusMode at 0.
        this.focusMode = 0;

        if (gridView != null) {
            gridView.scrollToPosition(0);
        }

        // With no list yet, the host gets message 1 instead of focusing an item.
        if (adapter == null) {
            hostContext.handler.sendEmptyMessage(1);
            return;
        } else if (!forceSet) {
            return;
        }
        gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        this.focusMode = focusMode;

        if (this.focusMode == 1) {
            adapter.focusLastItem();
        } else {
            adapter.focusFirstItem();
        }
    }

    @Override
    public final void onLeave() {
        super.onLeave();

        if (gridView != null) {
            gridView.scrollTo(1, 1);
        }

        if (adapter != null) {
            adapter.refreshAll();
        }
        ViewUtil.hide(rootView);
        visible = false;

        // Removing first makes repeated leaves collapse into one reload, 3000 ms after the last
        // leave.
        handler.removeMessages(4096);
        handler.sendEmptyMessageDelayed(4096, 3000L);
    }

    @Override
    public final boolean canGoBack() {
        return false;
    }

    @Override
    public final void onEnter(boolean forceRefresh) {
        visible = true;

        // The cached path needs a finished earlier load; every load holds at least the user row,
        // so a list that has loaded once is non-empty.
        if (!initialLoad && items != null && !items.isEmpty()) {
            // reloadPending is consumed here, whether or not the host is then asked to take over.
            if (forceRefresh || reloadPending) {
                reloadPending = false;

                // On a forced or pending refresh, needRefresh with a logged-in user or dataStale
                // sends message 33 with arg1 1 to the host and leaves the page unshown.
                if ((needRefresh && SharedSettings.getInstance().isUserLoggedIn()) || dataStale) {
                    Message message = new Message();

                    message.what = 33;
                    message.arg1 = 1;
                    hostContext.handler.sendMessage(message);
                    return;
                }
            }

            // Stale history or favorites for a logged-in user hides the page and reloads now; the
            // 4098 handler then clears the flags and shows the grid.
            if ((historyStale || favoritesStale) && SharedSettings.getInstance().isUserLoggedIn()) {
                refreshOnLoad = forceRefresh;
                ViewUtil.hide(rootView);
                ViewUtil.hide(gridView);

                handler.removeMessages(4096);
                handler.sendEmptyMessage(4096);
                hostContext.handler.sendEmptyMessage(19);
                return;
            }
            // Nothing stale: the cached grid is shown without reloading.
            ViewUtil.show(gridView);
            ViewUtil.show(rootView);
            return;
        }
        // First entry, or no usable rows: the page stays hidden while the load runs, and the host
        // is sent message 19.
        initialLoad = false;
        ViewUtil.hide(rootView);

        handler.removeMessages(4096);
        handler.sendEmptyMessage(4096);
        hostContext.handler.sendEmptyMessage(19);
    }

    @Override
    public final void onHide() {
        super.onHide();
        ViewUtil.hide(rootView);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void resetFocus() {
        // Blocking descendant focus keeps the grid items from taking focus until requestFocus or
        // setFocusMode allows it again.
        gridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        gridView.scrollToPosition(0);
        hostContext.handler.sendEmptyMessage(1);
    }

    @Override
    public final void requestFocus() {
        // No children means no rows are bound yet, so focus is handed back to the host with
        // message 1.
        if (gridView.getChildCount() == 0) {
            hostContext.handler.sendEmptyMessage(1);
            return;
        }

        gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        adapter.focusFirstItem();
    }

    private void loadContent() {
        // Runs off the main thread; results come back only through message 4098, which the handler
        // delivers on the looper of the thread that built this page.
        new Thread() {
            @Override
            public final void run() {
                SharedSettings  instance;

                loading = true;
                ArrayList<HomeItem> homeItems = new ArrayList<>();

                HomeItem userItem;
                instance = SharedSettings.getInstance();

                if (instance.isUserLoggedIn()) {
                    ReturnDefaultElement userInfo = (new APIXMediaUser()).queryUserInfo();
                    // A null or failed user query gives an empty element for the user row; on
                    // success, tokens from the settings are copied in and the user info is saved
                    // with an empty third argument.
                    if (userInfo == null || userInfo.resultCode != 0) {
                        userInfo = new ReturnDefaultElement();
                    } else {
                        instance = SharedSettings.getInstance();
                        userInfo.token = instance.getUserToken();
                        instance = SharedSettings.getInstance();
                        userInfo.accessToken = instance.getUserAccessToken();
                        LoginTask.saveUserInfo(userInfo.userInfo, userInfo.userInfo.username, "");
                    }

                    userItem = new HomeItem("", 0, userInfo);
                } else {
                    userItem = new HomeItem("", 0, null);
                }

                // The user row is always at index 0, logged in or not.
                homeItems.add(userItem);

                HomeItem.Destination cinema;
                HomeItem.Destination subscription;
                HomeItem.Destination history;
                HomeItem.Destination notification;
                HomeItem.Destination code;
                HomeItem.Destination signOut;

                if (menuEntries == null) {
                    menuEntries = new ArrayList<>();
                }
                // The shared entry list is rebuilt from empty on each load, so entries never pile
                // up across loads.
                menuEntries.clear();

                instance = SharedSettings.getInstance();

                // Logged-out users get no menu row, so their list holds only the user row.
                if (instance.isUserLoggedIn()) {
                    cinema = new HomeItem.Destination();

                    cinema.row = R.mipmap.atv_me_bg_tracks;
                    cinema.column = R.string.me_voo_cinema;
                    cinema.targetClass = MeActivityPurchasedCinema.class;
                    menuEntries.add(cinema);

                    subscription = new HomeItem.Destination();

                    subscription.row = R.mipmap.atv_me_bg_tracks;

                    subscription.column = R.string.me_subscription;
                    subscription.targetClass = PaymentActivitySubscription.class;
                    menuEntries.add(subscription);

                    history = new HomeItem.Destination();

                    history.row = R.mipmap.atv_me_bg_tracks;
                    history.column = R.string.purchase_history;
                    history.targetClass = PaymentActivityHistory.class;

                    menuEntries.add(history);

                    notification = new HomeItem.Destination();
                    notification.row = R.mipmap.atv_me_bg_tracks;
                    notification.column = R.string.msg_notifications;
                    notification.targetClass = XMMessageActivity.class;
                    menuEntries.add(notification);

                    code = new HomeItem.Destination();
                    code.row = R.mipmap.atv_me_bg_tracks;
                    code.column = R.string.me_redeem_code;
                    code.targetClass = MeRedeemCodeActivity.class;
                    menuEntries.add(code);

                    // Only the "postpaid" pay plan adds the additional-screen entry, giving seven
                    // entries instead of six.
                    if (SharedSettings.getInstance().getUserPayPlan().equals("postpaid")) {
                        HomeItem.Destination extraItem = new HomeItem.Destination();
                        extraItem.row = R.mipmap.atv_me_bg_tracks;
                        extraItem.column = R.string.additional_screen;
                        extraItem.targetClass = AdditionalScreenActivity.class;
                        menuEntries.add(extraItem);
                    }

                    signOut = new HomeItem.Destination();

                    signOut.row = R.mipmap.atv_me_bg_tracks;
                    signOut.column = R.string.me_sign_out;
                    // Sign out is the only entry with no target activity.
                    signOut.targetClass = null;
                    menuEntries.add(signOut);
                }

                if (menuEntries.size() > 0) {
                    homeItems.add(new HomeItem("", menuEntries));
                }

                instance = SharedSettings.getInstance();
                if (instance.isUserLoggedIn()) {
                    ReturnDefaultElement playHistory = (new APIXMediaRecord()).getPlayHistorys("vod", 0, 20);

                    if (playHistory == null || playHistory.resultCode != 0) {
                        playHistory = new ReturnDefaultElement();
                    }

                    // Entries with an empty name are dropped, while the same contents list object
                    // is kept.
                    if (playHistory.contents != null) {
                        ArrayList<ElementContentInfo> tmpList = new ArrayList<ElementContentInfo>();
                        for (ElementContentInfo info : playHistory.contents) {
                            if (!TextUtils.isEmpty(info.name)) {
                                tmpList.add(info);
                            }
                        }

                        playHistory.contents.clear();
                        playHistory.contents.addAll(tmpList);
                    }
                    // A synthetic "all" entry goes to index 0, with a drawable resource id as a
                    // decimal string for its poster. Example: three named entries become four. If
                    // every name was empty, the history row is left out.
                    if (playHistory.contents != null && playHistory.contents.size() > 0) {
                        ElementContentInfo info = new ElementContentInfo();
                        info.name = "all";
                        info.poster = Integer.toString(R.mipmap.atv_me_icon_playhistory_all_focus);
                        playHistory.contents.add(0, info);
                        homeItems.add(new HomeItem(context.getString(R.string.me_watch_history), 2, playHistory));
                    }

                    ReturnDefaultElement favorites = (new APIXMediaRecord()).getFavorites("vod", 0, 20);
                    if (favorites == null || favorites.resultCode != 0) {
                        favorites = new ReturnDefaultElement();
                    }

                    if (favorites.contents != null) {
                        ArrayList<ElementContentInfo> tmpList = new ArrayList<ElementContentInfo>();
                        for (ElementContentInfo info : favorites.contents) {
                            if (!TextUtils.isEmpty(info.name)) {
                                tmpList.add(info);
                            }
                        }

                        favorites.contents.clear();
                        favorites.contents.addAll(tmpList);
                    }

                    // Same rule as history: the favorites row appears only when a named entry
                    // survives, led by its own "all" entry.
                    if (favorites.contents != null && favorites.contents.size() > 0) {
                        ElementContentInfo info = new ElementContentInfo();
                        info.name = "all";
                        info.poster = Integer.toString(R.mipmap.atv_me_icon_favorites_all_focus);

                        favorites.contents.add(0, info);
                        homeItems.add(new HomeItem(context.getString(R.string.me_my_favorites), 3, favorites));
                    }
                }

                // Cleared before posting, so a reload requested while the result is still in the
                // queue is not skipped.
                loading = false;

                Message message = new Message();

                message.what = 4098;
                message.obj = homeItems;
                handler.sendMessage(message);
            }
        }.start();
    }

    @Override
    public final void onDetach() {
        // Besides the base behavior, drops any reload queued by onLeave so nothing loads after
        // detaching.
        super.onDetach();

        handler.removeMessages(4096);
    }
}
