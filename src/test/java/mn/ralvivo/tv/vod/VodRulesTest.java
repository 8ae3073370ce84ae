package mn.ralvivo.tv.vod;

import static mn.ralvivo.tv.vod.VodTestSupport.app;
import static mn.ralvivo.tv.vod.VodTestSupport.detail;
import static mn.ralvivo.tv.vod.VodTestSupport.nextStarted;
import static mn.ralvivo.tv.vod.VodTestSupport.idle;
import static mn.ralvivo.tv.vod.VodTestSupport.player;
import static mn.ralvivo.tv.vod.VodTestSupport.playing;
import static mn.ralvivo.tv.vod.VodTestSupport.settle;
import static mn.ralvivo.tv.vod.VodTestSupport.shown;
import static mn.ralvivo.tv.vod.VodTestSupport.signIn;
import static mn.ralvivo.tv.vod.VodTestSupport.signOut;
import static mn.ralvivo.tv.vod.VodTestSupport.start;
import static mn.ralvivo.tv.vod.VodTestSupport.text;
import static mn.ralvivo.tv.vod.VodTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.heartbeat.HeartBeatManager;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.vod.player.PlaybackState;
import standin.StandInServer;

/** The rules the VOD jobs rest on: resume, episode choice, screen limit and the detail-page gates. */
@RunWith(RobolectricTestRunner.class)
public class VodRulesTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    /** Plays 1001 with the saved progress and answers the resume question with the given button. */
    private static long resumeAnswering(int button) {
        ElementContentInfo content = detail("1001");
        content.playProgress = "1";
        ActivityLauncher.playVod(app(), "1001", content, -1);
        ATVVodPlayerActivity player = start(ATVVodPlayerActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(player.getString(R.string.vod_play_continue_or_not), text(dialog.getWindow().getDecorView(), R.id.atv_dialog_message));
        dialog.findViewById(button).performClick();
        return player(player).getCurrentPosition();
    }

    @Test
    public void savedProgressAsksToContinueFromItOrReplayFromTheStart() {
        signOut();
        assertEquals(1000, resumeAnswering(R.id.atv_dialog_sure));
        assertEquals(0, resumeAnswering(R.id.atv_dialog_cancel));
    }

    @Test
    public void seriesStartsAtTheEpisodeOfItsPlaySortOrAtTheFirst() {
        signIn(server);
        ElementContentInfo content = detail("2001");
        content.playSort = "2";
        ActivityLauncher.playVod(app(), "2001", content, -1);
        Robolectric.buildActivity(ATVVodPlayerActivity.class, nextStarted()).setup().pause().stop().destroy();
        assertEquals(1, PlaybackState.selectedIndex);
        assertEquals("Northern Lights 2", PlaybackState.mediaName);
        content.playSort = "";
        ActivityLauncher.playVod(app(), "2001", content, -1);
        start(ATVVodPlayerActivity.class);
        assertEquals(0, PlaybackState.selectedIndex);
    }

    @Test
    public void screenLimitStopsBeforePlayAuthAndOffersAnotherScreen() {
        signIn(server);
        HeartBeatManager.getInstance().stop();
        settle();
        SharedSettings.setShowAdditionalScreenButton(true);
        SharedSettings.setPlayerLimitTime(System.currentTimeMillis() - 1000);
        SharedSettings.setPlayerLimitDuration(5);
        ActivityLauncher.playVod(app(), "1001", detail("1001"), -1);
        ATVVodPlayerActivity player = start(ATVVodPlayerActivity.class);
        waitFor(() -> shown(player, R.id.notify_error_layout));
        assertTrue(shown(player, R.id.atv_live_rent_additional));
        assertEquals("", playing(player));
        SharedSettings.setPlayerLimitTime(0L);
    }

    @Test
    public void detailPageAsksSignedOutUsersToSignIn() {
        signOut();
        ActivityLauncher.openVodDetail(app(), "1001", "Open Sky");
        ATVVodDetailActivity signedOut = start(ATVVodDetailActivity.class);
        assertTrue(shown(signedOut, R.id.atv_vod_detail_lock_shadow));
        ShadowDialog.getLatestDialog().findViewById(R.id.atv_dialog_cancel).performClick();
        assertTrue(signedOut.isFinishing());
    }

    @Test
    public void detailPageOfALockedTitleStaysCoveredUntilTheRightPin() {
        signIn(server);
        SharedSettings.setUserPcStatus(true);
        ActivityLauncher.openVodDetail(app(), "1003", "City at Night");
        ATVVodDetailActivity locked = start(ATVVodDetailActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        EditText pin = ShadowDialog.getLatestDialog().findViewById(R.id.password_edit);
        pin.setText("0000");
        idle(50);
        assertTrue(shown(locked, R.id.atv_vod_detail_lock_shadow));
        pin.setText(SharedSettings.getUserPcPin());
        idle(50);
        assertFalse(shown(locked, R.id.atv_vod_detail_lock_shadow));
        SharedSettings.setUserPcStatus(false);
    }
}
