/*
 * Robolectric tests that walk the VOD features screen by screen: the category list, the detail
 * page, favourites, the VOD and global players, and the photo viewer. Each test first calls an
 * ActivityLauncher method, which only starts an Intent. VodTestSupport.start then takes that
 * Intent, checks that it targets the expected class and builds the activity from it. The tests
 * check the views, the player of the main PlayerView and the URL it was given, and records read
 * back through APIXMediaRecord. Every test chooses its own sign-in state, and tearDown undoes the
 * screens, heartbeat and sign-in, because start() keeps its controllers in a static list.
 */
package mn.ralvivo.tv.vod;

import static mn.ralvivo.tv.AppTestSupport.app;
import static mn.ralvivo.tv.AppTestSupport.idle;
import static mn.ralvivo.tv.AppTestSupport.item;
import static mn.ralvivo.tv.AppTestSupport.latestDialog;
import static mn.ralvivo.tv.AppTestSupport.nextStarted;
import static mn.ralvivo.tv.AppTestSupport.press;
import static mn.ralvivo.tv.AppTestSupport.remoteKey;
import static mn.ralvivo.tv.AppTestSupport.root;
import static mn.ralvivo.tv.AppTestSupport.shown;
import static mn.ralvivo.tv.AppTestSupport.signIn;
import static mn.ralvivo.tv.AppTestSupport.signOut;
import static mn.ralvivo.tv.AppTestSupport.text;
import static mn.ralvivo.tv.AppTestSupport.waitFor;
import static mn.ralvivo.tv.vod.VodTestSupport.detail;
import static mn.ralvivo.tv.vod.VodTestSupport.leave;
import static mn.ralvivo.tv.vod.VodTestSupport.player;
import static mn.ralvivo.tv.vod.VodTestSupport.playing;
import static mn.ralvivo.tv.vod.VodTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.photo.XMPhotoShowActivity;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ActivityLauncher;
import standin.StandInServer;

/** The VOD jobs, each through the screens as ActivityLauncher starts them. */
@RunWith(RobolectricTestRunner.class)
public class VodJobsTest {
    /**
     * Kept so a test can build media URLs from the server's API address, as
     * globalPlayerPlaysAGivenUrlWithoutPlayAuth does.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // A server is obtained before every test, so each test works against a fresh one.
        server = AppTestSupport.server();
    }

    @After
    public void tearDown() {
        // Without this, players and heartbeats started by one test would keep running into the
        // next, because start() records every controller in a static list.
        VodTestSupport.finish();
    }

    @Test
    public void categoryOpensOnTheChosenSubcategoryAndAPosterOpensTheDetailPage() {
        signOut();
        // The launcher call only queues an Intent; start() below fails its assertion unless that
        // Intent names ATVVodCategoryActivity.
        ActivityLauncher.openVodCategory(app(), "1", "", "11");
        ATVVodCategoryActivity category = start(ATVVodCategoryActivity.class);
        RecyclerView posters = category.findViewById(R.id.vod_content_horizontal_recyclerview);
        // The adapter is checked first so that the lambda never calls getChildCount on a list that
        // is still unset; one bound child means the single poster of this subcategory.
        waitFor(() -> posters.getAdapter() != null && posters.getChildCount() == 1);
        // The side menu of this category lists two entries.
        assertEquals(2, ((RecyclerView) category.findViewById(R.id.vod_category_menu_list)).getAdapter().getItemCount());
        posters.getChildAt(0).performClick();
        // The click is read back as the Intent it started, and no detail activity is built, so
        // only the target class and contentId are checked.
        Intent intent = nextStarted();
        assertEquals(ATVVodDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("contentId"));
    }

    @Test
    public void downNearTheEndOfALoadedPageOfACategoryLoadsItsNextPage() {
        signOut();
        ActivityLauncher.openVodCategory(app(), "1", "", "10");
        ATVVodCategoryActivity category = start(ATVVodCategoryActivity.class);
        RecyclerView posters = category.findViewById(R.id.vod_content_recyclerview);
        // 60 items is the first loaded page; the test waits for it before sending any keys.
        waitFor(() -> posters.getAdapter() != null && posters.getAdapter().getItemCount() == 60);
        // keys reach a window that has the focus, as on the TV
        ((ShadowViewRootImpl) Shadow.extract(root(category).getViewRootImpl())).callWindowFocusChanged(true);
        remoteKey(category, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Focus is placed on item 30, half of the 60 loaded, and the Down key below must then load
        // exactly one more item (60 to 61).
        item(posters, 30).requestFocus();
        remoteKey(category, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> posters.getAdapter().getItemCount() == 61);
    }

    /** The rows of 1001's detail page, opened by a signed-in user, once the first is bound. */
    private RecyclerView detailRows() {
        signIn();
        ActivityLauncher.openVodDetail(app(), "1001", "Open Sky");
        ATVVodDetailActivity detail = start(ATVVodDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.atv_vod_detail_gridview);
        // Waiting for a bound child lets callers use item(rows, 0) at once.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return rows;
    }

    @Test
    public void detailPageShowsTheTitleItsRowsAndOpensScreenshotsInThePhotoViewer() {
        RecyclerView rows = detailRows();
        // detail, trailers, screenshots, then the related titles; the ad server has no banner
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("Open Sky", text(item(rows, 0), R.id.vod_detail_name));
        // Tapping the brief opens a dialog with the full description; idle(50) lets it show before
        // latestDialog() reads it.
        item(rows, 0).findViewById(R.id.vod_detail_brief_layout).performClick();
        idle(50);
        assertEquals("Two pilots cross the steppe in a storm.",
                text(latestDialog(), R.id.vod_detail_description));
        RecyclerView shots = item(rows, 2).findViewById(R.id.vod_detail_screenshots_gridview);
        // Title 1001 has two screenshots, and both tiles must be bound before the height check
        // below.
        waitFor(() -> shots.getChildCount() == 2);
        // the row is high enough to show its tiles
        assertTrue(shots.getChildAt(1).getHeight() > 0 && shots.getChildAt(1).getBottom() <= shots.getHeight());
        shots.getChildAt(1).performClick();
        // The click starts XMPhotoShowActivity, and the page index "2 / 2" shows that the viewer
        // opened on the tapped second picture of two.
        XMPhotoShowActivity photos = start(XMPhotoShowActivity.class);
        waitFor(() -> "2 / 2".equals(text(root(photos), R.id.photo_show_pageindex)));
    }

    @Test
    public void detailPageOfATitleTheServerDoesNotKnowStopsLoading() {
        signIn();
        // 9999 is an id the server has no title for.
        ActivityLauncher.openVodDetail(app(), "9999", "Unknown");
        ATVVodDetailActivity detail = start(ATVVodDetailActivity.class);
        // Only the hiding of the load layout is asserted; the test checks no error text.
        waitFor(() -> !shown(detail, R.id.atv_vod_detail_load_layout));
    }

    @Test
    public void saveAddsTheTitleToFavouritesAndRateOpensTheScoreDialog() {
        RecyclerView rows = detailRows();
        item(rows, 0).findViewById(R.id.vod_detail_save_layout).performClick();
        // Favourites are read back with type "vod", 0 and -1, and the test waits for exactly one
        // entry, the title just saved.
        waitFor(() -> new APIXMediaRecord().getFavorites("vod", 0, -1).contents.size() == 1);
        assertEquals("1001", new APIXMediaRecord().getFavorites("vod", 0, -1).contents.get(0).contentId);
        item(rows, 0).findViewById(R.id.vod_detail_ratingbar_layout).performClick();
        // The rating click is only checked to show some dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playButtonStartsTheAuthorisedStreamAndLeavingSavesTheHistory() {
        item(detailRows(), 0).findViewById(R.id.vod_detail_play_layout).performClick();
        ATVVodPlayerActivity player = start(ATVVodPlayerActivity.class);
        // A position above 0 proves that the stream really played, not just that the view was
        // given the URL.
        waitFor(() -> playing(player).contains("vod-1001") && player(player).getCurrentPosition() > 0);
        leave(player);
        // The history is written as the screen is left, so the test waits for it after leave().
        waitFor(() -> !new APIXMediaRecord().getPlayHistorys("vod", 0, -1).contents.isEmpty());
        assertEquals("1001", new APIXMediaRecord().getPlayHistorys("vod", 0, -1).contents.get(0).contentId);
    }

    @Test
    public void menuSwitchesTheQualityAndKeepsIt() {
        signOut();
        // Signed out and with no start position (-1), title 1001 plays in the default quality,
        // which appears in the URL as q=hd.
        ActivityLauncher.playVod(app(), "1001", detail("1001"), -1);
        ATVVodPlayerActivity player = start(ATVVodPlayerActivity.class);
        waitFor(() -> playing(player).contains("vod-1001") && playing(player).contains("q=hd"));
        press(player, KeyEvent.KEYCODE_MENU);
        assertTrue(shown(player, R.id.vpc_setting_layout));
        RecyclerView menu = player.findViewById(R.id.osd_settings_menu);
        // The settings menu has two entries; the first opens a content list of two qualities, and
        // its second child is SD.
        waitFor(() -> menu.getChildCount() == 2);
        menu.getChildAt(0).performClick();
        waitFor(() -> player.findViewById(R.id.osd_settings_content) != null
                && ((RecyclerView) player.findViewById(R.id.osd_settings_content)).getChildCount() == 2);
        ((RecyclerView) player.findViewById(R.id.osd_settings_content)).getChildAt(1).performClick();
        waitFor(() -> playing(player).contains("q=sd"));
        // The choice is kept in SharedSettings as "SD" and is then cleared to "" so other tests
        // start with no stored quality.
        assertEquals("SD", SharedSettings.getDefaultQuality());
        SharedSettings.setDefaultQuality("");
    }

    @Test
    public void unpaidTitleWithTrialPlaysThePreviewThenAsksToRent() {
        signIn();
        // A 120 s preview, matched by the idle(120_000) below that runs the clock to its end.
        SharedSettings.setPVodDuration(120);
        ActivityLauncher.playVod(app(), "1002", detail("1002"), -1);
        ATVVodPlayerActivity player = start(ATVVodPlayerActivity.class);
        waitFor(() -> playing(player).contains("vod-1002.wav?preview=1") && player(player).isPlaying());
        idle(120_000);
        waitFor(() -> latestDialog() != null);
        // Exactly one dialog is shown, the rent prompt, and no other prompt came before it.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void signedOutTitleNeedingSignInAsksToSignIn() {
        signOut();
        ActivityLauncher.playVod(app(), "2001", detail("2001"), -1);
        ATVVodPlayerActivity player = start(ATVVodPlayerActivity.class);
        waitFor(() -> latestDialog() != null);
        // Signed out, title 2001 is refused with a message beginning "[1009]", and the player is
        // never given a URL.
        assertTrue(text(latestDialog(), R.id.atv_dialog_message).startsWith("[1009]"));
        assertEquals("", playing(player));
    }

    @Test
    public void globalPlayerPlaysAGivenUrlWithoutPlayAuth() {
        signOut();
        // Swapping the API path for /media/clip-1.wav gives a URL on the same server.
        String url = server.apiAddress().replace("/api/v1/", "/media/clip-1.wav");
        ActivityLauncher.playContent(app(), "", "Clip", null, -1, url, "");
        ATVGlobalPlayerActivity player = start(ATVGlobalPlayerActivity.class);
        // The equality shows that the URL reaches the player exactly as given, with no play-auth
        // answer changing it.
        waitFor(() -> playing(player).equals(url));
    }

    @Test
    public void trailerButtonPlaysTheTrailerInTheGlobalPlayer() {
        RecyclerView rows = detailRows();
        item(rows, 0).findViewById(R.id.vod_detail_trailer_layout).performClick();
        ATVGlobalPlayerActivity player = start(ATVGlobalPlayerActivity.class);
        waitFor(() -> playing(player).contains("vod-1001-t1"));
    }

    @Test
    public void appButtonsStartYouTubeAndTheAppAndBothClipsPlayToTheEnd() {
        signIn();
        ActivityLauncher.openVodDetail(app(), "3001", "Wild Horses");
        RecyclerView rows = start(ATVVodDetailActivity.class).findViewById(R.id.atv_vod_detail_gridview);
        // More than one bound row is needed because the clips row at index 1 is used below.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 1);
        View buttons = item(rows, 0).findViewById(R.id.vod_detail_handler_layout);
        buttons.findViewById(0).performClick();
        // The first button in the handler layout opens a YouTube URL, and the second starts the
        // package mn.example.radio.
        assertTrue(nextStarted().getDataString().startsWith("https://www.youtube.com/"));
        buttons.findViewById(1).performClick();
        assertEquals("mn.example.radio", nextStarted().getComponent().getPackageName());
        ((RecyclerView) item(rows, 1).findViewById(R.id.vod_detail_clips_gridview)).getChildAt(0).performClick();
        ATVGlobalPlayerActivity player = start(ATVGlobalPlayerActivity.class);
        waitFor(() -> playing(player).contains("vod-3001-c1"));
        // Each clip is run for 20 s: after the first one ends the second plays, and after the
        // second one ends the player finishes.
        idle(20_000);
        waitFor(() -> playing(player).contains("vod-3001-c2"));
        idle(20_000);
        waitFor(player::isFinishing);
    }

    @Test
    public void globalPlayerPlaysCatchUpOfAProgrammeFromTheGuide() {
        // Catch-up needs the P_TIMESHIFT entitlement on the signed-in user.
        signIn("P_TIMESHIFT");
        // BASIC_ISO_DATE writes yesterday as eight digits, year then month then day, so the last
        // argument reads "101-<date>-0", and the URL must carry the same text after "catchup-".
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        ActivityLauncher.playContent(app(), "", "Morning News", null, -1, "", "101-" + yesterday + "-0");
        ATVGlobalPlayerActivity player = start(ATVGlobalPlayerActivity.class);
        waitFor(() -> playing(player).contains("catchup-101-" + yesterday + "-0"));
        // The catch-up marker is shown over the stream.
        assertTrue(shown(player, R.id.player_catch_up));
    }

    @Test
    public void photoViewerShowsACategoryAndAdvancesEveryTenSecondsWrappingAround() {
        signOut();
        ActivityLauncher.openPhotoShow(app(), "1");
        XMPhotoShowActivity photos = start(XMPhotoShowActivity.class);
        View root = root(photos);
        // Category "1" holds two photos, the first one titled Steppe.
        waitFor(() -> "1 / 2".equals(text(root, R.id.photo_show_pageindex)));
        assertEquals("Steppe", text(root, R.id.photo_show_title));
        // After 10 s the viewer moves to the second photo, and after 10 s more it wraps back to
        // the first.
        idle(10_000);
        assertEquals("2 / 2", text(root, R.id.photo_show_pageindex));
        idle(10_000);
        assertEquals("1 / 2", text(root, R.id.photo_show_pageindex));
    }
}
