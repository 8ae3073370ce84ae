package ralvivo.tv.live;

import static mn.ralvivo.tv.AppTestSupport.app;
import static mn.ralvivo.tv.AppTestSupport.idle;
import static mn.ralvivo.tv.AppTestSupport.nextStarted;
import static mn.ralvivo.tv.AppTestSupport.shown;
import static mn.ralvivo.tv.AppTestSupport.signOut;
import static mn.ralvivo.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaLive;
import com.google.gson.JsonParser;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaApiUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.util.ActivityLauncher;
import standin.StandInServer;

/** Drives the live screen the way the app starts it, against the stand-in server. */
public final class LiveTestSupport {

    private LiveTestSupport() {
    }

    /** Signed out, channel list loaded into the repository as ChannelDataManager does. */
    static void signedOutWithChannels() {
        signOut();
        ChannelPlayUrlManager.getInstance().reset();
        ChannelRepository.getInstance().setChannels(new APIXMediaLive().queryAllChannel(0, -1, null).channels);
    }

    /** Signed in as a new user the server granted the given products, with the channel list loaded as above. */
    static String signIn(String... grants) {
        signedOutWithChannels();
        String name = AppTestSupport.signIn(grants);
        ChannelRepository.getInstance().setChannels(new APIXMediaLive().queryAllChannel(0, -1, null).channels);
        return name;
    }

    /** The live screen started with the Intent ActivityLauncher.openLiveChannel builds. */
    static ActivityController<ATVActivityOTTLive> start(String channelId, String name, String scheduleId,
            ReturnDefaultElement play) {
        ActivityLauncher.openLiveChannel(app(), -1, channelId, name, scheduleId, play);
        return Robolectric.buildActivity(ATVActivityOTTLive.class, nextStarted()).setup();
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

    /** The URL the full-screen ExoPlayer view was given, or "" before any play. */
    static String playing(Activity activity) {
        return AppTestSupport.playing(activity.findViewById(R.id.atv_live_exo_playview));
    }
}
