package ralvivo.tv.search;

import static mn.ralvivo.tv.AppTestSupport.app;
import static mn.ralvivo.tv.AppTestSupport.idle;
import static mn.ralvivo.tv.AppTestSupport.nextStarted;
import static mn.ralvivo.tv.AppTestSupport.press;
import static mn.ralvivo.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaLive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.vod.ATVVodDetailActivity;
import ralvivo.tv.live.ATVActivityOTTLive;
import ralvivo.tv.live.ChannelRepository;

/** The search screen as the SEARCH key opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class XMSearchActivityTest {
    /**
     * Runs before each test, so every test starts with the server, the English keypad and a fresh
     * channel list.
     */
    @Before
    public void setUp() {
        AppTestSupport.server();
        SharedSettings.setLanguage("US_en");
        ChannelRepository.getInstance().setChannels(new APIXMediaLive().queryAllChannel(0, -1, null).channels);
        // The package manager reports this fake launcher activity for MAIN/LAUNCHER queries, so
        // the apps row gets one item, and clicking it starts com.example.player.
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.example.player";
        player.activityInfo.name = "com.example.player.Main";
        player.activityInfo.applicationInfo = new ApplicationInfo();
        player.activityInfo.applicationInfo.packageName = "com.example.player";
        player.nonLocalizedLabel = "Sample Player";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), player);
    }

    private static XMSearchActivity open() {
        XMSearchActivity search = AppTestSupport.open(XMSearchActivity.class);
        // Running the posted main-looper work lets the grid lay out before a test looks up its
        // view holders.
        ShadowLooper.idleMainLooper();
        return search;
    }

    /** The keypad shown in the first row. */
    private static View keypad(XMSearchActivity search) {
        RecyclerView grid = search.findViewById(R.id.search_gridview);
        // Without scrolling and idling first, findViewHolderForAdapterPosition can return null for
        // a row that has not been laid out.
        grid.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        View row = grid.findViewHolderForAdapterPosition(0).itemView;
        View latin = row.findViewById(R.id.search_keybord_eng_layout);
        // The Latin layout is used when it is shown, and the other keypad otherwise.
        return latin.isShown() ? latin : row.findViewById(R.id.search_keybord_ralvivo_layout);
    }

    /** Clicks the keys and waits for the search that follows the last one. */
    private static List<XMSearchActivity.SearchResultGroup> type(XMSearchActivity search, int... keys) {
        for (int key : keys) {
            keypad(search).findViewById(key).performClick();
        }
        // A search starts only some time after the last key. After 300 ms the first test still
        // finds only the keypad row, and 350 ms more gives four rows.
        idle(350);
        View loading = search.findViewById(R.id.search_loading_image);
        waitFor(() -> !loading.isShown());
        return rows(search);
    }

    private static List<XMSearchActivity.SearchResultGroup> rows(XMSearchActivity search) {
        RecyclerView grid = search.findViewById(R.id.search_gridview);
        // Each group in data is one grid row: row 0 is the keypad and the rest are result rows.
        return ((SearchResultAdapter) grid.getAdapter()).data;
    }

    /**
     * The first item of a nested result list is returned. Idling twice lets the outer row and then
     * the inner RecyclerView lay out.
     */
    private static View firstItem(XMSearchActivity search, int row, int container) {
        RecyclerView grid = search.findViewById(R.id.search_gridview);
        grid.scrollToPosition(row);
        ShadowLooper.idleMainLooper();
        View line = grid.findViewHolderForAdapterPosition(row).itemView;
        // Each result row is as wide as the screen's grid.
        assertEquals(grid.getWidth(), line.getWidth());
        RecyclerView items = line.findViewById(container);
        ShadowLooper.idleMainLooper();
        return items.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String box(XMSearchActivity search) {
        // The text box sits beside the keypad in the same parent view.
        return ((TextView) ((View) keypad(search).getParent()).findViewById(R.id.search_edittext)).getText().toString();
    }

    @Test
    public void resultsFollowTheLastKeyAndEachOpensItsTitleChannelOrApp() {
        XMSearchActivity search = open();
        keypad(search).findViewById(R.id.keyboard_s).performClick();
        // 300 ms is too short for the search to start, so only the keypad row exists.
        idle(300);
        assertFalse(search.findViewById(R.id.search_loading_image).isShown());
        assertEquals(1, rows(search).size());
        // Calling type with no keys adds only the wait. The rows that follow are movies (type 0),
        // channels (type 2) and apps (type 1).
        List<XMSearchActivity.SearchResultGroup> rows = type(search);
        assertEquals(4, rows.size());
        assertEquals(0, rows.get(1).type);
        assertEquals(2, rows.get(2).type);
        assertEquals(1, rows.get(3).type);

        firstItem(search, 1, R.id.search_item_movies).performClick();
        Intent title = nextStarted();
        assertEquals(ATVVodDetailActivity.class.getName(), title.getComponent().getClassName());
        assertEquals("1001", title.getStringExtra("contentId"));
        firstItem(search, 2, R.id.search_item_channel).performClick();
        Intent channel = nextStarted();
        assertEquals(ATVActivityOTTLive.class.getName(), channel.getComponent().getClassName());
        assertEquals("101", channel.getStringExtra("channelId"));
        firstItem(search, 3, R.id.search_item_apps).performClick();
        assertEquals("com.example.player", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void theKeypadFollowsTheLanguage() {
        // With "mn" the second keypad appears, and its keys 1h and 2 type "Ө2".
        SharedSettings.setLanguage("mn");
        XMSearchActivity search = open();
        assertEquals(R.id.search_keybord_ralvivo_layout, keypad(search).getId());
        keypad(search).findViewById(R.id.keybord_1h).performClick();
        keypad(search).findViewById(R.id.keyboard_2).performClick();
        assertEquals("Ө2", box(search));

        SharedSettings.setLanguage("CN_zh_s");
        search = open();
        assertEquals(R.id.search_keybord_eng_layout, keypad(search).getId());
        // Setting "US_en" back keeps the shared language from leaking into later tests.
        SharedSettings.setLanguage("US_en");
    }

    @Test
    public void remoteDigitsAndDeleteEditTheFocusedBoxOnce() {
        XMSearchActivity search = open();
        search.findViewById(R.id.search_edittext).requestFocus();
        // Digits 1 and 2 followed by DEL leave "1", so each remote key changes the focused box
        // exactly once.
        press(search, KeyEvent.KEYCODE_1);
        press(search, KeyEvent.KEYCODE_2);
        press(search, KeyEvent.KEYCODE_DEL);
        assertEquals("1", box(search));
    }

    @Test
    public void channelsMatchTheKeysInOrderInAnyCase() {
        XMSearchActivity search = open();
        // With "n" then "2", only the channel "News 24" matches.
        List<XMSearchActivity.SearchResultGroup> rows = type(search, R.id.keyboard_n, R.id.keyboard_2);
        ArrayList<String> names = new ArrayList<>();
        for (XMSearchActivity.SearchResultGroup row : rows) {
            if (row.type == 2) {
                row.channels.forEach(c -> names.add(c.channelInfo.channelName));
            }
        }
        assertEquals("[News 24]", names.toString());

        // Clearing the box between the two searches keeps the first query's text out of the second
        // one.
        type(search, R.id.keyboard_clear);
        // With the same keys in reverse order ("2" then "n"), no channel row appears, so the keys
        // must match in the order typed.
        for (XMSearchActivity.SearchResultGroup row : type(search, R.id.keyboard_2, R.id.keyboard_n)) {
            assertTrue(row.type != 2);
        }
    }
}
