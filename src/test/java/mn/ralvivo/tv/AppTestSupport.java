package mn.ralvivo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.ADApiManager;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.acpi.XMediaAPIManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mn.ralvivo.tv.signin.LoginTask;
import mn.ralvivo.tv.util.ActivityLauncher;
import standin.StandInServer;

/** Starts the stand-in server once per test JVM and points the app's two APIs at it; the helpers the tests share. */
public final class AppTestSupport {
    public static final String PASSWORD = "Secret123";
    private static StandInServer server;
    private static int users = 0;

    private AppTestSupport() {
    }

    /**
     * Call from @Before, after Robolectric has run MainApplication.onCreate. The server's clock is
     * the wall clock run on by the app's, which here moves only as the main looper is run.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0, "stubs/server/data.json",
                    () -> System.currentTimeMillis() + SystemClock.uptimeMillis());
        }
        XMediaAPIManager.newInstance().setAPIAddress(server.apiAddress());
        ADApiManager.newInstance().setAPIAddress(server.adAddress());
        return server;
    }

    /** Runs the main looper (and the clock) until the condition holds, for up to 20 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void signOut() {
        LoginTask.handleLoginResult(null, "", "");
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

    /** Registers and signs in a new user after the server granted it the given products, as LoginTask leaves it. */
    public static String signIn(String... grants) {
        signOut();
        String phone = register();
        for (String grant : grants) {
            server().grant(phone, grant);
        }
        LoginTask.handleLoginResult(new APIXMediaUser().login(phone, PASSWORD, true, "", "", ""), phone, PASSWORD);
        return phone;
    }

    /** The Intent the app started last. */
    public static Intent nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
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

    /** The Intent the TV launcher starts the app with, aimed at the activity it resolves to. */
    public static Intent launcherIntent() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(app().getPackageName());
        return launch.setClassName(app(), app().getPackageManager().resolveActivity(launch, 0).activityInfo.name);
    }

    /** The home screen started from the launcher with the window focus, once its boot screen gave way to the tabs. */
    public static ActivityController<HomeActivity> startHome() {
        Intent launch = launcherIntent();
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        controller.windowFocusChanged(true);
        HomeActivity home = controller.get();
        waitFor(() -> !home.findViewById(R.id.home_boot).isShown() && !tabs(home).isEmpty());
        return controller;
    }

    /** The names of the home screen's tabs, in order. */
    public static List<String> tabs(Activity home) {
        List<String> names = new ArrayList<>();
        ViewGroup nav = home.findViewById(R.id.home_navigation);
        for (int i = 0; i < nav.getChildCount(); i++) {
            names.add(text(nav.getChildAt(i), R.id.navigation_item_name));
        }
        return names;
    }

    /** The key as the activity gets it. */
    public static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(50);
    }

    /** The key as the remote sends it, through the window's view root (which also moves the focus). */
    public static void remoteKey(Activity activity, int keyCode) {
        View decor = root(activity);
        long now = SystemClock.uptimeMillis();
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        idle(500);
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The view of an item of a grid, after scrolling it into place. */
    public static View item(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The URL the player view was given, or "" before any play. */
    public static String playing(PlayerView view) {
        Player player = view.getPlayer();
        if (player == null || player.getCurrentMediaItem() == null) {
            return "";
        }
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** The content of the dialog shown last, or null while none is showing. */
    public static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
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
}
