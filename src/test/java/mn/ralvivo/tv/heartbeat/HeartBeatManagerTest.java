package mn.ralvivo.tv.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tellato.xmedia.elements.ReturnDefaultElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.AppTestSupport;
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
}
