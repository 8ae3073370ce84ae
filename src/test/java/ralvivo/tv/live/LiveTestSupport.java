package ralvivo.tv.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaLive;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.google.gson.JsonParser;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaApiUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mn.ralvivo.tv.signin.LoginTask;
import mn.ralvivo.tv.util.ActivityLauncher;
import standin.StandInServer;

/** Drives the live screen the way the app starts it, against the stand-in server. */
public final class LiveTestSupport {
    private static int users = 0;

    private LiveTestSupport() {
    }

    /** Runs the main looper (and the clock) until the condition holds, for up to 20 s. */
    public static void waitFor(BooleanSupplier done) {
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

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Signed out, channel list loaded into the repository as ChannelDataManager does. */
    static void signedOutWithChannels() {
        LoginTask.handleLoginResult(null, "", "");
        ChannelPlayUrlManager.getInstance().reset();
        ChannelRepository.getInstance().setChannels(new APIXMediaLive().queryAllChannel(0, -1, null).channels);
    }

    /** Registers and signs in a new user after the server granted it the given products. */
    static String signIn(StandInServer server, String... grants) {
        signedOutWithChannels();
        String name = "live" + System.nanoTime() + (users++);
        APIXMediaUser api = new APIXMediaUser();
        api.register(name, "pw123456", "", "", "", "", "", "", "", "");
        for (String grant : grants) {
            server.grant(name, grant);
        }
        ReturnDefaultElement login = api.login(name, "pw123456", true, "", "", "");
        LoginTask.handleLoginResult(login, name, "pw123456");
        ChannelRepository.getInstance().setChannels(new APIXMediaLive().queryAllChannel(0, -1, null).channels);
        return name;
    }

    /** The live screen started with the Intent ActivityLauncher.openLiveChannel builds. */
    static ActivityController<ATVActivityOTTLive> start(String channelId, String name, String scheduleId,
            ReturnDefaultElement play) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityLauncher.openLiveChannel(app, -1, channelId, name, scheduleId, play);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ATVActivityOTTLive.class, intent).setup();
    }

    static ATVActivityOTTLive open(String channelId, String name, String scheduleId, ReturnDefaultElement play) {
        return start(channelId, name, scheduleId, play).get();
    }

    /** A heartbeat from another device of the signed-in user; the server's resultCode. */
    static int otherScreenBeat(StandInServer server) {
        try {
            HttpURLConnection other = (HttpURLConnection) new URL(server.apiAddress() + "heartbeat").openConnection();
            other.setDoOutput(true);
            other.setRequestProperty("Content-Type", "application/json");
            other.setRequestProperty("X-token", XMediaApiUtil.getUserToken());
            other.getOutputStream().write("{\"mac\":\"02:00:00:00:00:99\"}".getBytes());
            try (InputStreamReader reply = new InputStreamReader(other.getInputStream())) {
                return JsonParser.parseReader(reply).getAsJsonObject().get("resultCode").getAsInt();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opened as above and waited for until the stream is ready: the control bar comes up then. */
    static ATVActivityOTTLive openReady(String channelId, String name, String scheduleId) {
        ATVActivityOTTLive live = open(channelId, name, scheduleId, null);
        waitFor(() -> playing(live).contains("live-" + channelId) && shown(live, R.id.atv_live_play_controller));
        return live;
    }

    /** Lets the control bar hide itself, 10 s after the last key. */
    static void barHides(Activity activity) {
        idle(10_100);
        assertTrue(!shown(activity, R.id.atv_live_play_controller));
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

    /** The URL the full-screen ExoPlayer view was given, or "" before any play. */
    static String playing(Activity activity) {
        Player player = ((PlayerView) activity.findViewById(R.id.atv_live_exo_playview)).getPlayer();
        if (player == null || player.getCurrentMediaItem() == null) {
            return "";
        }
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
