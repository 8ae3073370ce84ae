package mn.ralvivo.tv.activity;

import static mn.ralvivo.tv.AppTestSupport.*;
import static mn.ralvivo.tv.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.ralvivo.smarttv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.dialog.SetPasswordDialog;
import mn.ralvivo.tv.player.SharedSettings;
import standin.StandInServer;

/** The rules the account jobs rest on: input checks and the code countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class AccountRulesTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        signOut();
    }

    @Test
    public void signInWantsDigitsForAPhoneAndNoDigitsOnlyForAnEmail() {
        MeActivitySignIn screen = open(MeActivitySignIn.class);
        // Format errors are expected as the login_fail text, a space, then the specific message;
        // the empty-email message has no such prefix.
        String fail = screen.getString(R.string.login_fail) + " ";
        type(root(screen), R.id.login_password_edittext, PASSWORD);
        type(root(screen), R.id.login_mobile_edittext, "9911 22");
        click(root(screen), R.id.btn_login);
        assertEquals(fail + screen.getString(R.string.login_mobile_format), text(root(screen), R.id.login_fail));
        // After this key the screen is expected to check the email field, which is still empty,
        // instead of the mobile field.
        screen.findViewById(R.id.btn_mobile).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        click(root(screen), R.id.btn_login);
        assertEquals(screen.getString(R.string.login_email_empty), text(root(screen), R.id.login_fail));
        // A string of digits only must be rejected as an email even though it would pass as a
        // phone.
        type(root(screen), R.id.login_email_edittext, "99112233");
        click(root(screen), R.id.btn_login);
        assertEquals(fail + screen.getString(R.string.login_email_format), text(root(screen), R.id.login_fail));
        // Neither a loading image nor a signed-in user means no request was started for any of the
        // three bad inputs.
        assertFalse(shownLoading(screen, R.id.login_load_image) || SharedSettings.isUserLoggedIn());
    }

    /**
     * Inverts idle: true while the loading image is still visible.
     */
    private static boolean shownLoading(Activity screen, int id) {
        return !idle(screen, id);
    }

    @Test
    public void registerSendsACodeOnlyToAWellFormedEmail() {
        MeRegisterActivity screen = open(MeRegisterActivity.class);
        screen.findViewById(R.id.register_btn_email).requestFocus();
        type(root(screen), R.id.register_email_edittext, "someone@mail");
        // The shadow clock is moved on before each send so that sends stay apart in time, as the
        // register screen expects.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(root(screen), R.id.register_send_btn);
        // Waits for the toast because the bad email is reported by a toast, not by an error field.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The app's toast uses its own view, so its message is read from atv_toast_message.
        assertEquals(screen.getString(R.string.me_input_email_error),
                text(ShadowToast.getLatestToast().getView(), R.id.atv_toast_message));
        type(root(screen), R.id.register_email_edittext, "some.one@mail.mn");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(root(screen), R.id.register_send_btn);
        // The only proof the send went out is that the server now holds a code for that address.
        waitFor(() -> server.codeFor("some.one@mail.mn") != null);
    }

    @Test
    public void passwordsNeedEightCharactersWithADigitAndBothCases() {
        // The dialog needs a host activity, so a plain Activity is built and brought up.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SetPasswordDialog dialog = new SetPasswordDialog(host);
        dialog.dialog.show();
        View view = latestDialog();
        // Each row is new password, confirmation and expected string resource name. An empty pair
        // gives not-empty, no uppercase, no lowercase, no digit or only seven characters give the
        // form error, and a well-formed pair that differs gives the mismatch message.
        String[][] cases = {{"", "", "me_psw_con_not_empty"}, {"abcdefg1", "abcdefg1", "password_form_error"},
                {"ABCDEFG1", "ABCDEFG1", "password_form_error"}, {"Abcdefgh", "Abcdefgh", "password_form_error"},
                {"Abcde12", "Abcde12", "password_form_error"}, {"Abcdefg1", "Abcdefg2", "me_input_psw_again_different"}};
        for (String[] c : cases) {
            type(view, R.id.new_psw_edittext, c[0]);
            type(view, R.id.confirm_psw_edittext, c[1]);
            click(view, R.id.register_btn);
            // The resource name is turned into an id at run time; an unknown name yields 0, and
            // getString(0) would throw.
            int message = host.getResources().getIdentifier(c[2], "string", host.getPackageName());
            assertEquals(host.getString(message), text(view, R.id.code_fail));
        }
        // No case reached a request, so the dialog's loading image never stays shown.
        assertTrue(view.findViewById(R.id.register_dialog_load_image).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aSentCodeBlocksResendingUntilTheCountdownEnds() {
        MeRegisterActivity screen = open(MeRegisterActivity.class);
        String phone = newPhone();
        type(root(screen), R.id.register_mobile_edittext, phone);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(root(screen), R.id.register_send_btn);
        // Digits on the send button show the countdown has begun after the first code went out.
        waitFor(() -> text(root(screen), R.id.register_send_btn).matches("\\d+"));
        String code = server.codeFor(phone);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(root(screen), R.id.register_send_btn);
        // A second click during the countdown must not start a request, so the loading image stays
        // hidden.
        assertTrue(idle(screen, R.id.register_load_image));
        // A message is posted straight to the screen's handler with payload 0 instead of letting
        // real time pass; the next wait expects it to bring back the get-code label.
        screen.handler.sendMessage(Message.obtain(screen.handler, 4097, 0));
        waitFor(() -> text(root(screen), R.id.register_send_btn).equals(screen.getString(R.string.me_get_code)));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(root(screen), R.id.register_send_btn);
        // The third send must finish and leave the server with a code different from the first
        // one.
        waitFor(() -> idle(screen, R.id.register_load_image) && !code.equals(server.codeFor(phone)));
    }
}
