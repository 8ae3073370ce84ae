package mn.ralvivo.tv.vod;

import static mn.ralvivo.tv.AppTestSupport.idle;
import static mn.ralvivo.tv.AppTestSupport.nextStarted;
import static mn.ralvivo.tv.AppTestSupport.signOut;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaVod;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.heartbeat.HeartBeatManager;

/** Drives the VOD screens the way the app starts them, against the stand-in server. */
final class VodTestSupport {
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

    /** The player of the main video view, or null before any play. */
    static Player player(Activity activity) {
        return ((PlayerView) activity.findViewById(R.id.vod_player_playerview)).getPlayer();
    }

    /** The URL the main video view was given, or "" before any play. */
    static String playing(Activity activity) {
        return AppTestSupport.playing(activity.findViewById(R.id.vod_player_playerview));
    }
}
