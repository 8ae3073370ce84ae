/*
 * Opens SettingsDialog from the home screen header's settings button and walks its pages by
 * clicking gridView rows by position. The pages covered are language and style, which the home
 * screen applies when the dialog closes; video quality and scale; the parental lock, which needs a
 * signed-in user and the PIN; and help and terms. Each helper idles the main looper after acting,
 * so clicks, page rebuilds and posted work have run before anything is read. English and style 0
 * are set before each test, which the asserted titles and positions depend on.
 */
package mn.ralvivo.tv.player;

import static mn.ralvivo.tv.AppTestSupport.nextStarted;
import static mn.ralvivo.tv.AppTestSupport.remoteKey;
import static mn.ralvivo.tv.AppTestSupport.signIn;
import static mn.ralvivo.tv.AppTestSupport.signOut;
import static mn.ralvivo.tv.AppTestSupport.typePin;
import static mn.ralvivo.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivo.smarttv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.ElementInfoManager;
import mn.ralvivo.tv.HomeActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.google.WebActivity;

/** The settings dialog as the home screen's header opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class SettingsDialogTest {
    /**
     * Kept because the home screen is rebuilt when a change is applied; controller.get() then
     * returns the new activity, while home still points to the first one.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        AppTestSupport.server();
        // Signed out before the home screen starts: its me page re-saves a signed-in user in the background.
        signOut();
        // English keeps titles such as "Settings" readable. Style 0 makes picking style 1 a real
        // change.
        SharedSettings.setLanguage("US_en");
        SharedSettings.setXmediaStyle(0);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    /**
     * The dialog is taken as the newest one right after the click, and the looper then runs so its
     * first page's rows are bound.
     */
    private SettingsDialog open() {
        home.findViewById(R.id.home_head_setting_layout).performClick();
        SettingsDialog dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * Idling first lets a page rebuilt by the previous click be laid out; a row that is still
     * unbound has a null holder, and reading it would throw.
     */
    private static View row(SettingsDialog dialog, int position) {
        ShadowLooper.idleMainLooper();
        return dialog.gridView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A hidden text view reads as "", so a row without a subtitle compares equal to the empty
     * string.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static void click(SettingsDialog dialog, int position) {
        row(dialog, position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** BACK on the focused row, as the remote sends it. */
    private static void back(SettingsDialog dialog) {
        // The key goes down and then up, and the looper runs afterwards so that a step back or a
        // dismiss has taken effect before the caller asserts.
        row(dialog, 0).requestFocus();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.atv_settings_title)).getText().toString();
    }

    @Test
    public void languageIsSavedAndBackStepsOutThenClosesAndTheHomeScreenApplies() {
        SettingsDialog dialog = open();
        // Row 0 opens the language page. Its row 1 selects Mongolian, which is saved as "mn" at
        // once and marked as selected.
        click(dialog, 0);
        assertEquals("Language", title(dialog));
        click(dialog, 1);
        assertEquals("mn", SharedSettings.getLanguage());
        assertTrue(row(dialog, 1).findViewById(R.id.atv_settings_item_select).isShown());

        // The first BACK returns to the main page, now titled and labelled in Mongolian; the
        // second BACK closes the dialog.
        back(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Тохиргоо", title(dialog));
        assertEquals("Монгол", text(row(dialog, 0), R.id.atv_settings_item_subtitle));
        back(dialog);
        assertFalse(dialog.isShowing());
        // Message 41 reached the home screen, which took the change and was rebuilt.
        assertFalse(SharedSettings.isLanguageChanged());
        // Set back to English so that later tests start from the same language.
        SharedSettings.setLanguage("US_en");
    }

    @Test
    public void styleIsSavedAndApplied() {
        SettingsDialog dialog = open();
        // Row 1 opens the style page and its row 1 picks style 1. The theme is checked after
        // dismiss, where the home screen takes the change and clears the changed flag.
        click(dialog, 1);
        click(dialog, 1);
        assertEquals(1, SharedSettings.getXmediaStyle());
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ThemeStyle.theme);
        assertFalse(SharedSettings.isXmediaStyleChanged());
        // the rebuilt home screen underlines its focused tab in red
        ViewGroup tabs = controller.get().findViewById(R.id.home_navigation);
        // Focus on the rebuilt screen arrives after layout, so the wait polls until a tab holds
        // it.
        waitFor(() -> tabs.getFocusedChild() != null);
        assertEquals(home.getColor(R.color.color_bd0307),
                ((ColorDrawable) tabs.getFocusedChild().findViewById(R.id.navigation_item_line).getBackground()).getColor());
        // focus from the live page's first category down into its channels leaves that category no underline
        remoteKey(controller.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
        ViewGroup categories = controller.get().findViewById(R.id.home_atv_ottlive_category);
        ViewGroup channels = controller.get().findViewById(R.id.home_atv_ottlive_category_content);
        waitFor(() -> categories.getChildCount() > 0 && channels.getChildCount() > 0);
        // Down, right, down moves focus from the first category into the channel grid, and the
        // category left behind must end with a line colour of 0.
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN}) {
            remoteKey(controller.get(), key);
        }
        assertEquals(0, ((ColorDrawable) categories.getChildAt(0).findViewById(R.id.navigation_item_line).getBackground()).getColor());
    }

    @Test
    public void videoSetsTheQualityAndScaleThePlayersRead() {
        // the server's qualities arrive while the page is shown
        PausedExecutorService background = new PausedExecutorService();
        // Background AsyncTasks are queued on a paused executor, so the quality reply is released
        // only when runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(background);
        SettingsDialog dialog = open();
        click(dialog, 2);
        // Before the reply runs the video page has seven rows; the two extra rows after it are the
        // server's qualities.
        assertEquals(7, dialog.gridView.getAdapter().getItemCount());
        background.runAll();
        ShadowLooper.idleMainLooper();
        // Quality title, Auto, the server's HD and SD, scale title, four scales.
        assertEquals(9, dialog.gridView.getAdapter().getItemCount());
        assertEquals("SD", text(row(dialog, 3), R.id.atv_settings_item_title));
        // Row 3 is SD, and picking it saves "SD". Row 1, Auto, later saves an empty string.
        click(dialog, 3);
        assertEquals("SD", SharedSettings.getDefaultQuality());
        // the selected row's title stays at the left, where the others' are
        assertEquals(row(dialog, 2).findViewById(R.id.atv_settings_item_text_layout).getLeft(),
                row(dialog, 3).findViewById(R.id.atv_settings_item_text_layout).getLeft());
        assertEquals("4:3", text(row(dialog, 8), R.id.atv_settings_item_title));
        // Row 8, the last scale row, is 4:3 and saves scale 3.
        click(dialog, 8);
        assertEquals(3, SharedSettings.getScale());
        click(dialog, 1);
        assertEquals("", SharedSettings.getDefaultQuality());
        // a dialog closed with back before the reply comes takes it quietly
        SettingsDialog closed = open();
        back(closed);
        assertFalse(closed.isShowing());
        // The second dialog's queued quality reply runs only after BACK has closed that dialog;
        // the test requires that this completes without an exception.
        background.runAll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void parentalLockNeedsASignedInUserAndThePin() {
        SettingsDialog dialog = open();
        // With no user signed in, row 3 opens nothing, so the title stays "Settings".
        click(dialog, 3);
        assertEquals("Settings", title(dialog));
        dialog.dismiss();

        // Once a user is signed in, the lock row reads Off. Row 0 of its page asks for the PIN,
        // and "1234" turns the lock on in SharedSettings, after which the row reads On.
        signIn();
        dialog = open();
        assertEquals("Off", text(row(dialog, 3), R.id.atv_settings_item_subtitle));
        click(dialog, 3);
        click(dialog, 0);
        typePin("1234");
        waitFor(SharedSettings::isUserPcStatus);
        assertEquals("On", text(row(dialog, 0), R.id.atv_settings_item_subtitle));
    }

    @Test
    public void helpIsShownAndTermsOpenInWebActivity() {
        // The help list and the terms load in the background after the home screen starts, so both
        // are waited for before the dialog is opened.
        waitFor(() -> ElementInfoManager.getInstance().helpList != null && !SharedSettings.getTerms().isEmpty());
        SettingsDialog dialog = open();
        click(dialog, 4);
        // The help page has two rows, and the first is titled "Signing in". BACK then returns to
        // the main page, where row 5 opens the terms page.
        assertEquals(2, dialog.gridView.getAdapter().getItemCount());
        assertEquals("Signing in", text(row(dialog, 0), R.id.atv_settings_item_title));
        back(dialog);
        click(dialog, 5);
        click(dialog, 0);
        // Row 0 of the terms page must start WebActivity with a url ending in the terms page path.
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/media/terms.html"));
    }
}
