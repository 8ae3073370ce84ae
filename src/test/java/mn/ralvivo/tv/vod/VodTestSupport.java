package mn.ralvivo.tv.vod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.acpi.APIXMediaVod;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mn.ralvivo.tv.signin.LoginTask;
import standin.StandInServer;

/** Drives the VOD screens the way the app starts them, against the stand-in server. */
final class VodTestSupport {
    private static int users = 0;

    private VodTestSupport() {
    }

    /** Runs the main looper (and the clock) until the condition holds, for up to 20 s. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** Lets answers still on their way from earlier screens (heartbeats, reports) arrive first. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            idle(25);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static void signOut() {
        LoginTask.handleLoginResult(null, "", "");
    }

    /** Registers and signs in a new user after the server granted it the given products. */
    static String signIn(StandInServer server, String... grants) {
        signOut();
        String name = "vod" + System.nanoTime() + (users++);
        APIXMediaUser api = new APIXMediaUser();
        api.register(name, "pw123456", "", "", "", "", "", "", "", "");
        for (String grant : grants) {
            server.grant(name, grant);
        }
        LoginTask.handleLoginResult(api.login(name, "pw123456", true, "", "", ""), name, "pw123456");
        return name;
    }

    /** The title as the detail page hands it to the player. */
    static ElementContentInfo detail(String contentId) {
        ReturnDefaultElement detail = new APIXMediaVod().queryContentDetailInfo(contentId);
        return detail.contentInfo;
    }

    /** Builds the activity from the Intent that the launcher call just started. */
    static <T extends Activity> T start(Class<T> type) {
        Intent intent = nextStarted();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(50);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of a row of a grid, after scrolling it into place. */
    static View row(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The player of the main video view, or null before any play. */
    static Player player(Activity activity) {
        return ((PlayerView) activity.findViewById(R.id.vod_player_playerview)).getPlayer();
    }

    /** The URL the main video view was given, or "" before any play. */
    static String playing(Activity activity) {
        Player player = player(activity);
        if (player == null || player.getCurrentMediaItem() == null) {
            return "";
        }
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }
}
