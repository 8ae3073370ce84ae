/*
 * Robolectric tests of the live TV screen ATVActivityOTTLive, each opened through
 * LiveTestSupport's open, openReady or start. They send remote keys and then check the current
 * channel, the visible views and the URL the player was given. Some steps use the singletons
 * EpgScheduleManager, ChannelDataManager and ChannelPlayUrlManager directly, to read the schedule
 * or to wait for background loading. Tests that depend on the time of day change the default
 * TimeZone through atLocalHour, and SharedSettings values changed by a test are reset at its end.
 */
package ralvivo.tv.live;

import static mn.ralvivo.tv.AppTestSupport.idle;
import static mn.ralvivo.tv.AppTestSupport.latestDialog;
import static mn.ralvivo.tv.AppTestSupport.nextStarted;
import static mn.ralvivo.tv.AppTestSupport.press;
import static mn.ralvivo.tv.AppTestSupport.root;
import static mn.ralvivo.tv.AppTestSupport.shown;
import static mn.ralvivo.tv.AppTestSupport.text;
import static mn.ralvivo.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ralvivo.tv.live.LiveTestSupport.barHides;
import static ralvivo.tv.live.LiveTestSupport.open;
import static ralvivo.tv.live.LiveTestSupport.openReady;
import static ralvivo.tv.live.LiveTestSupport.otherScreenBeat;
import static ralvivo.tv.live.LiveTestSupport.playing;
import static ralvivo.tv.live.LiveTestSupport.signIn;
import static ralvivo.tv.live.LiveTestSupport.signedOutWithChannels;
import static ralvivo.tv.live.LiveTestSupport.start;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.activity.MeActivitySignIn;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.playtimeout.PlayTimeoutMonitor;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.vod.ATVGlobalPlayerActivity;
import standin.StandInServer;

/** The live TV jobs, each through the screen as ActivityLauncher.openLiveChannel starts it. */
@RunWith(RobolectricTestRunner.class)
public class ATVActivityOTTLiveTest {
    /**
     * Kept so otherScreenBeat can ask the server, as another device would, whether the account may
     * play.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // A fresh server before each test.
        server = AppTestSupport.server();
    }

    @Test
    public void freeChannelPlaysAfterPlayAuth() {
        signedOutWithChannels();
        // "L101" is the value that later appears as the scheduleId of the favourite record.
        ATVActivityOTTLive live = openReady("101", "News 24", "L101");
        // The bar shows the channel number padded to three digits, "001", before the name.
        assertTrue(text(live.findViewById(R.id.atv_live_play_controller), R.id.atv_live_pc_channel_name)
                .startsWith("001 News 24"));
        assertFalse(shown(live, R.id.atv_live_osd_purchase));
        assertFalse(shown(live, R.id.atv_live_error_message));
    }

    @Test
    public void downZapsToTheNextChannelAndCanWrapBack() {
        signedOutWithChannels();
        ATVActivityOTTLive live = openReady("101", "News 24", "L101");
        barHides(live);
        // From 101, Down moves to 102.
        press(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("102", live.currentChannel.channelInfo.channelId);
        // Two Channel Up presses from 102 end on 103, so the list wraps past one of its ends.
        press(live, KeyEvent.KEYCODE_CHANNEL_UP);
        press(live, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals("103", live.currentChannel.channelInfo.channelId);
    }

    @Test
    public void typedNumberSwitchesAfterTwoSecondsAndUnknownNumberIsIgnored() {
        signedOutWithChannels();
        ATVActivityOTTLive live = openReady("101", "News 24", "L101");
        press(live, KeyEvent.KEYCODE_2);
        // A typed 2 shows at once as "002", and after 2.1 s, just over the two-second wait, the
        // screen switches to 102.
        assertEquals("002", text(root(live), R.id.atv_live_channel_number));
        idle(2100);
        assertEquals("102", live.currentChannel.channelInfo.channelId);
        // 9 matches no channel, so the screen stays on 102 and the number box is hidden.
        press(live, KeyEvent.KEYCODE_9);
        idle(2100);
        assertEquals("102", live.currentChannel.channelInfo.channelId);
        assertFalse(shown(live, R.id.atv_live_channel_number_item));
    }

    @Test
    public void okOpensTheChannelListWithTheCurrentProgramme() {
        signedOutWithChannels();
        ATVActivityOTTLive live = openReady("101", "News 24", "L101");
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shown(live, R.id.atv_live_channels));
        // atv_channels_8 is the slot that shows the focused channel.
        View focused = live.findViewById(R.id.atv_channels_8);
        assertEquals("News 24", text(focused, R.id.channel_focused_item_name));
        // Its programme line must match what EpgScheduleManager gives as the current programme of
        // 101.
        assertEquals(EpgScheduleManager.getInstance().getCurrentProgram("101").scheduleName,
                text(focused, R.id.channel_focused_item_cur_epgname));
        press(live, KeyEvent.KEYCODE_DPAD_UP);
        // Up moves the focused slot from 101 to Cinema Plus (103), wrapping round the list.
        assertEquals("Cinema Plus", text(focused, R.id.channel_focused_item_name));
        press(live, KeyEvent.KEYCODE_BACK);
        assertFalse(shown(live, R.id.atv_live_channels));
    }

    @Test
    public void catchUpFromTheListOpensThePastProgramme() {
        // Noon leaves past programmes today.
        atLocalHour(12, this::catchUpFromTheList);
    }

    /** Runs the test in a zone where the local hour is now the given one; app and stand-in read the same zone. */
    private static void atLocalHour(int hour, Runnable test) {
        TimeZone zone = TimeZone.getDefault();
        // The offset is the wanted hour minus the current UTC hour; for example, with UTC at 15:xx
        // and hour 12 it is UTC−3, so local time reads 12:xx while the minutes stay the same.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hour - OffsetDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            test.run();
        } finally {
            // The zone is restored even when the test fails, since the default zone is shared
            // across the whole JVM.
            TimeZone.setDefault(zone);
        }
    }

    private void catchUpFromTheList() {
        signIn("P_TIMESHIFT");
        ATVActivityOTTLive live = openReady("101", "News 24", "L101");
        int now = EpgScheduleManager.getInstance().getCurrentProgramIndex("101");
        // The current programme must have one before it to catch up on.
        assertTrue(now > 0);
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        // OK opens the list and Left moves to the programme before the current one; its scheduleId
        // is taken for the check below.
        String scheduleId = EpgScheduleManager.getInstance().getEpgPrograms("101", false).get(now - 1).scheduleId;
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = nextStarted();
        assertEquals(ATVGlobalPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // OK starts the global player with that programme's scheduleId in the bundle "playBundle".
        assertEquals(scheduleId, intent.getBundleExtra("playBundle").getString("scheduleId"));
    }

    @Test
    public void guideShowsTheDayAndOpensCatchUpOfYesterday() {
        signIn("P_TIMESHIFT");
        ATVActivityOTTLive live = openReady("101", "News 24", "L101");
        // The guide button is focused first so OK opens the guide.
        live.findViewById(R.id.atv_live_pc_epg).requestFocus();
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shown(live, R.id.atv_live_epg_controller));
        RecyclerView days = live.findViewById(R.id.live_epg_time_gridview);
        RecyclerView programmes = live.findViewById(R.id.live_epg_gridview);
        waitFor(() -> programmes.getAdapter() != null && programmes.getAdapter().getItemCount() == 6);
        // The guide lists seven days with the one at index 4 focused, and the test picks index 3,
        // the day before.
        assertEquals(7, days.getAdapter().getItemCount());
        waitFor(() -> days.getChildCount() == 7 && days.getChildAt(4).hasFocus());
        days.getChildAt(3).requestFocus();
        waitFor(() -> programmes.getChildCount() > 0
                && shown(live, R.id.atv_live_epg_controller)
                && programmes.getChildAt(0).findViewById(R.id.live_epg_catchup_icon).getVisibility() == View.VISIBLE);
        programmes.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals(ATVGlobalPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBundleExtra("playBundle").getString("scheduleId").startsWith("101-"));
        assertEquals("101", intent.getBundleExtra("playBundle").getString("channelId"));
    }

    @Test
    public void timeShiftStepsBackWithinTheWindowAndReturnsToLive() {
        signIn("P_TIMESHIFT");
        ATVActivityOTTLive live = openReady("101", "News 24", "L101");
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        // One Left press shifts back 10 s; the pattern also allows 11 in case a second passes
        // before the URL is built.
        waitFor(() -> playing(live).matches(".*offset=1[01]\\b.*"));
        assertTrue(shown(live, R.id.atv_live_status));
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        // OK pauses the shifted stream, and a second OK resumes it.
        assertTrue(shown(live, R.id.atv_live_pc_pause));
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(shown(live, R.id.atv_live_pc_pause));

        // Holding Left steps back 10 s a repeat, and stops at the channel's 72 h window.
        for (int repeat = 1; repeat <= 26_000; repeat++) {
            // The last argument is the repeat count, so these events act as one held key; 26 000 ×
            // 10 s is far beyond 259 200 s (72 h), so the offset stops at the window.
            live.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, repeat));
        }
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        // After the extra press the offset is 259 200 or 259 201, the window plus one second at
        // most.
        waitFor(() -> playing(live).matches(".*offset=25920[01]\\b.*"));

        // Back closes the bar if it is up, then twice in a row leaves time-shift.
        for (int i = 0; i < 4 && playing(live).contains("offset="); i++) {
            press(live, KeyEvent.KEYCODE_BACK);
            idle(300);
        }
        assertTrue(playing(live).contains("live-101"));
        assertFalse(playing(live).contains("offset="));
        // Leaving time-shift keeps the screen open and back on the live stream.
        assertFalse(live.isFinishing());
        assertFalse(shown(live, R.id.atv_live_status));
    }

    @Test
    public void timeShiftIntoTheStartMinuteOfAProgrammeShowsThatProgramme() {
        // 09:xx leaves the 04:00 programme hours back.
        atLocalHour(9, this::timeShiftIntoTheStartMinuteOfAProgramme);
    }

    private void timeShiftIntoTheStartMinuteOfAProgramme() {
        signIn("P_TIMESHIFT");
        ATVActivityOTTLive live = openReady("101", "News 24", "L101");
        // The second programme of 101 starts at 04:00.
        EpgScheduleManager.EpgProgram early = EpgScheduleManager.getInstance().getEpgPrograms("101", false).get(1);
        assertEquals("04:00", early.startTime);
        // Held Left steps back 10 s a repeat, here to 20-30 s past the programme's start.
        int steps = (LocalTime.parse(DateUtil.nowFormatted("HH:mm:ss")).toSecondOfDay() - 4 * 3600 - 20) / 10;
        // For example, at 09:30:00: (34 200 − 14 400 − 20) / 10 = 1978 steps, 1977 repeats plus
        // the press, which is 19 780 s back, giving 04:00:20; integer division adds at most 9 s
        // more.
        for (int repeat = 1; repeat < steps; repeat++) {
            live.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, repeat));
        }
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        View bar = live.findViewById(R.id.atv_live_play_controller);
        String shifted = text(bar, R.id.atv_live_pc_timeshift_time);
        assertTrue(shifted, shifted.startsWith("04:00:"));
        // The bar's clock runs on once the shifted stream plays, and then looks up its programme.
        waitFor(() -> playing(live).contains("offset=") && !text(bar, R.id.atv_live_pc_timeshift_time).equals(shifted));
        // The bar then adds that programme's name after the channel.
        assertEquals("001 News 24 / " + early.scheduleName, text(bar, R.id.atv_live_pc_channel_name));
    }

    @Test
    public void timeShiftNeedsTheEntitlement() {
        signIn();
        ATVActivityOTTLive live = openReady("101", "News 24", "L101");
        // Without P_TIMESHIFT, Left shows a dialog and the URL gets no offset.
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(playing(live).contains("offset="));
    }

    @Test
    public void favouriteButtonAddsTheChannelToFavourites() {
        signIn();
        ATVActivityOTTLive live = openReady("101", "News 24", "L101");
        // The favourite button is focused and pressed with OK.
        live.findViewById(R.id.atv_live_pc_favorite).requestFocus();
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> live.currentChannel.channelInfo.isFavorites);
        // The record is stored with type "live" and the scheduleId given at opening.
        assertEquals("L101", new APIXMediaRecord().getFavorites("live", 0, -1).contents.get(0).scheduleId);
    }

    @Test
    public void menuKeyOpensThePlayerSettingsWhereAnotherQualityReplays() {
        signedOutWithChannels();
        ATVActivityOTTLive live = openReady("101", "News 24", "L101");
        // The stream starts in the default quality, q=hd.
        assertTrue(playing(live).contains("q=hd"));
        press(live, KeyEvent.KEYCODE_MENU);
        assertTrue(shown(live, R.id.atv_live_setting));
        // While the settings are open, the play bar is hidden.
        assertFalse(shown(live, R.id.atv_live_play_controller));
        RecyclerView menu = live.findViewById(R.id.osd_settings_menu);
        waitFor(() -> menu.getChildCount() > 0);
        menu.getChildAt(0).performClick();
        waitFor(() -> live.findViewById(R.id.osd_settings_content) != null
                && ((RecyclerView) live.findViewById(R.id.osd_settings_content)).getChildCount() == 2);
        ((RecyclerView) live.findViewById(R.id.osd_settings_content)).getChildAt(1).performClick();
        waitFor(() -> playing(live).contains("live-101") && playing(live).contains("q=sd"));
        // The quality kept by the switch is cleared for later tests.
        SharedSettings.setDefaultQuality("");
    }

    @Test
    public void unpaidChannelStopsAtThePurchasePrompt() {
        signIn();
        // open() with null does not wait for playback, so the purchase prompt can be checked
        // before any URL.
        ATVActivityOTTLive live = open("103", "Cinema Plus", "L103", null);
        waitFor(() -> shown(live, R.id.atv_live_osd_purchase));
        assertEquals("Cinema Plus", text(live.findViewById(R.id.atv_live_osd_purchase), R.id.osd_pay_name));
        assertEquals("", playing(live));
        // OK on the prompt closes it and brings up a dialog.
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(shown(live, R.id.atv_live_osd_purchase));
        waitFor(() -> latestDialog() != null);
    }

    @Test
    public void signedOutLoginChannelShowsTheLoginPromptWhoseButtonOpensSignIn() {
        signedOutWithChannels();
        // The background refresh the app starts has fetched the list; then play auth is
        // prefetched for every channel.
        idle(1100);
        ChannelDataManager data = ChannelDataManager.getInstance();
        // The test waits for the list fetch to finish before asking for play auth on every
        // channel.
        waitFor(() -> data.listFetchTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        ChannelPlayUrlManager.getInstance().startPlayback();
        // The test waits until 102's play element exists, so the screen finds it when it opens.
        waitFor(() -> ChannelPlayUrlManager.getInstance().getPlayElement("102") != null);
        ATVActivityOTTLive live = open("102", "Star Show", "L102", null);
        waitFor(() -> shown(live, R.id.atv_live_osd_login));
        assertEquals("Star Show", text(live.findViewById(R.id.atv_live_osd_login), R.id.osd_login_name));
        // The login button starts MeActivitySignIn, and the channel is never played.
        live.findViewById(R.id.osd_login_login).performClick();
        idle(50);
        Intent intent = nextStarted();
        assertEquals(MeActivitySignIn.class.getName(), intent.getComponent().getClassName());
        assertEquals("", playing(live));
    }

    @Test
    public void lockedChannelAsksForThePinBeforeAnyPlayAuth() {
        // The user holds P_CH_103, so channel 103 is paid and the PIN is the gate under test.
        signIn("P_CH_103");
        SharedSettings.setUserPcStatus(true);
        ATVActivityOTTLive live = open("103", "Cinema Plus", "L103", null);
        // The PIN dialog is up at once, and after 500 ms nothing has played.
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        idle(500);
        assertEquals("", playing(live));
        ((EditText) pin.findViewById(R.id.password_edit)).setText("0000");
        idle(50);
        assertEquals("", playing(live));
        ((EditText) pin.findViewById(R.id.password_edit)).setText(SharedSettings.getUserPcPin());
        waitFor(() -> playing(live).contains("live-103"));
    }

    @Test
    public void anotherScreenPlayingStopsPlaybackAndLaterChannelsUntilTheLimitEnds() throws Exception {
        signIn();
        SharedSettings.setPlayerLimitDuration(5);
        // The same account is playing on another device.
        assertEquals(0, otherScreenBeat(server));
        ATVActivityOTTLive live = open("101", "News 24", "L101", null);
        waitFor(() -> shown(live, R.id.atv_live_error_message));
        // Here the same account is refused with error 1063, shown as the screen's error text.
        String limit = ErrorMessages.getErrorMessage(live, 1063);
        assertEquals(limit, text(root(live), R.id.atv_live_error_message));
        // Real time, not just looper time, passes before the zap.
        Thread.sleep(1100);
        press(live, KeyEvent.KEYCODE_DPAD_DOWN);
        idle(500);
        // The zap still changes the channel, but the limit message stays and 102 does not play.
        assertEquals("102", live.currentChannel.channelInfo.channelId);
        assertEquals(limit, text(root(live), R.id.atv_live_error_message));
        assertFalse(playing(live).contains("live-102"));
        // The limit time is cleared for the tests that follow.
        SharedSettings.setPlayerLimitTime(0L);
    }

    @Test
    public void stoppingPlaybackReportsItsDurationWhichFreesTheScreen() {
        signIn();
        // The controller is kept so the screen can be paused below.
        ActivityController<ATVActivityOTTLive> screen = start("101", "News 24", "L101", null);
        // Playing here holds the account's one screen, so another device is refused.
        waitFor(() -> shown(screen.get(), R.id.atv_live_play_controller) && otherScreenBeat(server) == 1063);
        idle(2000);
        // Pausing stops playback, and once its duration is reported the other device is let in
        // again (0).
        screen.pause();
        waitFor(() -> otherScreenBeat(server) == 0);
    }

    @Test
    public void stillWatchingPromptStopsPlaybackOnNo() {
        signedOutWithChannels();
        // The schedule covers the whole day with a duration of "3", and loadSchedule reads these
        // values.
        SharedSettings.setLPStartTime("00:00");
        SharedSettings.setLPEndTime("24:00");
        SharedSettings.setDPDuration("3");
        PlayTimeoutMonitor.loadSchedule();
        // The monitor ticks from its first use on; the test runner clears the main looper
        // between tests, so a tick timer is started again here.
        PlayTimeoutMonitor.TickTimer timer = PlayTimeoutMonitor.getInstance().new TickTimer();
        // Started here; the finally block cancels it so it does not keep ticking after the test.
        timer.start();
        try {
            ATVActivityOTTLive live = openReady("101", "News 24", "L101");
            waitFor(() -> latestDialog() != null);
            Dialog prompt = ShadowDialog.getLatestDialog();
            prompt.findViewById(R.id.atv_dialog_longtime_play_no).performClick();
            assertFalse(prompt.isShowing());
            // Answering No leaves the black background and the loading view shown.
            assertTrue(shown(live, R.id.atv_live_black_bg));
            assertTrue(shown(live, R.id.atv_live_load));
        } finally {
            timer.cancel();
            // Clearing the duration and reloading turns the prompt off for other tests.
            SharedSettings.setDPDuration("");
            PlayTimeoutMonitor.loadSchedule();
        }
    }

    @Test
    public void backShowsTheExitHintThenLeaves() {
        signedOutWithChannels();
        ATVActivityOTTLive live = openReady("101", "News 24", "L101");
        // The first Back hides the play bar, the second shows the exit hint and the third finishes
        // the screen.
        press(live, KeyEvent.KEYCODE_BACK);
        assertFalse(shown(live, R.id.atv_live_play_controller));
        press(live, KeyEvent.KEYCODE_BACK);
        assertTrue(shown(live, R.id.atv_live_toast));
        assertEquals(live.getString(R.string.player_exit), text(live.findViewById(R.id.atv_live_toast), R.id.atv_toast_message));
        assertFalse(live.isFinishing());
        press(live, KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
    }
}
