/*
 * Runs the app's dialogs in Robolectric against the server that AppTestSupport.server() sets up,
 * with a user signed in and a bare Activity as host. The tests cover a stale token ending in the
 * logout dialog, renting a title behind the PIN, a register press that fails and can be repeated,
 * and the ParentalLockDialog's PIN check and reset. They also check which error codes
 * TokenCheckUtils.handleErrorCode claims. Each test reads the newest dialog through latestDialog()
 * and asserts on its views by id.
 */
package mn.ralvivo.tv.dialog;

import static mn.ralvivo.tv.AppTestSupport.*;
import static mn.ralvivo.tv.activity.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.requester.XMediaApiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.activity.MeActivityFavorites;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.TokenCheckUtils;

/** Sign-out on a token error, renting a title behind the PIN, and the PIN and token rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class DialogJobsTest {
    /**
     * Plain Activity built for each test, used only as the Context for dialogs the tests construct
     * directly; tests that need an app screen open it with open() instead.
     */
    private Activity host;

    @Before
    public void setUp() {
        // The server is set up before signIn(), and both run before the host is built, so every
        // dialog here starts with a signed-in user.
        AppTestSupport.server();
        signIn();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aStaleSessionEndsInTheLogoutDialogWhichSignsOut() {
        // Both the API manager's token and XMediaApiUtil's access token get the same unknown
        // value, and the test expects the favorites screen's request to come back with code 6003,
        // shown as a message beginning "[6003]".
        XMediaAPIManager.newInstance().setToken("stale");
        XMediaApiUtil.setAccessToken("stale");
        open(MeActivityFavorites.class);
        // The logout dialog is recognised by its single confirm button, so an earlier dialog
        // without that button does not satisfy the wait.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.atv_dialog_single_sure) != null);
        assertTrue(text(latestDialog(), R.id.atv_dialog_message).startsWith("[6003]"));
        click(latestDialog(), R.id.atv_dialog_single_sure);
        // Confirming the logout dialog must leave SharedSettings reporting no signed-in user.
        assertFalse(SharedSettings.isUserLoggedIn());
    }

    @Test
    public void rentingATitleShowsItsPriceAndTheServersUnpaidAnswer() {
        // The content id "1002" and type "vod" select the title whose price, 3.99, the test
        // expects the server to return.
        new RentalDialog2(host, null).show("Golden Harbor price", "1002", "vod", "Golden Harbor");
        // The PIN dialog comes up first, so the rental dialog is only taken from latestDialog()
        // after "1234" has been entered.
        enterPin("1234");
        View rental = latestDialog();
        // The price arrives after the PIN step, so the text is polled rather than read once.
        waitFor(() -> text(rental, R.id.rental_dialog_text1).contains("3.99"));
        click(rental, R.id.rental_dialog_agree);
        // The expected text comes from the string resource, so the check follows whatever locale
        // is active.
        waitFor(() -> text(rental, R.id.rental_dialog_text1).equals(host.getString(R.string.rental_purchase_failure)));
    }

    @Test
    public void aFailedRegisterShowsTheServersAnswerAndCanBeSentAgain() {
        SetPasswordDialog dialog = new SetPasswordDialog(host);
        // the number was registered meanwhile (on another device)
        dialog.account = register();
        // The inner dialog is shown directly, after the account is set, so the first press already
        // uses that account.
        dialog.dialog.show();
        View view = latestDialog();
        type(view, R.id.new_psw_edittext, PASSWORD);
        type(view, R.id.confirm_psw_edittext, PASSWORD);
        String exists = ErrorMessages.getErrorMessage(host, 1002);
        // Two presses check that a failure leaves the button usable. Each press must show the
        // loading image, hide it once the answer arrives and leave the code 1002 text in
        // code_fail.
        for (int press = 0; press < 2; press++) {
            click(view, R.id.register_btn);
            assertEquals(View.VISIBLE, view.findViewById(R.id.register_dialog_load_image).getVisibility());
            waitFor(() -> view.findViewById(R.id.register_dialog_load_image).getVisibility() != View.VISIBLE);
            assertEquals(exists, text(view, R.id.code_fail));
        }
    }

    @Test
    public void onlyTheUsersPinPassesTheLock() {
        // Callbacks are recorded in order, so the final list shows which ones ran and that the
        // wrong PIN was reported before the right one.
        List<String> calls = new ArrayList<>();
        ParentalLockDialog lock = new ParentalLockDialog(host);
        lock.listener = new ParentalLockDialog.ParentalLockListener() {
            public void onWrongPin() {
                calls.add("wrong");
            }

            public void onPinEntered(String pin) {
                calls.add(pin);
            }

            public void onCancel() {
                calls.add("cancel");
            }
        };
        lock.show();
        // A wrong PIN must empty the entry field and keep the same dialog on screen.
        View keypad = typePin("9999");
        assertEquals("", text(keypad, R.id.password_edit));
        assertTrue(latestDialog() == keypad);
        // The user's PIN closes the dialog and is passed to onPinEntered. The asserted list shows
        // onCancel did not run.
        typePin("1234");
        assertEquals(List.of("wrong", "1234"), calls);
        assertTrue(latestDialog() == null);
    }

    @Test
    public void aPinDialogClosedMidEntryReopensWithEmptyRows() {
        ParentalLockDialog lock = new ParentalLockDialog(host);
        lock.show();
        // Two digits are typed so that the first rows hold text when BACK closes the dialog
        // mid-entry.
        typePin("12");
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(latestDialog() == null);
        // The same ParentalLockDialog instance is shown again after the clock advances 1100 ms, so
        // the check is on the state that one object keeps between shows.
        idle(1100);
        lock.show();
        View dialog = latestDialog();
        // All four rows must be empty and show the normal icon. Only the first row's underline has
        // the color_ff1d58 colour; the other three have color_757575.
        int[] rows = {R.id.password_1, R.id.password_2, R.id.password_3, R.id.password_4};
        for (int i = 0; i < rows.length; i++) {
            View row = dialog.findViewById(rows[i]);
            assertEquals("", text(row, R.id.password_text));
            assertEquals("row " + (i + 1), R.mipmap.ralvivo_icon_password_normal,
                    shadowOf(row.findViewById(R.id.password_icon).getBackground()).getCreatedFromResId());
            assertEquals("row " + (i + 1), host.getColor(i == 0 ? R.color.color_ff1d58 : R.color.color_757575),
                    ((ColorDrawable) row.findViewById(R.id.password_line).getBackground()).getColor());
        }
    }

    @Test
    public void tokenErrorsOpenTheLogoutDialogAndOtherCodesAreLeftToTheCaller() {
        // Each of these codes must be claimed and must open the logout dialog. For 1068 the
        // message holds a string resource instead of the code in brackets. Confirming each dialog
        // before the next code keeps latestDialog() on the current one.
        for (int code : new int[] {1009, 6003, 6004, 6005, 6007, 6008, 6006, 1068}) {
            assertTrue(TokenCheckUtils.handleErrorCode(code, host));
            assertTrue(String.valueOf(code), text(latestDialog(), R.id.atv_dialog_message).contains(
                    code == 1068 ? host.getString(R.string.errorcode_10068_des1) : "[" + code + "]"));
            click(latestDialog(), R.id.atv_dialog_single_sure);
        }
        // These codes return false and open no dialog, so the caller handles them; code 0 is among
        // them.
        for (int code : new int[] {0, 1001, 2001, 6000}) {
            assertFalse(TokenCheckUtils.handleErrorCode(code, host));
            assertTrue(latestDialog() == null);
        }
    }
}
