package mn.ralvivo.tv.activity;

import static mn.ralvivo.tv.AppTestSupport.*;
import static mn.ralvivo.tv.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.google.GoogleSignInActivity;
import mn.ralvivo.tv.home.mepage.MePage;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ActivityLauncher;
import standin.StandInServer;

/** Sign in, register, forgot password and Google sign-in, each from the screen the app opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class SignInJobsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        signOut();
        // Cleared so that the sign-in test can prove a successful sign-in sets it.
        MePage.reloadPending = false;
        // the register screen ignores a send within a second of the clock's start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    private MeActivitySignIn openSignIn() {
        // Goes through ActivityLauncher, as the app does, and then takes the activity that was
        // started.
        ActivityLauncher.openSignIn(app());
        return started(MeActivitySignIn.class);
    }

    @Test
    public void signsInWithPhoneAndPassword() {
        String phone = register();
        MeActivitySignIn screen = openSignIn();
        type(root(screen), R.id.login_mobile_edittext, phone);
        type(root(screen), R.id.login_password_edittext, PASSWORD);
        click(root(screen), R.id.btn_login);
        // The sign-in screen finishing is the sign that the login succeeded.
        waitFor(screen::isFinishing);
        assertTrue(SharedSettings.isUserLoggedIn());
        assertEquals(phone, SharedSettings.getUserUsername());
        // The parental PIN 1234 comes from the account on the server and is stored on sign-in.
        assertEquals("1234", SharedSettings.getInstance().getUserPcPin());
        assertTrue(MePage.reloadPending);
    }

    @Test
    public void wrongPasswordsShowTheServerErrorThenAskForACodeThenSignIn() {
        String phone = register();
        MeActivitySignIn screen = openSignIn();
        type(root(screen), R.id.login_mobile_edittext, phone);
        // At most four wrong attempts, stopping early once the code row appears; each one must
        // show a login_fail message and keep the user signed out.
        for (int i = 0; i < 4 && !screen.findViewById(R.id.ll_checkview_layout).isShown(); i++) {
            type(root(screen), R.id.login_password_edittext, "Wrong1234");
            click(root(screen), R.id.btn_login);
            waitFor(() -> idle(screen, R.id.login_load_image));
            assertTrue(text(root(screen), R.id.login_fail).startsWith(screen.getString(R.string.login_fail)));
            assertTrue(!screen.isFinishing() && !SharedSettings.isUserLoggedIn());
        }
        // By the fourth wrong password at the latest, the screen must be asking for a code.
        assertTrue(screen.findViewById(R.id.ll_checkview_layout).isShown());
        click(root(screen), R.id.send_btn);
        waitFor(() -> idle(screen, R.id.login_load_image));
        // The code the server sent is typed in together with the correct password, and only then
        // does sign-in succeed.
        type(root(screen), R.id.code_edittext, server.codeFor(phone));
        type(root(screen), R.id.login_password_edittext, PASSWORD);
        click(root(screen), R.id.btn_login);
        waitFor(screen::isFinishing);
        assertTrue(SharedSettings.isUserLoggedIn());
    }

    @Test
    public void registersWithACodeAndIsSignedInAsTheNewUser() {
        click(root(openSignIn()), R.id.btn_register);
        MeRegisterActivity screen = started(MeRegisterActivity.class);
        // right from the number goes to "Get Code"
        assertEquals(R.id.register_send_btn,
                screen.findViewById(R.id.register_mobile_edittext).focusSearch(View.FOCUS_RIGHT).getId());
        String phone = newPhone();
        type(root(screen), R.id.register_mobile_edittext, phone);
        click(root(screen), R.id.register_send_btn);
        waitFor(() -> idle(screen, R.id.register_load_image));
        type(root(screen), R.id.register_code_edittext, server.codeFor(phone));
        click(root(screen), R.id.register_submit);
        // The set-password dialog is recognised by having a register_btn, so an earlier dialog is
        // not taken for it.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.register_btn) != null);
        type(latestDialog(), R.id.new_psw_edittext, PASSWORD);
        type(latestDialog(), R.id.confirm_psw_edittext, PASSWORD);
        click(latestDialog(), R.id.register_btn);
        waitFor(screen::isFinishing);
        assertTrue(SharedSettings.isUserLoggedIn());
        assertEquals(phone, SharedSettings.getUserUsername());
        // A phone registration stores the number as both the username and the mobile.
        assertEquals(phone, SharedSettings.getUserMobile());
    }

    @Test
    public void resetsAForgottenPasswordAndSignsInAgain() {
        String phone = register();
        MeActivitySignIn signIn = openSignIn();
        MeActivityResetPsw reset = resetScreen(signIn, phone);
        click(root(reset), R.id.btn_change_psw);
        waitFor(reset::isFinishing);
        // A successful reset also closes the sign-in screen beneath it and leaves the user signed
        // in.
        assertTrue(signIn.isFinishing());
        assertTrue(SharedSettings.isUserLoggedIn());
        // The new password is checked straight against the server; a resultCode of 0 means it was
        // accepted.
        assertEquals(0, new APIXMediaUser().login(phone, "NewSecret9", true, "", "", "").resultCode);
    }

    /** From the sign-in screen, forgot password with the code the server sent: the reset screen, new password typed. */
    private MeActivityResetPsw resetScreen(MeActivitySignIn signIn, String phone) {
        // The forgot-password screen finishes once the code is accepted, and only then is the
        // reset screen looked for.
        click(root(signIn), R.id.forgot_psw_item);
        MeActivityForgotPsw forgot = started(MeActivityForgotPsw.class);
        type(root(forgot), R.id.code_mobile_edittext, phone);
        click(root(forgot), R.id.send_btn);
        waitFor(() -> idle(forgot, R.id.code_load_image));
        type(root(forgot), R.id.code_edittext, server.codeFor(phone));
        click(root(forgot), R.id.btn_submit);
        waitFor(forgot::isFinishing);
        MeActivityResetPsw reset = started(MeActivityResetPsw.class);
        type(root(reset), R.id.new_psw_edittext, "NewSecret9");
        type(root(reset), R.id.confirm_psw_edittext, "NewSecret9");
        return reset;
    }

    @Test
    public void aResetWhoseSignInFailsCanBeSentAgain() {
        String phone = register();
        MeActivitySignIn signIn = openSignIn();
        type(root(signIn), R.id.login_mobile_edittext, phone);
        type(root(signIn), R.id.login_password_edittext, "Wrong1234");
        // Three wrong passwords put the account into the state where the next sign-in needs a
        // code.
        for (int i = 0; i < 3; i++) {
            click(root(signIn), R.id.btn_login);
            waitFor(() -> idle(signIn, R.id.login_load_image));
        }
        MeActivityResetPsw reset = resetScreen(signIn, phone);
        // the password is changed, but after three wrong ones the sign-in asks for a code (1064)
        click(root(reset), R.id.btn_change_psw);
        waitFor(() -> idle(reset, R.id.reset_load_image));
        // The failed sign-in after the reset is shown on the reset screen with the login_fail
        // prefix, and the screen stays open.
        assertTrue(text(root(reset), R.id.code_fail).startsWith(reset.getString(R.string.login_fail)));
        assertTrue(!reset.isFinishing() && !SharedSettings.isUserLoggedIn());
        click(root(reset), R.id.btn_change_psw);
        // Pressing change again must start a new request at once, so the loading image is visible
        // before the wait.
        assertTrue(!idle(reset, R.id.reset_load_image));
        waitFor(() -> idle(reset, R.id.reset_load_image));
        // The second attempt ends with the app's text for result code 1004.
        assertEquals(ErrorMessages.getErrorMessage(reset, 1004), text(root(reset), R.id.code_fail));
    }

    @Test
    public void googleSignInRegistersANewGoogleUserAndSignsIn() {
        MeActivitySignIn screen = openSignIn();
        click(root(screen), R.id.btn_login_google);
        // The Google button must start GoogleSignInActivity for result with request code 9002 and
        // isSignIn set.
        Intent request = startedForResult(screen, 9002);
        assertEquals(GoogleSignInActivity.class.getName(), request.getComponent().getClassName());
        assertTrue(request.getBooleanExtra("isSignIn", false));
        // the account as GoogleSignInActivity hands it back from Google's screen (which needs Play services)
        String googleId = "g" + newPhone();
        Intent account = new Intent().putExtra("Id", googleId).putExtra("IdToken", "id-token")
                .putExtra("DisplayName", "Test User").putExtra("PhotoUrl", "");
        // The result is delivered with 9002 as the result code, as GoogleSignInActivity sets its
        // result (see the cancelled test).
        shadowOf(screen).receiveResult(request, 9002, account);
        waitFor(screen::isFinishing);
        assertEquals(googleId, SharedSettings.getUserUsername());
        assertEquals("Test User", SharedSettings.getUserNickname());
    }

    @Test
    public void cancelledGoogleSignInShowsAFailure() {
        MeActivitySignIn screen = openSignIn();
        click(root(screen), R.id.btn_login_google);
        Intent request = startedForResult(screen, 9002);
        // Robolectric does not run the started activity, so GoogleSignInActivity is built by hand
        // from the same request.
        GoogleSignInActivity google = Robolectric.buildActivity(GoogleSignInActivity.class, request).setup().get();
        // Google's own sign-in screen (it needs Play services) is asked for, and closed unanswered
        shadowOf(google).receiveResult(startedForResult(google, 9001), Activity.RESULT_CANCELED, null);
        assertTrue(google.isFinishing());
        // Even a cancelled attempt finishes with result code 9002, so the sign-in screen has to
        // check the returned data itself.
        assertEquals(9002, shadowOf(google).getResultCode());
        shadowOf(screen).receiveResult(request, 9002, shadowOf(google).getResultIntent());
        // The intent GoogleSignInActivity returned after the cancel must make the sign-in screen
        // show the retry message and keep the user signed out.
        assertEquals(screen.getString(R.string.login_sign_fail_retry), text(root(screen), R.id.login_fail));
        assertTrue(!SharedSettings.isUserLoggedIn());
    }
}
