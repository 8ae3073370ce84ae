package mn.ralvivo.tv.dialog;

import static mn.ralvivo.tv.AppTestSupport.*;
import static mn.ralvivo.tv.activity.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
    private Activity host;

    @Before
    public void setUp() {
        AppTestSupport.server();
        signIn();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aStaleSessionEndsInTheLogoutDialogWhichSignsOut() {
        XMediaAPIManager.newInstance().setToken("stale");
        XMediaApiUtil.setAccessToken("stale");
        open(MeActivityFavorites.class);
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.atv_dialog_single_sure) != null);
        assertTrue(text(latestDialog(), R.id.atv_dialog_message).startsWith("[6003]"));
        click(latestDialog(), R.id.atv_dialog_single_sure);
        assertFalse(SharedSettings.isUserLoggedIn());
    }

    @Test
    public void rentingATitleShowsItsPriceAndTheServersUnpaidAnswer() {
        new RentalDialog2(host, null).show("Golden Harbor price", "1002", "vod", "Golden Harbor");
        enterPin("1234");
        View rental = latestDialog();
        waitFor(() -> text(rental, R.id.rental_dialog_text1).contains("3.99"));
        click(rental, R.id.rental_dialog_agree);
        waitFor(() -> text(rental, R.id.rental_dialog_text1).equals(host.getString(R.string.rental_purchase_failure)));
    }

    @Test
    public void aFailedRegisterShowsTheServersAnswerAndCanBeSentAgain() {
        SetPasswordDialog dialog = new SetPasswordDialog(host);
        // the number was registered meanwhile (on another device)
        dialog.account = register();
        dialog.dialog.show();
        View view = latestDialog();
        type(view, R.id.new_psw_edittext, PASSWORD);
        type(view, R.id.confirm_psw_edittext, PASSWORD);
        String exists = ErrorMessages.getErrorMessage(host, 1002);
        for (int press = 0; press < 2; press++) {
            click(view, R.id.register_btn);
            assertEquals(View.VISIBLE, view.findViewById(R.id.register_dialog_load_image).getVisibility());
            waitFor(() -> view.findViewById(R.id.register_dialog_load_image).getVisibility() != View.VISIBLE);
            assertEquals(exists, text(view, R.id.code_fail));
        }
    }

    @Test
    public void onlyTheUsersPinPassesTheLock() {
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
        View keypad = typePin("9999");
        assertEquals("", text(keypad, R.id.password_edit));
        assertTrue(latestDialog() == keypad);
        typePin("1234");
        assertEquals(List.of("wrong", "1234"), calls);
        assertTrue(latestDialog() == null);
    }

    @Test
    public void tokenErrorsOpenTheLogoutDialogAndOtherCodesAreLeftToTheCaller() {
        for (int code : new int[] {1009, 6003, 6004, 6005, 6007, 6008, 6006, 1068}) {
            assertTrue(TokenCheckUtils.handleErrorCode(code, host));
            assertTrue(String.valueOf(code), text(latestDialog(), R.id.atv_dialog_message).contains(
                    code == 1068 ? host.getString(R.string.errorcode_10068_des1) : "[" + code + "]"));
            click(latestDialog(), R.id.atv_dialog_single_sure);
        }
        for (int code : new int[] {0, 1001, 2001, 6000}) {
            assertFalse(TokenCheckUtils.handleErrorCode(code, host));
            assertTrue(latestDialog() == null);
        }
    }
}
