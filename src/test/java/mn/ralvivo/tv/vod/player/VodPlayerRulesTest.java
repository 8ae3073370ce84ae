package mn.ralvivo.tv.vod.player;

import static mn.ralvivo.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.Player;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementEpisodeInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.player.SharedSettings;
import standin.StandInServer;

/** Skipping the intro and the outro, on the player and its bar as the VOD player builds them. */
@RunWith(RobolectricTestRunner.class)
public class VodPlayerRulesTest {
    private final List<Message> sent = new ArrayList<>();
    private StandInServer server;
    private ActivityController<Activity> screen;
    private VodPlayerController controller;
    private VodPlayer player;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        activity.setContentView(R.layout.activity_vod_player);
        Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(Message.obtain(msg));
            }
        };
        ElementContentInfo series = new ElementContentInfo();
        series.episodes = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            ElementEpisodeInfo episode = new ElementEpisodeInfo();
            episode.contentId = "2001-" + i;
            episode.titleDuration = 30;
            episode.endDuration = 60;
            series.episodes.add(episode);
        }
        controller = new VodPlayerController(activity, ui);
        player = new VodPlayer(activity, activity.findViewById(R.id.vod_player_playerview), ui, controller);
        player.setContent(series, "2001");
        controller.bind(player, series);
        controller.setEpisodes(series.episodes);
        controller.onElementLoaded(new ReturnDefaultElement(), null);
        player.playEpisode(0, 0);
    }

    @After
    public void tearDown() {
        player.stopPlayback();
        screen.pause().stop().destroy();
    }

    /** Whether the first READY of an episode jumped over its 30 s intro. */
    private int positionAfterReady() {
        player.playerController.release();
        player.playerController.initPlayer();
        player.playerController.listener.onPlayerStateChanged(true, Player.STATE_READY);
        return player.getPosition();
    }

    @Test
    public void introIsSkippedOnlyWhenJumpIsOn() {
        SharedSettings.setJump(false);
        assertEquals(0, positionAfterReady());
        SharedSettings.setJump(true);
        assertEquals(30_000, positionAfterReady());
        SharedSettings.setJump(false);
    }

    /** Plays the first episode to its end and lets the bar's progress tick see it. */
    private void tickAtTheEnd() {
        player.startPlay(server.apiAddress().replace("/api/v1/", "/media/vod-2001-1.wav"), "", "", "");
        waitFor(() -> player.playerController.player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals(2000, player.getDuration());
        sent.clear();
        controller.handler.handleMessage(Message.obtain(controller.handler, 304));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void outroJumpsToTheNextEpisodeOnlyWhenJumpIsOn() {
        SharedSettings.setJump(false);
        tickAtTheEnd();
        assertEquals(0, PlaybackState.selectedIndex);
        SharedSettings.setJump(true);
        tickAtTheEnd();
        assertEquals(1, PlaybackState.selectedIndex);
        assertTrue(sent.stream().anyMatch(m -> m.what == 4100 && m.arg1 == 1));
        SharedSettings.setJump(false);
    }
}
