/*
 * Checks the live screen's core rules without a running player. Channel numbering and time-shift
 * flags are checked through ChannelRepository.toChannelItems. The current and next programme are
 * checked through the shared EpgScheduleManager singleton. The guide's catch-up icon is checked by
 * binding one EpgAdapter row inside a Robolectric activity. The channel and programme helpers
 * build the fixtures, and every programme is dated today unless a test changes its date.
 */
package ralvivo.tv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alnora.crypto.keys.Md5Util;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementChannelInfo;
import com.tellato.xmedia.elements.ElementScheduleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import mn.ralvivo.tv.common.ChannelEntry;
import mn.ralvivo.tv.util.DateUtil;

/** The rules the live jobs rest on: channel numbers, time-shift eligibility, EPG days and catch-up. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    /**
     * Fields are stored as the raw strings the server sends, so the tests can feed malformed
     * values such as an empty id or the hours "2h".
     */
    private static ElementChannelInfo channel(String id, String number, String isTimeShift, String hours) {
        ElementChannelInfo c = new ElementChannelInfo();
        c.channelId = id;
        c.channelNumber = number;
        c.isTimeShift = isTimeShift;
        c.timeShift = hours;
        return c;
    }

    /**
     * The name is set to the id so that assertions on scheduleName tell which fixture was chosen.
     */
    private static ElementScheduleInfo programme(String id, String start, String end, String isCatchUp) {
        ElementScheduleInfo s = new ElementScheduleInfo();
        s.scheduleId = id;
        s.scheduleName = id;
        s.date = DateUtil.nowFormatted("yyyy-MM-dd");
        s.startTime = start;
        s.endTime = end;
        s.isCatchUp = isCatchUp;
        return s;
    }

    @Test
    public void channelLabelsArePaddedAndOnlyDigitWindowsAllowTimeShift() {
        // Five inputs go in and four come out, because the one with the empty id is dropped.
        // Labels are zero-padded to three digits ("7" becomes "007"), while "1234" keeps its four
        // digits.
        ArrayList<ChannelEntry> items = ChannelRepository.toChannelItems(new ArrayList<>(Arrays.asList(
                channel("a", "7", "yes", "2"), channel("", "8", "yes", "2"), channel("b", "42", "yes", ""),
                channel("c", "1234", "no", "2"), channel("d", "5", "yes", "2h"))));
        assertEquals(4, items.size());
        assertEquals("007", items.get(0).label);
        assertEquals("042", items.get(1).label);
        assertEquals("1234", items.get(2).label);
        // "b" was third in the input but gets index 1, so index counts the kept entries, not the
        // input positions.
        assertEquals(1, items.get(1).index);
        // Only "a" is flagged: "b" has empty hours, "c" says "no", and "d" has the non-digit hours
        // "2h".
        assertTrue(items.get(0).selected);
        assertFalse(items.get(1).selected);
        assertFalse(items.get(2).selected);
        assertFalse(items.get(3).selected);
    }

    @Test
    public void currentAndNextProgrammeAreFoundByTheClock() {
        // p1 spans today from 00:00 to 23:59, so it is current. p2 starts at 23:59, so it comes
        // next.
        ArrayList<ElementScheduleInfo> day = new ArrayList<>(Arrays.asList(
                programme("p0", "00:00", "00:00", "1"), programme("p1", "00:00", "23:59", "1"),
                programme("p2", "23:59", "23:59", "0")));
        // Moving p0 to yesterday keeps its zero-length 00:00 slot from counting as today's current
        // programme.
        day.get(0).date = DateUtil.formatDateOffsetDays(-1, "yyyy-MM-dd");
        EpgScheduleManager epg = EpgScheduleManager.getInstance();
        epg.storeEpgPrograms("rules", day);
        assertEquals("p1", epg.getCurrentProgram("rules").scheduleName);
        assertEquals("p2", epg.getNextProgram("rules", epg.getCurrentProgram("rules")).scheduleName);
        // Without a current programme there is no next one.
        assertNull(epg.getNextProgram("rules", null));
    }

    @Test
    public void listSignaturesTellRenamedNonLatinNamesApart() {
        // The channel list and the home menus count as changed when the MD5 of the reply changes:
        // a menu renamed from "Movies" to "TV" in Chinese.
        assertNotEquals(Md5Util.md5("电影"), Md5Util.md5("电视"));
    }

    /** Binds one row of the guide for the day tab at index dayIndex (4 = today) and says if it offers catch-up. */
    private static boolean catchUpShown(Activity activity, ElementChannelInfo channel, int dayIndex,
            ElementScheduleInfo programme, int playingIndex) {
        // The programme is listed twice so that row 1 can be bound, and a playingIndex of 1 then
        // marks that bound row as the one playing.
        ArrayList<ElementScheduleInfo> list = new ArrayList<>(Arrays.asList(programme, programme));
        EpgAdapter adapter = new EpgAdapter(activity, list, playingIndex, null);
        adapter.setCurrentChannel(dayIndex, channel);
        EpgAdapter.EpgViewHolder holder = adapter.onCreateViewHolder(null, 0);
        adapter.onBindViewHolder(holder, 1);
        return holder.itemView.findViewById(R.id.live_epg_catchup_icon).getVisibility() == View.VISIBLE;
    }

    @Test
    public void guideOffersCatchUpOnlyForStartedProgrammesOfTimeShiftChannels() {
        // A real activity is needed so that onCreateViewHolder can inflate the row layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElementChannelInfo shifting = channel("a", "1", "yes", "72");
        ElementScheduleInfo started = programme("s", "00:00", "00:01", "1");
        // Day tabs 3 and 4 (yesterday and today) offer catch-up, but tab 5 (tomorrow) does not.
        assertTrue(catchUpShown(activity, shifting, 3, started, -1));
        assertTrue(catchUpShown(activity, shifting, 4, started, -1));
        assertFalse(catchUpShown(activity, shifting, 5, started, -1));
        // A programme whose isCatchUp is "0" gets no icon.
        assertFalse(catchUpShown(activity, shifting, 3, programme("n", "00:00", "00:01", "0"), -1));
        assertFalse(catchUpShown(activity, channel("b", "2", "no", ""), 3, started, -1));
        // The row that is already playing shows no catch-up icon.
        assertFalse(catchUpShown(activity, shifting, 4, started, 1));
        // A programme starting in the next hour has not begun yet. The check is skipped from 23:00
        // on, because hour + 1 would give the invalid time "24:59".
        int hour = Integer.parseInt(DateUtil.nowFormatted("HH"));
        if (hour < 23) {
            String later = String.format("%02d:59", hour + 1);
            assertFalse(catchUpShown(activity, shifting, 4, programme("f", later, later, "1"), -1));
        }
    }
}
