package mn.ralvivo.tv.activity;

import static mn.ralvivo.tv.AppTestSupport.*;
import static mn.ralvivo.tv.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaRecord;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementMenuInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.HomeActivity;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.home.action.ContentOpener;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.vod.ATVVodDetailActivity;
import standin.StandInServer;

/** The me page's screens, each started as the me page (or a home tile) starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class MeJobsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    /**
     * Returns -1 while no adapter is set, so a wait for 0 items cannot pass before the list is
     * bound.
     */
    private static int count(RecyclerView grid) {
        return grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount();
    }

    @Test
    public void favouritesAreListedAndOnlyTheSelectedAreDeleted() {
        signIn();
        // Seeds two favourites through the API, so the screen must list exactly those two.
        new APIXMediaRecord().actionFavorites("vod", "1001,1003", 1);
        MeActivityFavorites screen = open(MeActivityFavorites.class);
        RecyclerView grid = screen.findViewById(R.id.favority_container);
        waitFor(() -> count(grid) == 2);
        // The name at position 1 is kept because only position 0 will be selected for deletion.
        String kept = text(item(grid, 1), R.id.playhistory_item_name);
        // The delete button is expected to show the selection controls used below: all and
        // confirm.
        click(root(screen), R.id.atv_favority_delete);
        // select all, then all again to clear the selection: confirming deletes nothing
        click(root(screen), R.id.atv_favority_all);
        click(root(screen), R.id.atv_favority_all);
        // Confirming here with nothing selected must leave both items, which the later wait for a
        // count of 1 bears out.
        click(root(screen), R.id.atv_favority_delete_confrim);
        // Selects only the first item before confirming again.
        item(grid, 0).performClick();
        click(root(screen), R.id.atv_favority_delete_confrim);
        waitFor(() -> count(grid) == 1);
        // Reads favourites back from the server to show the one left there is the kept one, not
        // only the one on screen.
        assertEquals(kept, new APIXMediaRecord().getFavorites("vod", 0, -1).contents.get(0).name);
    }

    @Test
    public void playHistoryIsListedAndDeletedAll() {
        signIn();
        // Two entries are seeded so that select-all has more than one item to clear.
        new APIXMediaRecord().addPlayHistory("vod", "1001", "1001", "Open Sky", "", "600");
        new APIXMediaRecord().addPlayHistory("vod", "1003", "1003", "City at Night", "", "60");
        MeActivityPlayHistory screen = open(MeActivityPlayHistory.class);
        RecyclerView grid = screen.findViewById(R.id.playhistory_container);
        waitFor(() -> count(grid) == 2);
        click(root(screen), R.id.atv_playhistory_delete);
        click(root(screen), R.id.atv_playhistory_all);
        click(root(screen), R.id.atv_playhistory_delete_confrim);
        waitFor(() -> count(grid) == 0);
        // The server must also be empty, not just the grid.
        assertTrue(new APIXMediaRecord().getPlayHistorys("vod", 0, -1).contents.isEmpty());
    }

    @Test
    public void purchasedSeriesOpensItsEpisodesAndATitleItsDetail() {
        String user = signIn();
        // One grant is the series, which opens a dialog of three episodes, and the other is a
        // single title, which opens its detail screen.
        server.grant(user, "2001");
        server.grant(user, "1002");
        MeActivityPurchasedCinema screen = open(MeActivityPurchasedCinema.class);
        RecyclerView grid = screen.findViewById(R.id.purchased_cinema_container);
        waitFor(() -> count(grid) == 2);
        // The server's order is not relied on; position works out where the series sits.
        int series = position(grid, "Northern Lights");
        item(grid, series).performClick();
        waitFor(() -> latestDialog() != null && count(latestDialog().findViewById(R.id.purchased_cinema_container)) == 3);
        // With two items, 1 - series is the other one: 0 gives 1 and 1 gives 0.
        item(grid, 1 - series).performClick();
        assertEquals("1002", started(ATVVodDetailActivity.class).getIntent().getStringExtra("contentId"));
    }

    /**
     * Only item 0 is checked, so this needs exactly two items; for any other name it answers 1.
     */
    private static int position(RecyclerView grid, String name) {
        return text(item(grid, 0), R.id.purchase_cinema_item_name).equals(name) ? 0 : 1;
    }

    @Test
    public void aRedeemCodeThatGrantsNothingShowsTheServersAnswer() {
        signIn();
        MeRedeemCodeActivity screen = open(MeRedeemCodeActivity.class);
        type(root(screen), R.id.redeem_input_code, "ABCD-1234");
        click(root(screen), R.id.redeem_submit);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast must carry the app's text for the server's result code 2002, looked up through
        // ErrorMessages.
        assertEquals(ErrorMessages.getErrorMessage(screen, 2002),
                text(ShadowToast.getLatestToast().getView(), R.id.atv_toast_message));
    }

    @Test
    public void aTitleCheckedAndUncheckedAgainIsNotRedeemed() {
        signIn();
        // Two titles are built by hand, each using its id as its name, to stand in for a code that
        // lets the user pick one.
        ArrayList<ElementContentInfo> contents = new ArrayList<>();
        for (String id : new String[] {"1001", "1003"}) {
            ElementContentInfo content = new ElementContentInfo();
            content.contentId = id;
            content.name = id;
            contents.add(content);
        }
        // the choice MeRedeemCodeActivity offers for a code that grants one of several titles
        Intent intent = new Intent(app(), RedeemChooseActivity.class).putExtra("ticket", "ABCD-1234")
                .putExtra("contents", contents);
        RedeemChooseActivity screen = Robolectric.buildActivity(RedeemChooseActivity.class, intent).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        item(grid, 0).performClick();
        // The second click on the same item unselects it, so the submit below has nothing chosen.
        item(grid, 0).performClick();
        click(root(screen), R.id.submit);
        // Submitting with nothing chosen must not start a request.
        assertTrue(idle(screen, R.id.loading_view));
        item(grid, 0).performClick();
        // Now one title is chosen, so the request goes out and the server's answer comes back as a
        // toast.
        click(root(screen), R.id.submit);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ErrorMessages.getErrorMessage(screen, 2002),
                text(ShadowToast.getLatestToast().getView(), R.id.atv_toast_message));
    }

    @Test
    public void additionalScreenIsOfferedAfterThePinAndReleasedThroughIt() {
        String user = signIn();
        AdditionalScreenActivity screen = open(AdditionalScreenActivity.class);
        // A new user starts with one screen in total, and minus is disabled because there is no
        // extra screen to release.
        waitFor(() -> text(root(screen), R.id.total_screens_quailty).equals("1"));
        assertFalse(screen.findViewById(R.id.minus_button).isEnabled());
        click(root(screen), R.id.add_button);
        enterPin("1234");
        click(latestDialog(), R.id.rental_dialog_agree);
        // Without a grant the purchase fails, and the same dialog is expected to show the failure
        // text.
        waitFor(() -> text(latestDialog(), R.id.rental_dialog_text1).equals(screen.getString(R.string.rental_purchase_failure)));

        // Once the user is granted the product, a fresh screen instance is opened so it reads the
        // new state.
        server.grant(user, "P_SCREEN");
        AdditionalScreenActivity again = open(AdditionalScreenActivity.class);
        waitFor(() -> text(root(again), R.id.additional_screens_quailty).equals("1"));
        click(root(again), R.id.minus_button);
        enterPin("1234");
        // After the PIN, the same dialog now asks to confirm the cancellation instead of a
        // purchase.
        assertEquals(again.getString(R.string.cancel_screen_confirm_text), text(latestDialog(), R.id.rental_dialog_text1));
        click(latestDialog(), R.id.rental_dialog_agree);
        // Agreeing releases the extra screen, which brings the count back to 0.
        waitFor(() -> text(root(again), R.id.additional_screens_quailty).equals("0"));
    }

    @Test
    public void specialTileOpensThePageWithItsTitles() {
        ElementMenuInfo.MenuRecommendContentInfo tile = new ElementMenuInfo.MenuRecommendContentInfo();
        tile.type = "special";
        tile.resAssetId = "501";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The tile is opened through ContentOpener, as a home tile would be, from a plain host
        // activity.
        new ContentOpener().open(new PageContext(home, app(), null), tile);
        ATVSpecialActivity screen = started(ATVSpecialActivity.class);
        RecyclerView row = screen.findViewById(R.id.atv_special_gridview);
        waitFor(() -> count(row) == 3);
        assertEquals("Weekend Picks", text(root(screen), R.id.atv_special_title));
        item(row, 0).performClick();
        assertEquals("1001", started(ATVVodDetailActivity.class).getIntent().getStringExtra("contentId"));
    }

    @Test
    public void desktopEditorMovesAndHidesTabsAndHomeRebuildsThem() {
        // Home is started with the launcher intent, and its tabs are awaited before the editor is
        // opened.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launcherIntent()).setup();
        waitFor(() -> tabs(home.get()).contains("Movies"));
        click(root(home.get()), R.id.home_add);
        XMDesktopAddActivity editor = started(XMDesktopAddActivity.class);
        RecyclerView desktop = editor.findViewById(R.id.atv_desktop_move_gridview);
        RecyclerView all = editor.findViewById(R.id.atv_desktop_hide_gridview);
        waitFor(() -> count(desktop) > 0 && count(all) > 0);
        int from = find(desktop, "Movies");
        View movies = item(desktop, from);
        // Focus, then a click picks Movies up so that the left key moves it; Movies must not start
        // first, or from - 1 could never match.
        movies.requestFocus();
        movies.performClick();
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(from - 1, find(desktop, "Movies"));
        // Clicking Apps in the all-tabs grid hides it, so it must be missing from the desktop list
        // read next.
        item(all, find(all, "Apps")).performClick();
        // The expected tab order is copied from the editor's grid after both edits, before the
        // editor closes.
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < count(desktop); i++) {
            expected.add(text(item(desktop, i), R.id.atv_desktop_item_name));
        }
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back closes the editor, and the static desktopChanged flag records that an edit was
        // made.
        assertTrue(XMDesktopAddActivity.desktopChanged && !expected.contains("Apps"));
        // A pause and resume is what makes home rebuild its tabs, which must then match the
        // editor's order.
        home.pause().resume();
        waitFor(() -> tabs(home.get()).equals(expected));
        // Home is torn down so that it does not outlive the test.
        home.pause().stop().destroy();
    }

    /**
     * A linear scan by item name that throws AssertionError with the name when it is missing, so
     * the test fails with a plain reason.
     */
    private static int find(RecyclerView grid, String name) {
        for (int i = 0; i < count(grid); i++) {
            if (text(item(grid, i), R.id.atv_desktop_item_name).equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no " + name);
    }
}
