/*
 * Robolectric tests of the rules that VOD playback follows: resuming saved progress, choosing the
 * episode, asking for ads, jumping over intros and outros, cutting off trials, the screen limit,
 * and the gates on the detail page. Most helpers run one playback with a given setting, return
 * what they saw (a position, whether an ad was asked for, a seek target) and leave the screen, so
 * one test can call them several times. Settings in SharedSettings are shared with other tests, so
 * the tests put them back, mostly in finally blocks. The episode chosen is read from the static
 * fields of PlaybackState.
 */
package mn.ralvivo.tv.vod;

import static mn.ralvivo.tv.AppTestSupport.app;
import static mn.ralvivo.tv.AppTestSupport.idle;
import static mn.ralvivo.tv.AppTestSupport.latestDialog;
import static mn.ralvivo.tv.AppTestSupport.root;
import static mn.ralvivo.tv.AppTestSupport.shown;
import static mn.ralvivo.tv.AppTestSupport.signIn;
import static mn.ralvivo.tv.AppTestSupport.signOut;
import static mn.ralvivo.tv.AppTestSupport.text;
import static mn.ralvivo.tv.AppTestSupport.waitFor;
import static mn.ralvivo.tv.vod.VodTestSupport.detail;
import static mn.ralvivo.tv.vod.VodTestSupport.leave;
import static mn.ralvivo.tv.vod.VodTestSupport.player;
import static mn.ralvivo.tv.vod.VodTestSupport.playing;
import static mn.ralvivo.tv.vod.VodTestSupport.settle;
import static mn.ralvivo.tv.vod.VodTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.android.exoplayer2.Player;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementEpisodeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.heartbeat.HeartBeatManager;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.vod.player.PlaybackState;

/** The rules the VOD jobs rest on: resume, episode choice, ads, intro and outro jump, screen limit, detail-page gates. */
@RunWith(RobolectricTestRunner.class)
public class VodRulesTest {
    @Before
    public void setUp() {
        // The server is not kept here; none of these tests needs its address.
        AppTestSupport.server();
    }

    @After
    public void tearDown() {
        // This leaves every screen start() built, stops the heartbeat and signs out, so a player
        // left running here cannot reach the next test.
        VodTestSupport.finish();
    }

    /** Plays 1001 with the saved progress and answers the resume question with the given button. */
    private static long resumeAnswering(int button) {
        ElementContentInfo content = detail("1001");
        // A fresh copy of the detail is given playProgress "1", so the player asks whether to
        // continue.
        content.playProgress = "1";
        ActivityLauncher.playVod(app(), "1001", content, -1);
        ATVVodPlayerActivity player = start(ATVVodPlayerActivity.class);
        waitFor(() -> latestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be the continue-or-replay question, checked against the app's own
        // string.
        assertEquals(player.getString(R.string.vod_play_continue_or_not), text(dialog.getWindow().getDecorView(), R.id.atv_dialog_message));
        dialog.findViewById(button).performClick();
        // The position is read at once after the answer and before leave() destroys the player.
        long position = player(player).getCurrentPosition();
        leave(player);
        return position;
    }

    @Test
    public void savedProgressAsksToContinueFromItOrReplayFromTheStart() {
        signOut();
        // Continuing from playProgress "1" starts at 1000 ms, and replaying starts at 0.
        assertEquals(1000, resumeAnswering(R.id.atv_dialog_sure));
        assertEquals(0, resumeAnswering(R.id.atv_dialog_cancel));
    }

    @Test
    public void seriesStartsAtTheEpisodeOfItsPlaySortOrAtTheFirst() {
        signIn();
        ElementContentInfo content = detail("2001");
        // playSort "2" selects index 1, the zero-based second episode, named Northern Lights 2; an
        // empty playSort falls back to index 0.
        content.playSort = "2";
        ActivityLauncher.playVod(app(), "2001", content, -1);
        // The episode is chosen while the activity is set up, so it can be left at once.
        leave(start(ATVVodPlayerActivity.class));
        assertEquals(1, PlaybackState.selectedIndex);
        assertEquals("Northern Lights 2", PlaybackState.mediaName);
        content.playSort = "";
        ActivityLauncher.playVod(app(), "2001", content, -1);
        // This screen is not left here; tearDown's finish() destroys it.
        start(ATVVodPlayerActivity.class);
        assertEquals(0, PlaybackState.selectedIndex);
    }

    /** Plays 1001 with the user's and the title's ad settings; whether the pre-roll was asked for. */
    private static boolean preRollAskedFor(boolean userTakesAds, String titleTakesAds) {
        // The value goes straight into setUserAdSkip; the asserts below show that a pre-roll is
        // asked for only when it is true and isAds is "Y".
        SharedSettings.setUserAdSkip(userTakesAds);
        ElementContentInfo content = detail("1001");
        content.isAds = titleTakesAds;
        ActivityLauncher.playVod(app(), "1001", content, -1);
        ATVVodPlayerActivity player = start(ATVVodPlayerActivity.class);
        // The stand-in ad server has no ad, so the main stream follows in every case.
        waitFor(() -> playing(player).contains("vod-1001"));
        assertFalse(shown(player, R.id.vod_player_video_adview));
        // An ad request is seen as non-empty text in osd_ad_load_will_pay.
        boolean asked = !text(root(player), R.id.osd_ad_load_will_pay).isEmpty();
        leave(player);
        return asked;
    }

    @Test
    public void preRollIsAskedForOnlyWhenTheUserAndTheTitleTakeAdsThenTheStreamFollows() {
        signOut();
        // Three cases: both take ads, then the user does not, then the title does not.
        assertTrue(preRollAskedFor(true, "Y"));
        assertFalse(preRollAskedFor(false, "Y"));
        assertFalse(preRollAskedFor(true, "N"));
    }

    /** A new user plays title 1001 with ads; the player once it plays. */
    private static ATVVodPlayerActivity playWithAds() {
        signOut();
        ElementContentInfo content = detail("1001");
        content.isAds = "Y";
        ActivityLauncher.playVod(app(), "1001", content, -1);
        ATVVodPlayerActivity player = start(ATVVodPlayerActivity.class);
        // The player is checked for null before isPlaying, because it may not exist yet.
        waitFor(() -> player(player) != null && player(player).isPlaying());
        return player;
    }

    @Test
    public void aTitleWithAdsPlaysToItsEndThenClosesWhenTheAdServerHasNoEndAd() {
        ATVVodPlayerActivity player = playWithAds();
        // Past the middle the stream is held while the middle ad is asked for; with none it plays on.
        idle(160_000);
        // Play-when-ready turns true again after the hold because no middle ad came back.
        waitFor(() -> player(player).getPlayWhenReady());
        // 150 s more reaches 310 s, past the stream's 300 s end.
        idle(150_000);
        waitFor(player::isFinishing);
        // ENDED shows that the stream ran out and was not cut short.
        assertEquals(Player.STATE_ENDED, player(player).getPlaybackState());
        assertFalse(shown(player, R.id.vod_player_video_adview));
    }

    @Test
    public void seekingPastTheMiddleOfATitleWithAdsHoldsTheStreamForTheMiddleAdThenPlaysOn() {
        ATVVodPlayerActivity player = playWithAds();
        // One-element arrays let the listener callbacks write results that the test then reads.
        boolean[] held = {false};
        player(player).addListener(new Player.Listener() {
            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                // Once play-when-ready has gone false, the flag stays set.
                held[0] |= !playWhenReady;
            }
        });
        // Past the middle (150 s) of the 300 s stream; the ad server has no middle ad, so it plays on.
        player(player).seekTo(200_000);
        waitFor(() -> held[0] && player(player).getPlayWhenReady());
        assertFalse(shown(player, R.id.vod_player_video_adview));
    }

    /** A new user plays series 2001 with the jump setting into its first episode's outro; where that was sought to, or -1. */
    private static long introSeek(boolean jump) {
        signIn();
        SharedSettings.setJump(jump);
        ActivityLauncher.playVod(app(), "2001", detail("2001"), -1);
        ATVVodPlayerActivity player = start(ATVVodPlayerActivity.class);
        waitFor(() -> player(player) != null);
        // -1 means no seek has been seen yet; only the first seek is kept.
        long[] seek = {-1};
        boolean[] ended = {false};
        player(player).addListener(new Player.Listener() {
            @Override
            public void onPositionDiscontinuity(Player.PositionInfo from, Player.PositionInfo to, int reason) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK && seek[0] == -1) {
                    seek[0] = to.positionMs;
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                ended[0] |= state == Player.STATE_ENDED;
            }
        });
        waitFor(() -> player(player).isPlaying());
        // To 5 s short of the episode's last endDuration (60) of its 300 seconds, then on at the pace the
        // stream loads until 10 s into them.
        idle(235_000 - player(player).getCurrentPosition());
        // At 235 s the first episode, index 0, is still playing whatever the setting.
        assertEquals(0, PlaybackState.selectedIndex);
        // The outro begins at 240 s (300 − 60), and 250 000 ms is 10 s into it, far enough that a
        // jump would already have happened.
        waitFor(() -> PlaybackState.selectedIndex != 0 || player(player).getCurrentPosition() >= 250_000);
        // With jump on, the next episode started there, before the first one ended.
        assertEquals(jump ? 1 : 0, PlaybackState.selectedIndex);
        // With jump off, 250 s of 300 has not reached the end either, so no ENDED state is seen on
        // either path.
        assertFalse(ended[0]);
        leave(player);
        return seek[0];
    }

    @Test
    public void episodesSkipTheirIntroAndOutroOnlyWhenJumpIsOn() {
        try {
            // With jump off there is no seek; with it on, the first seek lands at 30 000 ms.
            assertEquals(-1, introSeek(false));
            assertEquals(30_000, introSeek(true));
        } finally {
            // Jump is put back even when an assert fails, because it is shared with other tests.
            SharedSettings.setJump(false);
        }
    }

    @Test
    public void withJumpOnAnEpisodeWithoutIntroOrOutroMarksEndsIntoTheNextOnly() {
        signIn();
        SharedSettings.setJump(true);
        try {
            ElementContentInfo content = detail("2001");
            // Clearing both marks on every episode leaves the jump setting nothing to skip.
            for (ElementEpisodeInfo episode : content.episodes) {
                episode.titleDuration = 0;
                episode.endDuration = 0;
            }
            ActivityLauncher.playVod(app(), "2001", content, -1);
            ATVVodPlayerActivity player = start(ATVVodPlayerActivity.class);
            waitFor(() -> playing(player).contains("vod-2001-1") && player(player).isPlaying());
            // Offline, the next episode waits for the network with the ended one still in place.
            shadowOf(player.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
            // 298 s is 2 s short of the 300 s end.
            player(player).seekTo(298_000);
            waitFor(() -> PlaybackState.selectedIndex > 0);
            idle(3000);
            // After 3 s more the index is still 1, so the move went to the next episode only, not
            // past it.
            assertEquals(1, PlaybackState.selectedIndex);
        } finally {
            SharedSettings.setJump(false);
        }
    }

    @Test
    public void trialIsCutOffAtItsLengthWithTheRentPrompt() {
        signIn();
        // The trial length in use is kept so finally can restore it.
        int trial = SharedSettings.getPVodDuration();
        SharedSettings.setPVodDuration(1);
        try {
            ActivityLauncher.playVod(app(), "1002", detail("1002"), -1);
            ATVVodPlayerActivity player = start(ATVVodPlayerActivity.class);
            waitFor(() -> playing(player).contains("vod-1002.wav?preview=1"));
            // Held at 1.5 s, past the 1 s limit and short of the preview's end, so the limit ends it.
            player(player).setPlayWhenReady(false);
            player(player).seekTo(1500);
            waitFor(() -> latestDialog() != null);
            // The player is still READY, not ENDED, so the 1 s limit stopped it and not the end of
            // the stream.
            assertEquals(Player.STATE_READY, player(player).getPlaybackState());
        } finally {
            SharedSettings.setPVodDuration(trial);
        }
    }

    @Test
    public void screenLimitStopsBeforePlayAuthAndOffersAnotherScreen() {
        signIn();
        HeartBeatManager.getInstance().stop();
        // Answers still on their way arrive before the limit values below are set, not after them.
        settle();
        boolean rentable = SharedSettings.isShowAdditionalScreenButton();
        SharedSettings.setShowAdditionalScreenButton(true);
        // A limit time one second in the past with a duration of 5 are the values this test uses
        // to put the account under the limit; finally clears the time with 0.
        SharedSettings.setPlayerLimitTime(System.currentTimeMillis() - 1000);
        SharedSettings.setPlayerLimitDuration(5);
        try {
            ActivityLauncher.playVod(app(), "1001", detail("1001"), -1);
            ATVVodPlayerActivity player = start(ATVVodPlayerActivity.class);
            waitFor(() -> shown(player, R.id.notify_error_layout));
            assertTrue(shown(player, R.id.atv_live_rent_additional));
            // The player gets no URL, so play auth is never reached.
            assertEquals("", playing(player));
        } finally {
            SharedSettings.setPlayerLimitTime(0L);
            SharedSettings.setShowAdditionalScreenButton(rentable);
        }
    }

    @Test
    public void detailPageAsksSignedOutUsersToSignIn() {
        signOut();
        ActivityLauncher.openVodDetail(app(), "1001", "Open Sky");
        ATVVodDetailActivity signedOut = start(ATVVodDetailActivity.class);
        // The lock cover shows at once, before any waiting, and cancelling the sign-in dialog
        // finishes the page.
        assertTrue(shown(signedOut, R.id.atv_vod_detail_lock_shadow));
        ShadowDialog.getLatestDialog().findViewById(R.id.atv_dialog_cancel).performClick();
        assertTrue(signedOut.isFinishing());
    }

    @Test
    public void detailPageOfALockedTitleStaysCoveredUntilTheRightPin() {
        signIn();
        // Parental control on makes title 1003 ask for the PIN.
        SharedSettings.setUserPcStatus(true);
        ActivityLauncher.openVodDetail(app(), "1003", "City at Night");
        ATVVodDetailActivity locked = start(ATVVodDetailActivity.class);
        waitFor(() -> latestDialog() != null);
        EditText pin = ShadowDialog.getLatestDialog().findViewById(R.id.password_edit);
        // A wrong PIN leaves the cover in place, and idle(50) lets the text change be handled.
        pin.setText("0000");
        idle(50);
        assertTrue(shown(locked, R.id.atv_vod_detail_lock_shadow));
        // The right PIN, read from SharedSettings, removes the cover.
        pin.setText(SharedSettings.getUserPcPin());
        idle(50);
        assertFalse(shown(locked, R.id.atv_vod_detail_lock_shadow));
        // Parental control is turned off again for the tests that follow.
        SharedSettings.setUserPcStatus(false);
    }
}
