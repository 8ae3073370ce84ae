package mn.ralvivo.tv.vod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvivo.tv.live.LiveTestSupport.waitFor;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mn.ralvivo.tv.heartbeat.HeartBeatManager;
import mn.ralvivo.tv.signin.LoginTask;
import standin.StandInServer;

/** Drives the VOD screens the way the app starts them, against the stand-in server. */
final class VodTestSupport {
    private static int users = 0;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private VodTestSupport() {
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

    /** Builds the activity from the Intent that the launcher call just started; finish() destroys it. */
    static <T extends Activity> T start(Class<T> type) {
        Intent intent = nextStarted();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** Leaves a screen start() built the way the user does: pause, stop and destroy. */
    static void leave(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Leaves the screens the test started, which stops their players and heartbeat, lets answers
     * still on their way arrive and signs out, so nothing runs on into the next test.
     */
    static void finish() {
        for (ActivityController<?> controller : started) {
            leave(controller.get());
        }
        started.clear();
        HeartBeatManager.getInstance().stop();
        settle();
        signOut();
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
