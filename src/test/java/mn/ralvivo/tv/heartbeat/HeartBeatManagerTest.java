package mn.ralvivo.tv.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.MainApplication;
import mn.ralvivo.tv.player.SharedSettings;

/** What each heartbeat result code does to playback and to the stored screen limit. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatManagerTest {
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        AppTestSupport.server();
        AppTestSupport.signOut();
        SharedSettings.getInstance();
        SharedSettings.setUserUserid("u1");
        HeartBeatManager.getInstance().start(new HeartBeatManager.HeartBeatListener() {
            @Override
            public void onLocked() {
                calls.add("locked");
            }

            @Override
            public void onStopped() {
                calls.add("stopped");
            }
        });
    }

    private void beat(int code) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        result.resultCode = code;
        HeartBeatManager.getInstance().new HeartBeatTask().onPostExecute(result);
    }

    @Test
    public void screenCodesStopOrLockAndRecordTheLimit() {
        beat(0);
        assertTrue(calls.isEmpty());
        assertEquals(0L, (long) SharedSettings.getPlayerLimitTime());

        beat(6011);
        assertEquals("locked", calls.get(0));
        assertTrue(SharedSettings.isShowAdditionalScreenButton());
        assertTrue(SharedSettings.getPlayerLimitTime() > 0);
        assertEquals("u1", SharedSettings.getPlayerLimitUser());

        beat(1063);
        assertEquals("stopped", calls.get(1));
        assertFalse(SharedSettings.isShowAdditionalScreenButton());

        beat(6012);
        assertEquals("stopped", calls.get(2));

        beat(1000);
        assertEquals(3, calls.size());
    }

    @Test
    public void limitHoldsForItsDurationOnly() {
        SharedSettings.setPlayerLimitDuration(5);
        SharedSettings.setPlayerLimitTime(System.currentTimeMillis() - 60_000L);
        assertTrue(HeartBeatManager.isWithinLimit());
        SharedSettings.setPlayerLimitTime(System.currentTimeMillis() - 6 * 60_000L);
        assertFalse(HeartBeatManager.isWithinLimit());
        SharedSettings.setPlayerLimitTime(0L);
        assertFalse(HeartBeatManager.isWithinLimit());
    }

    /** The play duration the last post to the server carried, as the API's request log shows it, or null. */
    private static String postedDuration() {
        String posted = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XMedia_API")) {
            if (item.msg.contains("\"playDuration\"")) {
                posted = item.msg.replaceAll(".*\"playDuration\":\"(\\d+)\".*", "$1");
            }
        }
        return posted;
    }

    @Test
    public void aSecondResumeBeforeTheFirstTickStillCountsEachSecondOnce() {
        // The stand-in keeps no record of durations; the API's debug log shows each request body.
        XMediaAPIManager.newInstance().setDebug(true);
        try {
            PlayDurationTracker tracker = PlayDurationTracker.getInstance();
            tracker.start("1001-" + System.nanoTime(), "vod", "code");
            // Playback became ready twice in a row (e.g. a quick buffer right after the start).
            tracker.resume();
            tracker.resume();
            // The count ticks at once and then each second: ten ticks in 9.5 s.
            AppTestSupport.idle(9_500);
            tracker.pause();
            AppTestSupport.waitFor(() -> postedDuration() != null);
            assertEquals("10", postedDuration());
        } finally {
            XMediaAPIManager.newInstance().setDebug(MainApplication.testMode);
        }
    }
}
