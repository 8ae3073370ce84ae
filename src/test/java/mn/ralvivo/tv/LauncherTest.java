/*
 * Robolectric tests that start the app as the TV launcher does, then drive the home screen with
 * remote keys and clicks and check which screen or Intent each tab, tile and header button opens.
 * setUp points both APIs at the shared server, signs out and leaves touch mode. start() builds
 * HomeActivity and keeps its controller, which tearDown destroys. The private helpers find shown
 * text on the current page of the ViewPager and climb to the view that takes the click. For every
 * tile of a row they record its texts and the target and extras of the Intent it starts. A test
 * that changes static state such as the menu order or oreoOrLater puts it back itself; the API
 * address is set again by the next setUp.
 */
package mn.ralvivo.tv;

import static mn.ralvivo.tv.AppTestSupport.app;
import static mn.ralvivo.tv.AppTestSupport.idle;
import static mn.ralvivo.tv.AppTestSupport.latestDialog;
import static mn.ralvivo.tv.AppTestSupport.nextStarted;
import static mn.ralvivo.tv.AppTestSupport.press;
import static mn.ralvivo.tv.AppTestSupport.remoteKey;
import static mn.ralvivo.tv.AppTestSupport.root;
import static mn.ralvivo.tv.AppTestSupport.signIn;
import static mn.ralvivo.tv.AppTestSupport.signOut;
import static mn.ralvivo.tv.AppTestSupport.startHome;
import static mn.ralvivo.tv.AppTestSupport.started;
import static mn.ralvivo.tv.AppTestSupport.tabs;
import static mn.ralvivo.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.alnora.crypto.keys.Md5Util;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaRecord;
import com.tellato.xmedia.acpi.APIXMediaSMS;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.acpi.APIXMediaVod;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ElementContentInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import mn.ralvivo.tv.common.Analytics;
import mn.ralvivo.tv.common.FavoritesManager;
import mn.ralvivo.tv.home.menu.MenuHider;
import mn.ralvivo.tv.home.menu.MenuItem;
import mn.ralvivo.tv.home.menu.MenuOrder;
import mn.ralvivo.tv.home.mepage.MePage;
import mn.ralvivo.tv.message.XMMarqueeTextView;
import mn.ralvivo.tv.message.XMMessageActivity;
import mn.ralvivo.tv.message.XMMessageDetailActivity;
import mn.ralvivo.tv.payment.PaymentActivitySubscription;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.receiver.XMAppInfoReceiver;
import mn.ralvivo.tv.receiver.XMHomeEventReceiver;
import mn.ralvivo.tv.receiver.XMNetChangeReceiver;
import mn.ralvivo.tv.signin.LoginTask;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.FileUtil;
import mn.ralvivo.tv.vod.ATVGlobalPlayerActivity;
import mn.ralvivo.tv.vod.ATVVodPlayerActivity;
import ralvivo.tv.live.ATVActivityOTTLive;

/** The jobs of the home screen, each started from the launcher as a user starts the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class LauncherTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        AppTestSupport.server();
        signOut();
        // Remote-style focus needs non-touch mode; openTab and the focus asserts rely on the D-pad
        // moving focus as it does on a TV.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @After
    public void tearDown() {
        // JUnit makes a new instance for each test, so controller stays null in tests that never
        // build the home screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the activity the launcher intent resolves to and waits for its tabs. */
    private HomeActivity start() {
        controller = startHome();
        home = controller.get();
        return home;
    }

    /** The shown view whose text is the given one, or null. */
    private static TextView text(View view, String text) {
        // The search is depth-first and stops at views that are not shown, so text on pager pages
        // kept off screen can never match.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list item or button that holds the shown text. */
    private View item(String label) {
        // The lookup is repeated because a page fills in only after its data has come from the
        // server.
        waitFor(() -> text(page(), label) != null);
        View view = text(page(), label);
        // Climbs from the matched text to the first ancestor that is clickable or a direct child
        // of a RecyclerView. For example, a label inside a tile's layout resolves to the tile's
        // item view, which the caller then clicks.
        while (!(view.getParent() instanceof RecyclerView) && !view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private View page() {
        ViewPager pager = home.findViewById(R.id.home_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager also keeps neighbouring pages as children, so the shown child is the
            // current page; if no child is shown, the pager itself is searched.
            if (pager.getChildAt(i).isShown()) {
                return pager.getChildAt(i);
            }
        }
        return pager;
    }

    /** Moves right along the tabs from the first one to the named one. */
    private void openTab(String name) {
        // Assumes focus starts on the first tab, and each right press moves one tab. With the
        // default tabs, reaching "Apps" at index 4 takes four presses, and the pager's current
        // item must then be 4. A name that is not a tab gives -1, which skips the loop and fails
        // the assert.
        int index = tabs(home).indexOf(name);
        for (int i = 0; i < index; i++) {
            remoteKey(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(index, ((ViewPager) home.findViewById(R.id.home_pager)).getCurrentItem());
    }

    @Test
    public void launcherStartsTheAppWithItsReceivers() {
        start();
        List<Class<?>> receivers = new ArrayList<>();
        // Only receivers registered at run time appear here; BootReceiver, declared in the
        // manifest, is checked through the package manager in receiversAndProviderWork.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
            receivers.add(wrapper.broadcastReceiver.getClass());
        }
        assertTrue(receivers.contains(XMAppInfoReceiver.class));
        assertTrue(receivers.contains(XMNetChangeReceiver.class));
        assertTrue(receivers.contains(XMHomeEventReceiver.class));
        assertEquals(List.of("Home", "Live", "Movies", "Me", "Apps", "Showcase", "Links"), tabs(home));
        // The label's parent is the tab's own view, and that view must hold the focus after the
        // start.
        assertTrue(((View) text(root(home), "Home").getParent()).isFocused());
    }

    @Test
    public void bootFetchesTheServerAnimationAndTheNextStartShowsItWithItsCountdown() {
        // A first start with nothing cached: the poll fetches and caches the animation, then the tabs load.
        Analytics.put("boot_img", "");
        start();
        // The saved value is a digit followed by the image URL, and the digit is stripped before
        // hashing, so the cache file is named by the MD5 of the URL alone. The leading 3 matches
        // the first count that the second start shows.
        waitFor(() -> String.valueOf(Analytics.get("boot_img")).matches("3http://.*/media/boot.png"));
        assertTrue(new File(FileUtil.getCachePath(Md5Util.md5(String.valueOf(Analytics.get("boot_img")).substring(1)))).exists());
        // The first home screen is destroyed so that the next build finds the cached animation, as
        // a fresh start of the app would.
        controller.pause().stop().destroy();

        // Built directly instead of through startHome, so the test can watch the boot screen
        // before it gives way to the tabs.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        TextView countdown = home.findViewById(R.id.boot_countdown);
        // The main looper moves only when idled, so the countdown shows 3 after 1.1 s and 2 one
        // second later, one step per second.
        idle(1100);
        assertTrue(home.findViewById(R.id.home_boot).isShown());
        assertEquals("3", countdown.getText().toString());
        assertEquals(home.getString(R.string.upgrade_check),
                ((TextView) home.findViewById(R.id.boot_loading_checking)).getText().toString());
        idle(1000);
        assertEquals("2", countdown.getText().toString());
        waitFor(() -> !home.findViewById(R.id.home_boot).isShown());
    }

    @Test
    public void withoutANetworkTheTabsLoadAfterTheBootsRetries() {
        // With no active default network the boot takes its retry path; idling 9 s runs those
        // retries before the wait checks that the tabs still load.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        idle(9000);
        waitFor(() -> !home.findViewById(R.id.home_boot).isShown() && !tabs(home).isEmpty());
    }

    @Test
    public void tabsFollowTheSavedOrderAndHiddenTabsAndFocusSwitchesThePage() {
        ArrayList<MenuItem> menus = new ArrayList<>();
        // The menus are saved in the id order 3, 1, 2, 4, 5 with id 2 hidden. The assert below
        // shows the result: Live is gone, Movies comes before Home, and Showcase and Links, which
        // are absent from the list, stay at the end.
        for (int id : new int[] {3, 1, 2, 4, 5}) {
            MenuItem menu = new MenuItem();
            menu.menuId = id;
            menu.isShow = id != 2;
            menus.add(menu);
        }
        MenuOrder.saveOrder(menus);
        MenuHider.updateHidden(menus);
        start();
        assertEquals(List.of("Movies", "Home", "Me", "Apps", "Showcase", "Links"), tabs(home));
        ViewPager pager = home.findViewById(R.id.home_pager);
        // The pager opens on index 1, where Home now sits, not on the first tab.
        assertEquals(1, pager.getCurrentItem());

        remoteKey(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, pager.getCurrentItem());
        // One right press from Home at index 1 reaches Me at index 2, whose page offers sign-in
        // while signed out.
        assertNotNull(item(home.getString(R.string.login_sign_in)));
        // Empty lists restore the default order and visibility for the tests that follow.
        MenuOrder.saveOrder(new ArrayList<>());
        MenuHider.updateHidden(new ArrayList<>());
    }

    @Test
    public void recommendationTilesOpenTheirContent() {
        start();
        // Each tile starts its screen with its id as an extra: a film starts the VOD detail with
        // contentId, a channel passes channelId, and a special passes specialId.
        item("Open Sky").performClick();
        Intent detail = nextStarted();
        assertEquals("mn.ralvivo.tv.vod.ATVVodDetailActivity", detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("contentId"));

        item("News 24").performClick();
        assertEquals("101", nextStarted().getStringExtra("channelId"));
        item("Weekend Picks").performClick();
        assertEquals("501", nextStarted().getStringExtra("specialId"));

        // The row has a category, so a "more" tile follows its four tiles and opens the category.
        RecyclerView row = page().findViewById(R.id.page_default_item_rec_gridview);
        // Four tiles plus the "more" tile make 5. Position 4 is scrolled into view and idled so
        // that its view exists before the click.
        assertEquals(5, row.getAdapter().getItemCount());
        row.scrollToPosition(4);
        idle(100);
        row.getLayoutManager().findViewByPosition(4).performClick();
        Intent more = nextStarted();
        assertEquals("mn.ralvivo.tv.vod.ATVVodCategoryActivity", more.getComponent().getClassName());
        assertEquals("10", more.getStringExtra("categoryIdSelect"));

        // The Series row (second: no history row when signed out) ends in its own "more" tile.
        View seriesRow = AppTestSupport.item((RecyclerView) page().findViewById(R.id.atv_default_gridview), 1);
        // The Series row's "more" tile sits at position 2 of its grid and opens category 11.
        View seriesMore = AppTestSupport.item((RecyclerView) seriesRow.findViewById(R.id.page_default_item_category_gridview), 2);
        assertTrue(seriesMore.findViewById(R.id.atv_default_item_more).isShown());
        seriesMore.performClick();
        assertEquals("11", nextStarted().getStringExtra("categoryIdSelect"));
    }

    @Test
    public void appsRowListsTvAppsLaunchesThemAndFollowsInstalls() {
        Application app = app();
        // The app is installed before start, so the Apps row built at start already lists it under
        // its activity name.
        install(app, "com.example.weather");
        start();
        openTab("Apps");
        item("com.example.weather.Main").performClick();
        assertEquals("com.example.weather", nextStarted().getComponent().getPackageName());

        install(app, "com.example.radio");
        // This package arrives after the row was built, so only the PACKAGE_ADDED broadcast can
        // make the row show it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.radio")));
        assertNotNull(item("com.example.radio.Main"));
    }

    /** The shown grid of a row. */
    private static RecyclerView tiles(View view) {
        // Depth-first: returns the first shown RecyclerView under the view, which for a row is the
        // row's own tile grid.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = tiles(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void texts(View view, List<String> into) {
        // Collects every non-empty text of the shown views in tree order; hidden subtrees add
        // nothing.
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /**
     * The Intent of the last tile that was previewing when clicked; the showcase test later builds
     * the player from it.
     */
    private Intent previewed;

    /** Each tile of the row's grid: its shown texts, then what OK on it opens (once a focused tile's preview plays). */
    private List<String> openEach(RecyclerView grid) {
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = AppTestSupport.item(grid, i);
            View surface = tile.findViewById(R.id.atv_default_item_surfaceview);
            // A tile whose surface is shown is previewing. Waiting until its image hides lets the
            // preview start before the texts are read and the click is made.
            boolean previewing = surface != null && surface.isShown();
            if (previewing) {
                waitFor(() -> !tile.findViewById(R.id.atv_default_item_image).isShown());
            }
            List<String> texts = new ArrayList<>();
            texts(tile, texts);
            tile.performClick();
            Intent intent = nextStarted();
            previewed = previewing ? intent : previewed;
            // Player Intents carry their values inside the "playBundle" extra; other screens get
            // them as top-level extras.
            Bundle extras = intent.hasExtra("playBundle") ? intent.getBundleExtra("playBundle") : intent.getExtras();
            // An Intent without a component, such as a market or https link, is identified by its
            // data URI.
            String opened = intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
            for (String key : new String[] {"contentId", "specialId", "channelId", "categoryId", "categoryIdSelect", "url", "vodContent", "episodeIndex"}) {
                Object value = extras == null ? null : extras.get(key);
                // Each extra that is present and non-empty is appended in the order of the key
                // list. Content info is shown as its episode names, which gives for example
                // "ATVGlobalPlayerActivity 1003 [City at Night, Open Sky] 0".
                opened += value == null || value.toString().isEmpty() ? "" : " " + (value instanceof ElementContentInfo
                        ? ((ElementContentInfo) value).episodes.stream().map(e -> e.name).collect(Collectors.toList()) : value);
            }
            tiles.add(texts + " " + opened.replaceAll("^(mn\\.)?ralvivo\\.tv\\.([a-z]+\\.)*|http://127.0.0.1:\\d+", ""));
        }
        return tiles;
    }

    @Test
    public void showcaseRowsShowTheirTilesAndOpenTheirScreens() {
        String phone = signIn();
        // Every source reports 300000 ms of length and no preparation delay, so the previews start
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        // The favourites tell only the last page built with a history or favourites row (Home or
        // Showcase). The pages load one after another here, in the order of the tabs, so that is
        // Showcase.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        start();
        // Each load of the Me page (at the start, and 3 s after the page is left) saves the user
        // again, which empties and reloads the favourites, and clears historyStale; the favourite
        // is added once the last of them is done.
        openTab("Me");
        // The signed-in user's name is the phone number, so its appearance means the Me page has
        // loaded for this user.
        waitFor(() -> text(page(), phone) != null);
        // The flag gives the wait below a mark: it turns false only after a reload of the Me page
        // has run.
        MePage.historyStale = true;
        remoteKey(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        remoteKey(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> !MePage.historyStale);
        // A favourite added as the detail page adds it; back on the tab, its row takes it in.
        new APIXMediaRecord().actionFavorites("vod", "1002", 1);
        MePage.historyStale = true;
        FavoritesManager.getInstance().refresh();
        waitFor(() -> !FavoritesManager.getInstance().favorites.isEmpty());
        // Leaving the tab and coming back rebuilds its rows, now with the new favourite.
        remoteKey(home, KeyEvent.KEYCODE_DPAD_LEFT);
        remoteKey(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> {
            RecyclerView shown = page().findViewById(R.id.atv_default_gridview);
            // Waits until the page's row list holds 11 rows; the loop below walks the first 10 of
            // them.
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() == 11;
        });
        RecyclerView rows = page().findViewById(R.id.atv_default_gridview);
        List<String> seen = new ArrayList<>();
        for (int row = 0; row < 10; row++) {
            remoteKey(home, KeyEvent.KEYCODE_DPAD_DOWN); // onto the row's first tile, which short videos preview
            // Each row is scrolled into place, its tile grid is found, and every tile in it is
            // opened in turn.
            seen.add(String.join(", ", openEach(tiles(AppTestSupport.item(rows, row)))));
        }
        // Each string describes one row: the texts of each tile in brackets, then the screen and
        // extras it opened. In the player rows the last number is the tile's index among the row's
        // videos, 0 or 1.
        assertEquals(List.of("[Open Sky] ATVVodDetailActivity 1001, [Northern Lights] ATVVodDetailActivity 2001",
                "[Golden Harbor] ATVVodDetailActivity 1002, [City at Night] ATVVodDetailActivity 1003",
                "[Open Sky] ATVVodDetailActivity 1001, [Golden Harbor] ATVVodDetailActivity 1002, [] ATVVodCategoryActivity 1 10",
                "[] ATVVodDetailActivity 1001, [] ATVSpecialActivity 501", // banners
                "[Weekend Picks] ATVSpecialActivity 501, [Northern Lights] ATVVodDetailActivity 2001",
                // The row's videos alone are the player's episodes.
                "[City at Night] ATVGlobalPlayerActivity 1003 [City at Night, Open Sky] 0, [News 24] ATVActivityOTTLive 101 -1, "
                        + "[Open Sky] ATVGlobalPlayerActivity 1001 [City at Night, Open Sky] 1",
                "[City at Night] ATVGlobalPlayerActivity 1003 [City at Night, Open Sky] 0, [Open Sky] ATVGlobalPlayerActivity 1001 [City at Night, Open Sky] 1",
                "[] ATVGlobalPlayerActivity 1003 [City at Night, Open Sky] 0, [Open Sky, 05:00] ATVGlobalPlayerActivity 1001 [City at Night, Open Sky] 1",
                "[Open Sky, 120 views, 1 month ago] ATVGlobalPlayerActivity 1001 [Open Sky, City at Night] 0, "
                        + "[10:00, City at Night, 80 views, 1 month ago] ATVGlobalPlayerActivity 1003 [Open Sky, City at Night] 1",
                "[Golden Harbor] ATVVodDetailActivity 1002"), seen);

        // A short video B tile holds its views and age lines whole.
        View clip = AppTestSupport.item(tiles(AppTestSupport.item(rows, 8)), 1);
        // The views and age lines of the second tile in row 8 must fit inside the tile: their
        // bottom, measured from the tile's top, may not pass the tile's height.
        View age = clip.findViewById(R.id.atv_default_item_viewstime);
        assertTrue(age.getHeight() > 0 && ((View) age.getParent()).getTop() + age.getBottom() <= clip.getHeight());
        // OK on the previewing tile opens the player with its controls and title, as the news rows do.
        ActivityController<ATVGlobalPlayerActivity> player = Robolectric.buildActivity(ATVGlobalPlayerActivity.class, previewed).setup();
        waitFor(() -> player.get().findViewById(R.id.vpc_layout).isShown());
        assertEquals("Open Sky", ((TextView) player.get().findViewById(R.id.vpc_name)).getText().toString());
        player.pause().stop().destroy();
    }

    @Test
    public void showcaseAndLinkTilesOpenWhatTheirTypeOpens() {
        install(app(), "com.example.weather");
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Main"); // the TV's store and browser
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("market");
        view.addDataScheme("https");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(store, view);
        // With activity checking on, only Intents that resolve can start: the installed weather
        // app, and the market and https links that the store activity registered above accepts.
        shadowOf(app()).checkActivities(true); // a missing app can't start
        start();
        openTab("Showcase");
        // The showcase row is row 9 of the page. The installed weather app opens directly even
        // from its store tile, while the radio and maps apps, which are not installed, open their
        // market pages.
        assertEquals(List.of("[Weather] com.example.weather.Main", "[Radio] market://details?id=com.example.radio",
                "[Weather on Play] com.example.weather.Main", "[Google Play, Maps] market://details?id=com.example.maps",
                "[Films and series] ATVVodCategoryActivity 1", "[Landscapes] XMPhotoShowActivity 1", "[City photos] XMPhotoShowActivity 2",
                "[Trailer on YouTube] https://www.youtube.com/watch?v=sampleVid01",
                "[Music on YouTube] https://www.youtube.com/watch?v=sampleVid02"),
                openEach(tiles(AppTestSupport.item((RecyclerView) page().findViewById(R.id.atv_default_gridview), 9))));
        remoteKey(home, KeyEvent.KEYCODE_DPAD_RIGHT); // the link menu
        assertEquals(List.of("[Terms of service] WebActivity /media/terms.html", "[Contact us] WebActivity /media/contact.html"),
                openEach(tiles(AppTestSupport.item((RecyclerView) page().findViewById(R.id.atv_default_gridview), 0))));
    }

    private static void install(Application app, String packageName) {
        // Registers an activity named after the package plus ".Main" with the MAIN action and
        // LEANBACK_LAUNCHER category, which is the filter the Apps row and the launcher tests look
        // for.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void headerShowsLogoAndClockAndOpensSearchSettingsAndTheUserTab() {
        start();
        // The downloaded logo is written to files/en_logo, so a non-empty file means the download
        // has finished.
        waitFor(() -> new File(FileUtil.getPath("en_logo")).length() > 0);
        // The clock text starts with two digits, a colon and two more digits; anything may follow.
        assertTrue(((TextView) home.findViewById(R.id.home_head_time)).getText().toString().matches("\\d\\d:\\d\\d.*"));

        home.findViewById(R.id.home_head_search_layout).performClick();
        assertEquals("ralvivo.tv.search.XMSearchActivity", nextStarted().getComponent().getClassName());
        home.findViewById(R.id.home_head_setting_layout).performClick();
        // The settings button opens a dialog rather than a screen; dismissing it lets the later
        // clicks reach the activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        home.findViewById(R.id.home_head_user_layout).performClick();
        idle(500);
        // The user button moves the pager to index 3, the Me tab in the default order.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.home_pager)).getCurrentItem());
    }

    @Test
    public void mePageSignsInShowsTheUserAndSignsOut() {
        start();
        openTab("Me");
        item(home.getString(R.string.login_sign_in)).performClick();
        assertEquals("mn.ralvivo.tv.activity.MeActivitySignIn", nextStarted().getComponent().getClassName());

        // What the sign-in screen does on success; back on the home screen the tabs reload.
        String name = signIn();
        // Setting reloadPending and then pausing and resuming makes the home screen reload its
        // tabs, which sends the pager back to the first tab.
        MePage.reloadPending = true;
        controller.pause().resume();
        waitFor(() -> ((ViewPager) home.findViewById(R.id.home_pager)).getCurrentItem() == 0);
        openTab("Me");
        assertNotNull(item(name));

        // each load of the signed-in list sets a new adapter at its start, so the scroll is repeated until Sign out shows
        waitFor(() -> {
            // The notifications entry is looked up again on every try, so its parent is always the
            // list under the newest adapter.
            RecyclerView entries = (RecyclerView) item(home.getString(R.string.msg_notifications)).getParent();
            entries.scrollToPosition(entries.getAdapter().getItemCount() - 1);
            idle(100);
            return text(page(), home.getString(R.string.me_sign_out)) != null;
        });
        item(home.getString(R.string.me_sign_out)).performClick();
        // Sign-out first asks for confirmation, and the confirm button finishes it; the wait then
        // checks that the user is signed out and the pager is back on the first tab.
        ShadowDialog.getLatestDialog().findViewById(R.id.atv_dialog_sure).performClick();
        waitFor(() -> !SharedSettings.isUserLoggedIn() && ((ViewPager) home.findViewById(R.id.home_pager)).getCurrentItem() == 0);
        openTab("Me");
        assertNotNull(item(home.getString(R.string.login_sign_in)));
    }

    /** Waits for NotPurchaseDialog, what a prepaid account gets in place of a purchase, and presses its OK. */
    private static void notPurchased() {
        // Waits for a dialog that holds not_purchase_sure, because the dialog shown last may still
        // be a different one.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.not_purchase_sure) != null);
        latestDialog().findViewById(R.id.not_purchase_sure).performClick();
    }

    /** Plays the title as its detail page does. */
    private static ATVVodPlayerActivity play(String contentId) {
        // The content info is fetched from the server first, as the detail page would already have
        // it, and started() builds the player from the Intent that playVod starts.
        ActivityLauncher.playVod(app(), contentId, new APIXMediaVod().queryContentDetailInfo(contentId).contentInfo, -1);
        return started(ATVVodPlayerActivity.class);
    }

    @Test
    public void prepaidAccountHasNoAdditionalScreenPlaysWithoutAdsAndIsToldItCannotBuy() {
        // Signs in a fixed prepaid account instead of a freshly registered user.
        LoginTask.handleLoginResult(new APIXMediaUser().login("99000001", "Prepaid123", true, "", "", ""), "99000001", "Prepaid123");
        start();
        openTab("Me");
        item(home.getString(R.string.me_subscription)).performClick();
        RecyclerView grid = started(PaymentActivitySubscription.class).findViewById(R.id.subscription_gridview);
        // Clicks the second title of the first subscription group; for a prepaid account this
        // shows NotPurchaseDialog instead of a purchase.
        AppTestSupport.item(AppTestSupport.item(grid, 0).findViewById(R.id.subscription_title_item), 1).performClick();
        notPurchased();
        // Back on the Me page, the end of the list must show Sign out but no additional-screen
        // entry.
        RecyclerView entries = (RecyclerView) item(home.getString(R.string.msg_notifications)).getParent();
        entries.scrollToPosition(entries.getAdapter().getItemCount() - 1);
        assertNotNull(item(home.getString(R.string.me_sign_out)));
        assertNull(text(page(), home.getString(R.string.additional_screen)));

        ATVVodPlayerActivity film = play("1001");
        waitFor(() -> AppTestSupport.playing(film.findViewById(R.id.vod_player_playerview)).contains("vod-1001"));
        // An empty will-pay line means no ad is loading before the film.
        assertEquals("", AppTestSupport.text(root(film), R.id.osd_ad_load_will_pay));
        ATVVodPlayerActivity trial = play("1002");
        // A URL carrying preview=1 shows that the trial title plays only a preview. Running 120 s
        // of looper time lets the preview run out, after which the prepaid user is told and the
        // player finishes.
        waitFor(() -> AppTestSupport.playing(trial.findViewById(R.id.vod_player_playerview)).contains("preview=1"));
        idle(120_000);
        notPurchased();
        assertTrue(trial.isFinishing());

        ActivityLauncher.openLiveChannel(app(), -1, "103", "Cinema Plus", "L103", null);
        ATVActivityOTTLive paid = started(ATVActivityOTTLive.class);
        // The paid channel shows its purchase overlay, and its purchase button brings up the
        // prepaid dialog as well.
        waitFor(() -> paid.findViewById(R.id.atv_live_osd_purchase).isShown());
        paid.findViewById(R.id.osd_pay_purchase).performClick();
        notPurchased();
        ActivityLauncher.openLiveChannel(app(), -1, "101", "News 24", "L101", null);
        ATVActivityOTTLive news = started(ATVActivityOTTLive.class);
        waitFor(() -> news.findViewById(R.id.atv_live_play_controller).isShown());
        // On the free channel, a left press on the play controller also leads to the prepaid
        // dialog.
        press(news, KeyEvent.KEYCODE_DPAD_LEFT);
        notPurchased();
        news.findViewById(R.id.atv_live_pc_epg).requestFocus();
        press(news, KeyEvent.KEYCODE_DPAD_CENTER);
        RecyclerView days = news.findViewById(R.id.live_epg_time_gridview);
        RecyclerView programmes = news.findViewById(R.id.live_epg_gridview);
        // The EPG shows seven days with index 4 focused. Moving focus to index 3 loads that day's
        // programmes; its first programme has a catch-up icon, and clicking it also gives the
        // prepaid dialog.
        waitFor(() -> days.getChildCount() == 7 && days.getChildAt(4).hasFocus());
        days.getChildAt(3).requestFocus();
        waitFor(() -> programmes.getChildCount() > 0 && programmes.getChildAt(0).findViewById(R.id.live_epg_catchup_icon).isShown());
        programmes.getChildAt(0).performClick();
        notPurchased();
    }

    @Test
    public void messagesOpenFromTheListAndThePollShowsPopupAndMarquee() {
        signIn();
        // oreoOrLater is forced on only for the start and set back to false in finally, even when
        // the asserts fail.
        MainApplication.oreoOrLater = true;
        try {
            start();
            // The poll found the unread popup and marquee messages.
            waitFor(() -> latestDialog() != null);
            assertNotNull(text(latestDialog(), "Welcome to the service."));
            ViewGroup marquee = home.findViewById(R.id.home_marquee);
            // The marquee message is added as an XMMarqueeTextView, the first child of the
            // home_marquee container.
            assertTrue(marquee.getChildAt(0) instanceof XMMarqueeTextView);
            // The popup is dismissed so that later lookups do not find it as the latest dialog.
            ShadowDialog.getLatestDialog().dismiss();
        } finally {
            MainApplication.oreoOrLater = false;
        }

        openTab("Me");
        item(home.getString(R.string.msg_notifications)).performClick();
        Intent list = nextStarted();
        assertEquals(XMMessageActivity.class.getName(), list.getComponent().getClassName());
        XMMessageActivity messages = Robolectric.buildActivity(XMMessageActivity.class, list).setup().get();
        View root = root(messages);
        waitFor(() -> text(root, "Maintenance") != null);
        ((View) text(root, "Maintenance").getParent().getParent().getParent()).performClick();
        Intent detail = nextStarted();
        assertEquals(XMMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the message body in the "content" extra.
        assertEquals("Short maintenance tonight at 02:00.", detail.getStringExtra("content"));
        // The click reported the message read.
        waitFor(() -> new APIXMediaSMS().getUnReadMessages().messages.stream().noneMatch(m -> m.title.equals("Maintenance")));
    }

    @Test
    public void configLinksAndHelpAreLoadedAtStart() {
        start();
        ElementInfoManager info = ElementInfoManager.getInstance();
        // Waits until the help list, the links and the device number have all arrived from the
        // config fetched at start.
        waitFor(() -> info.helpList != null && info.linkInfo != null && SharedSettings.getDeviceNumber().equals("3"));
        assertEquals("180", SharedSettings.getDPDuration());
        assertTrue(SharedSettings.getTerms().endsWith("/media/terms.html"));
        assertEquals(2, info.helpList.size());
    }

    @Test
    public void aConfigReloadThatFailsKeepsTheStillWatchingLimit() {
        // Cleared first, so the wait below passes only after the config load at start has written
        // the limit.
        SharedSettings.setDPDuration("");
        start();
        waitFor(() -> SharedSettings.getDPDuration().equals("180"));
        // A new language recreates the home screen, which loads the config again, now with the
        // server out of reach. The limit is cleared only to see when the reload has written it.
        XMediaAPIManager.newInstance().setAPIAddress("http://127.0.0.1:1/api/v1/");
        SharedSettings.setDPDuration("");
        // recreate runs the home screen's config load again, now against an address that nothing
        // answers; the next test's setUp restores the address.
        controller.recreate();
        waitFor(() -> !SharedSettings.getDPDuration().isEmpty());
        // The failed reload must leave "180" in place rather than the empty value the test wrote.
        assertEquals("180", SharedSettings.getDPDuration());
    }

    @Test
    public void receiversAndProviderWork() throws Exception {
        Application app = app();
        // A close-system-dialogs broadcast with the reason "homekey" must set exitRequested. The
        // flag is reset afterwards so that later tests start with it cleared.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertTrue(XMHomeEventReceiver.exitRequested);
        XMHomeEventReceiver.exitRequested = false;

        List<ResolveInfo> boot = app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0);
        // The boot-completed broadcast must resolve, through the manifest, to BootReceiver.
        assertEquals("mn.ralvivo.tv.receiver.BootReceiver", boot.get(0).activityInfo.name);

        // Read up to the end tag only: closing the pipe needs java.io opened to Robolectric.
        InputStream in = app.getContentResolver().openInputStream(Uri.parse("content://tvlauncher.config/configuration"));
        StringBuilder xml = new StringBuilder();
        while (!xml.toString().contains("</configuration>")) {
            // Each byte is appended as one char, which is enough for checking ASCII tags.
            xml.append((char) in.read());
        }
        assertTrue(xml.toString().contains("<configuration>"));
    }
}
