/*
 * Shows a home page as a vertical grid of rows: an optional row of installed TV apps (only when
 * the page's menu item type is "appstore") followed by recommendation rows from the first menu of
 * a ReturnDefaultElement. LoadMenuTask fetches that element, first from the Analytics cache and
 * otherwise from APIXMediaVod, then caches it and rebuilds the grid only when its MD5 signature or
 * the app list differs from what is shown. The private handler's 0x1000 message triggers a reload;
 * onLeave schedules one 3 seconds later and onEnter sends one on first entry or when nothing has
 * loaded yet. Package and favorites/history listeners either refresh the grid at once or set flags
 * that onEnter acts on.
 */
package mn.ralvivo.tv.home.mepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaVod;
import com.tellato.xmedia.elements.ElementMenuInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.alnora.crypto.keys.Md5Util;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.MainApplication;
import mn.ralvivo.tv.common.Analytics;
import mn.ralvivo.tv.common.FavoritesManager;
import mn.ralvivo.tv.common.MenuSection;
import mn.ralvivo.tv.common.PlayHistoryManager;
import mn.ralvivo.tv.callback.ActionCallback;
import mn.ralvivo.tv.home.apps.AppItem;
import mn.ralvivo.tv.home.apps.AppItemLoader;
import mn.ralvivo.tv.home.menu.MenuItem;
import mn.ralvivo.tv.home.recommend.DefaultPage;
import mn.ralvivo.tv.home.recommend.PageAdapter;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.receiver.XMAppInfoReceiver;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVVerticalGridView;

public final class DefaultHomePage extends BasePage {
    View view;
    /**
     * Rebuilt by populateRows for each applied menu; null until the first non-empty set of rows,
     * which several methods use to mean "nothing to show".
     */
    PageAdapter gridAdapter;
    /**
     * Last app list placed in the grid; hasMenuChanged compares a freshly built list against it
     * package by package.
     */
    ArrayList<AppItem> apps;

    private ATVVerticalGridView gridView;

    private int selectedIndex = 0;

    /**
     * MD5 of menuElement.toString() for the menu last applied, or "" when none; onPostExecute
     * compares new results against it to skip identical rebuilds.
     */
    String menuSignature = "";

    /**
     * Menu last applied to the grid; reused by onEnter to rebuild rows after favorites or history
     * change without refetching.
     */
    ReturnDefaultElement menuElement = null;
    private LoadMenuTask loadTask = null;

    /**
     * Set by initView so the first load after inflation may return the cached menu; doInBackground
     * clears it once it is used.
     */
    boolean fetchPending = false;
    /**
     * Set when the app list changed while the page was hidden or had no adapter, so onEnter
     * refreshes row 0 on the next entry.
     */
    boolean adapterStale = false;
    /**
     * Set by recordListener when favorites or play history change; onEnter consumes it.
     */
    boolean recordChanged = false;
    /**
     * Becomes true once a favorites or play-history row type is seen, so populateRows subscribes
     * recordListener to both managers.
     */
    private boolean hasRecommend = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Reload request; skipped while a load is in progress, so repeated requests during
                // a fetch don't start overlapping tasks.
                case 0x1000:
                    if (!loading)
                        loadMenus();
                    break;
                // 4097, 4098 and any other code are ignored.
                case 4097:
                case 4098:
                default:
                    return;
            }
        }
    };

    public DefaultHomePage(PageContext pageContext) {
        super(pageContext);
        host = pageContext;
    }

    PageContext host;

    /**
     * Both callbacks rebuild the app list; when the grid exists and is visible, row 0 is redrawn
     * at once, otherwise the adapter still gets the new list but the redraw waits for onEnter via
     * adapterStale.
     */
    private XMAppInfoReceiver.PackageChangeListener appChangeListener = new XMAppInfoReceiver.PackageChangeListener() {
        @Override
        public final void onPackageRemoved() {
            if ((gridAdapter != null) && (ViewUtil.isVisible(view))) {
                apps = buildAppList();
                gridAdapter.setFirstApps(apps);
                gridAdapter.notifyItemChanged(0);
                adapterStale = false;
            } else {
                apps = buildAppList();
                if (gridAdapter != null)
                    gridAdapter.setFirstApps(apps);
                adapterStale = true;
            }
        }

        @Override
        public final void onPackageAdded() {
            if ((gridAdapter != null) && (ViewUtil.isVisible(view))) {
                apps = buildAppList();
                gridAdapter.setFirstApps(apps);
                gridAdapter.notifyItemChanged(0);
                adapterStale = false;
            } else {
                apps = buildAppList();
                if (gridAdapter != null)
                    gridAdapter.setFirstApps(apps);
                adapterStale = true;
            }
        }
    };

    private ActionCallback recordListener = new ActionCallback() {
        @Override
        public final void onAction() {
            Logger.debug("ATVContentDefault", "recordChangeListener==>");
            recordChanged = true;
        }
    };

    /**
     * Builds the row list in display order: apps first, then each recommendation of the first
     * menu. Playhistory and favority rows need a logged-in user and a non-empty manager list; any
     * other type needs non-empty rContent. If no row qualifies the method returns before touching
     * the grid, so the previous adapter stays in place.
     */
    private void populateRows(ReturnDefaultElement returnDefaultElement) {
        ArrayList<ElementMenuInfo.MenuRecommendInfo> mReccommendItems;
        ArrayList<MenuSection> itemCategories = new ArrayList<>();
        if (isAppStoreEnabled()) {
            apps = buildAppList();
            itemCategories.add(new MenuSection(apps, context.getString(R.string.atv_apps)));
        }
        if ((returnDefaultElement != null) && (returnDefaultElement.menus != null) && (!returnDefaultElement.menus.isEmpty())) {
            mReccommendItems = returnDefaultElement.menus.get(0).recommend;
            if ((mReccommendItems != null) && (!mReccommendItems.isEmpty())) {
                for (ElementMenuInfo.MenuRecommendInfo r : mReccommendItems) {
                    if (r.type.equals("playhistory")) {
                        hasRecommend = true;
                        SharedSettings.getInstance();
                        Logger.debug("ATVContentDefault", "MENU_REC_TYPE_PLAYHISTORY==>1" + SharedSettings.isUserLoggedIn());
                        Logger.debug("ATVContentDefault", "MENU_REC_TYPE_PLAYHISTORY==>2" + PlayHistoryManager.getInstance().items.size());
                        SharedSettings.getInstance();
                        if (!SharedSettings.isUserLoggedIn()) continue;
                        if (PlayHistoryManager.getInstance().items.isEmpty()) continue;
                        itemCategories.add(new MenuSection(r));
                        continue;
                    }
                    if (r.type.equals("favority")) {
                        hasRecommend = true;
                        SharedSettings.getInstance();
                        Logger.debug("ATVContentDefault", "MENU_REC_TYPE_FAVORITY==>1" + SharedSettings.isUserLoggedIn());
                        Logger.debug("ATVContentDefault", "MENU_REC_TYPE_FAVORITY==>2" + FavoritesManager.getInstance().favorites.size());
                        SharedSettings.getInstance();
                        if (!SharedSettings.isUserLoggedIn()) continue;
                        if (FavoritesManager.getInstance().favorites.isEmpty()) continue;
                        itemCategories.add(new MenuSection(r));
                        continue;
                    }
                    if ((r.rContent != null) && (!r.rContent.isEmpty()))
                        itemCategories.add(new MenuSection(r));
                }
            }
        }
        if (itemCategories.isEmpty()) return;
        if (hasRecommend) {
            // The same listener is shared by both managers, so any change in either marks
            // recordChanged.
            FavoritesManager.getInstance().changeListener = recordListener;
            PlayHistoryManager.getInstance().changeListener = recordListener;
        }
        // Old child views are cleared before a fresh adapter is attached, so stale rows don't
        // linger.
        gridView.removeAllViews();
        gridAdapter = new PageAdapter(host, itemCategories, handler);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    public final View getView() {
        return view;
    }

    @Override
    @SuppressLint("InflateParams")
    public final void initView(boolean initView) {
        view = LayoutInflater.from(context).inflate(R.layout.atv_page_default, null);
        gridView = (ATVVerticalGridView) view.findViewById(R.id.atv_default_gridview);
        gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        fetchPending = true;
        if (isAppStoreEnabled()) {
            XMAppInfoReceiver.clearListeners();
            XMAppInfoReceiver.addListener(appChangeListener);
        }
        if (!initialLoad) {
            loadMenus();
        }
    }

    @Override
    public final void setFocusMode(boolean focus, int focusIndex) {
        // Scrolls to the top before the focus checks; with no adapter yet, the host is sent
        // message 1 instead.
        selectedIndex = 0;
        if (gridView != null)
            gridView.scrollToPosition(0);
        if (gridAdapter == null) {
            host.handler.sendEmptyMessage(1);
            return;
        }
        if (!focus)
            return;
        gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // focusIndex 1 calls showFirst on the first row; any other index calls refreshFirst.
        if ((selectedIndex = focusIndex) == 1) {
            gridAdapter.showFirst();
        } else
            gridAdapter.refreshFirst();
    }

    @Override
    public final void onLeave() {
        super.onLeave();
        if (gridView != null)
            gridView.scrollTo(1, 1);
        if (gridAdapter != null)
            gridAdapter.releaseAll();
        ViewUtil.hide(view);
        // Removing first leaves at most one pending reload, 3000 ms after the latest leave.
        handler.removeMessages(0x1000);
        handler.sendEmptyMessageDelayed(0x1000, 3000);
    }

    @Override
    public final void onEnter(boolean initPage) {
        // Reset to -1 on each entry.
        DefaultPage.maxViewTag = -1;
        if ((adapterStale) && (gridAdapter != null)) {
            adapterStale = false;
            gridAdapter.notifyItemChanged(0);
        }
        ViewUtil.show(view);
        // After favorites or history changes, a logged-in user with a loaded menu gets rows
        // rebuilt from the kept menuElement, and the method returns without scheduling a network
        // reload.
        if (recordChanged) {
            recordChanged = false;
            SharedSettings.getInstance();
            if (SharedSettings.isUserLoggedIn()) {
                if (menuElement != null) {
                    populateRows(menuElement);
                    if (ViewUtil.isVisible(view))
                        resetFocus();
                    return;
                }
            }
        }

        // On first entry the reload and host message 19 are sent; later entries do so only if no
        // menu was ever applied, clearing loading first so the 0x1000 handler won't skip the
        // reload.
        if (initialLoad) {
            initialLoad = false;
            handler.sendEmptyMessage(0x1000);
            host.handler.sendEmptyMessage(19);
        } else {
            if (menuElement == null) {
                loading = false;
                handler.sendEmptyMessage(0x1000);
                host.handler.sendEmptyMessage(19);
            }
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        handler.removeMessages(0x1000);
    }

    @Override
    public final void onHide() {
        super.onHide();
        ViewUtil.hide(view);
    }

    @Override
    public final boolean canGoBack() {
        // Back is allowed only when there is no adapter or it holds no rows.
        return ((gridAdapter == null) || (gridAdapter.getItemCount() <= 0));
    }

    final void loadMenus() {
        // A still-running task is cancelled so its onPostExecute returns early and only the newest
        // task applies its result.
        if ((loadTask != null) && (this.loadTask.getStatus() == AsyncTask.Status.RUNNING))
            loadTask.cancel(true);
        loadTask = new LoadMenuTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    final class LoadMenuTask extends AsyncTask {
        private LoadMenuTask() {
        }

        private Object loadCachedMenu() {
            // Cache key is the menu item type plus the host's selected index, e.g. "appstore_2",
            // so each tab and index has its own entry.
            String cacheKey = ((MenuItem) host.payload).type + "_" + host.selectedIndex;
            Analytics.getInstance();
            return Analytics.get(cacheKey);
        }

        /**
         * Returns false when the page has no app row. Otherwise true when there was no previous
         * list, when the sizes differ, or when any position holds a different package, e.g. [a,b]
         * against [a,c] gives true at index 1.
         */
        private boolean hasMenuChanged() {
            if (!isAppStoreEnabled())
                return false;
            ArrayList<AppItem> currentApps = buildAppList();
            if ((apps != null) && (!apps.isEmpty())) {
                if (apps.size() != currentApps.size())
                    return true;
                for (int i = 0; i < currentApps.size(); i++) {
                    if (!apps.get(i).appInfo.packageName.equals(currentApps.get(i).appInfo.packageName))
                        return true;
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            // Marks the page busy so queued 0x1000 messages don't start another task until
            // onPostExecute clears it.
            loading = true;
            if (isCancelled())
                return null;
            ReturnDefaultElement element = (ReturnDefaultElement) loadCachedMenu();
            // Only the first load after initView may use the cache, and only if it holds at least
            // one menu; later loads always query the server.
            if ((fetchPending) && (element != null) && (element.menus != null) && (!element.menus.isEmpty())) {
                fetchPending = false;
                return element;
            }
            APIXMediaVod vod = new APIXMediaVod();
            return vod.queryMenuRecommends(host.selectedIndex);
        }

        @Override
        protected final void onPostExecute(Object o) {
            ReturnDefaultElement result = (ReturnDefaultElement) o;
            // Cleared and host message 20 sent before the cancel and error checks, so these run
            // even for discarded results.
            loading = false;
            host.handler.sendEmptyMessage(20);
            if (isCancelled())
                return;
            if ((result != null) && (TokenCheckUtils.handleErrorCode(result.resultCode, host.activity)))
                return;
            ReturnDefaultElement cachedResult = (ReturnDefaultElement) loadCachedMenu();
            // A result with a menu list replaces the cache entry; otherwise the cached menu is
            // used instead, and when neither exists the method stops unless the page still has an
            // app row to show.
            if ((result != null) && (result.menus != null)) {
                String cacheKey = ((MenuItem) host.payload).type + "_" + host.selectedIndex;
                Analytics.getInstance();
                Analytics.put(cacheKey, result);
            } else {
                if ((cachedResult == null) && (!isAppStoreEnabled()))
                    return;
                result = cachedResult;
            }

            boolean needsUpdate;
            // With neither an old nor a new menu, only an app list change forces a rebuild; with
            // both, a new signature, app list change or HomeFlags.forceRefresh does; when exactly
            // one is null the rebuild always happens.
            if ((menuElement == null) && (result == null)) {
                needsUpdate = hasMenuChanged();
            } else {
                if ((menuElement != null) && (result != null)) {
                    String newSignature = Md5Util.md5(result.toString());
                    needsUpdate = !menuSignature.equals(newSignature) || hasMenuChanged() || HomeFlags.forceRefresh;
                } else {
                    needsUpdate = true;
                }
            }

            if (needsUpdate) {
                menuElement = result;
                menuSignature = menuElement != null ?
                        Md5Util.md5(menuElement.toString()) : "";
                populateRows(result);
                super.onPostExecute(result);
            }
        }
    }

    @Override
    public final void resetFocus() {
        // Blocks focus inside the grid while jumping back to the top and hands focus back through
        // host message 1.
        gridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        gridView.scrollToPosition(0);
        host.handler.sendEmptyMessage(1);
    }

    @Override
    public final void requestFocus() {
        // An empty grid sends host message 1 instead; otherwise descendant focus is re-enabled and
        // the first row refreshed.
        if (gridView.getChildCount() == 0)
            host.handler.sendEmptyMessage(1);
        else {
            gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            gridAdapter.refreshFirst();
        }
    }

    /**
     * Lists launchable leanback activities, skipping this application's package and anything
     * flagged as a game. Six well-known packages are held aside and counted in count; all others
     * keep query order. The held apps are then inserted at fixed slots, and extra apps from the
     * loader are appended last.
     */
    final ArrayList<AppItem> buildAppList() {
        AppItemLoader loader = new AppItemLoader(host.appContext);

        ArrayList<AppItem> result = new ArrayList<>();
        PackageManager manager = loader.context.getPackageManager();

        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);

        AppItem playStore = null
                , videos = null
                , music = null
                , youtube = null
                , netflix = null
                , playGames = null;

        int count = 0;

        List<ResolveInfo> resolveList = manager.queryIntentActivities(launchIntent, 0);
        for (ResolveInfo resolveInfo : resolveList) {
            ApplicationInfo appInfo = resolveInfo.activityInfo.applicationInfo;
            if (appInfo.packageName.equals(MainApplication.appContext.getPackageName()))
                continue;
            if ((appInfo.flags & ApplicationInfo.FLAG_IS_GAME) != 0)
                // Exclude games
                continue;

            if (appInfo.packageName.equals("com.android.vending")) {
                count++;
                playStore = new AppItem(new AppItem.ResolvedApp(loader.context,
                        resolveInfo));
            } else if (appInfo.packageName.equals("com.google.android.music")) {
                count++;
                music = new AppItem(new AppItem.ResolvedApp(loader.context,
                        resolveInfo));
            } else if (appInfo.packageName.equals("com.google.android.videos")) {
                count++;
                videos = new AppItem(new AppItem.ResolvedApp(loader.context,
                        resolveInfo));
            } else if (appInfo.packageName.equals("com.google.android.youtube.tv")) {
                count++;
                youtube = new AppItem(new AppItem.ResolvedApp(loader.context,
                        resolveInfo));
            } else if (appInfo.packageName.equals("com.netflix.ninja")) {
                count++;
                netflix = new AppItem(new AppItem.ResolvedApp(loader.context,
                        resolveInfo));
            } else if (appInfo.packageName.equals("com.google.android.play.games")) {
                count++;
                playGames = new AppItem(new AppItem.ResolvedApp(loader.context,
                        resolveInfo));
            } else {
                if (appInfo.packageName.equals(loader.context.getPackageName()))
                    continue;
                result.add(new AppItem(new AppItem.ResolvedApp(loader.context,
                        resolveInfo)));
            }
        }

        // Place the well-known apps at fixed positions in the list
        if ((result.size() + count) >= 10) {
            // check is true when the total is exactly 10, which moves playGames to slot 1 right
            // after netflix instead of last.
            boolean check = ((result.size() + count) == 10);
            if (netflix != null) {
                // Example with exactly 10 and all six present plus o1..o4: netflix at 0, playGames
                // at 1, playStore at 2, then videos, youtube and music every second slot from 4,
                // giving N,G,S,o1,V,o2,Y,o3,M,o4.
                result.add(0, netflix);
                int pos = 4;
                if (check) {
                    if (playGames != null)
                        result.add(1, playGames);
                    if (playStore != null) {
                        result.add(2, playStore);
                    } else pos = 2;
                    if (videos != null) {
                        result.add(pos, videos);
                        pos += 2;
                    }
                    if (youtube != null) {
                        result.add(pos, youtube);
                        pos += 2;
                    }
                    if (music != null)
                        result.add(pos, music);
                } else {
                    if (playStore != null) {
                        result.add(2, playStore);
                    } else pos = 2;
                    if (videos != null) {
                        result.add(pos, videos);
                        pos += 2;
                    }
                    if (youtube != null) {
                        result.add(pos, youtube);
                        pos += 2;
                    }
                    if (music != null) {
                        result.add(pos, music);
                        pos += 2;
                    }
                    if (playGames != null)
                        result.add(pos, playGames);
                }
            } else {
                // Without netflix, playStore takes slot 0 and the rest alternate from slot 2, e.g.
                // S,o1,V,o2,Y,o3,M,o4,G,o5; with no playStore they alternate from 0.
                int pos = 0;
                if (playStore != null) {
                    result.add(0, playStore);
                    pos = 2;
                }
                if (videos != null) {
                    result.add(pos, videos);
                    pos += 2;
                }
                if (youtube != null) {
                    result.add(pos, youtube);
                    pos += 2;
                }
                if (music != null) {
                    result.add(pos, music);
                    pos += 2;
                }
                if (playGames != null)
                    result.add(pos, playGames);
            }
        } else {
            // Under 10 apps each held app is prepended in reverse order, leaving netflix,
            // playStore, videos, youtube, music, playGames at the front in that order.
            if (playGames != null)
                result.add(0, playGames);
            if (music != null)
                result.add(0, music);
            if (youtube != null)
                result.add(0, youtube);
            if (videos != null)
                result.add(0, videos);
            if (playStore != null)
                result.add(0, playStore);
            if (netflix != null)
                result.add(0, netflix);
        }
        result.addAll(loader.loadExtraApps());
        return result;
    }

    final boolean isAppStoreEnabled() {
        // Case-insensitive match on the menu item type; this decides whether the app row is built,
        // whether the package listener is registered and whether app changes count in
        // hasMenuChanged.
        return ((MenuItem) host.payload).type.equalsIgnoreCase("appstore");
    }
}
