package mn.ralvivo.tv.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mn.ralvivo.tv.signin.LoginTask;
import mn.ralvivo.tv.util.ActivityLauncher;

/** Starts the account screens from the Intents the app builds, against the stand-in server. */
public final class AccountTestSupport {
    public static final String PASSWORD = "Secret123";
    private static int users = 0;

    private AccountTestSupport() {
    }

    /** Runs the main looper (and the clock) until the condition holds, for up to 20 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** A phone number no test used yet. */
    public static String newPhone() {
        return String.valueOf(88000000 + (System.nanoTime() / 1000 + users++) % 1000000);
    }

    /** Registers a phone account on the server (as SetPasswordDialog does) and returns it. */
    public static String register() {
        String phone = newPhone();
        new APIXMediaUser().register(phone, PASSWORD, "", "", phone, "", phone, "", null, "");
        return phone;
    }

    /** Registers and signs in a new user, as LoginTask leaves it. */
    public static String signIn() {
        String phone = register();
        LoginTask.handleLoginResult(new APIXMediaUser().login(phone, PASSWORD, true, "", "", ""), phone, PASSWORD);
        return phone;
    }

    public static void signOut() {
        LoginTask.handleLoginResult(null, "", "");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds the screen from the Intent the app started for it (other screens' starts are passed over). */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedActivity();
            assertNotNull(type.getName() + " not started", intent);
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen as the me page starts it and builds it from that Intent. */
    public static <T extends Activity> T open(Class<T> type) {
        ActivityLauncher.launchActivity(app(), type);
        return started(type);
    }

    /** The Intent the screen started for the given request code (other starts are passed over). */
    public static Intent startedForResult(Activity screen, int requestCode) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            if (found[0] == null || found[0].requestCode != requestCode) {
                found[0] = shadowOf(screen).getNextStartedActivityForResult();
            }
            return found[0] != null && found[0].requestCode == requestCode;
        });
        return found[0].intent;
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** True once the screen's loading image is hidden again, i.e. its request answered. */
    public static boolean idle(Activity activity, int loadingImage) {
        return activity.findViewById(loadingImage).getVisibility() != View.VISIBLE;
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Types the PIN on the keypad of the PIN dialog shown last. */
    public static View typePin(String pin) {
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.keyboard_1) != null);
        View keypad = latestDialog();
        for (char digit : pin.toCharArray()) {
            keypad.findViewById(keypad.getResources().getIdentifier("keyboard_" + digit, "id",
                    keypad.getContext().getPackageName())).performClick();
        }
        return keypad;
    }

    /** Types the right PIN and waits for the next dialog. */
    public static void enterPin(String pin) {
        View keypad = typePin(pin);
        waitFor(() -> latestDialog() != keypad);
    }

    /** The content of the dialog shown last, or null while none is showing. */
    public static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }
}
