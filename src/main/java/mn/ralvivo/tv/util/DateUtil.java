/*
 * Formats, parses and converts dates, timestamps, durations and transfer speeds. Each call builds
 * its own SimpleDateFormat from the caller's pattern, so the methods share no state. Several of
 * them catch a parse failure, print the stack trace and go on with a fallback value: 0, or the
 * current time. The interval helpers round-trip their values through the given pattern, so their
 * results have only the precision that pattern carries.
 */
package mn.ralvivo.tv.util;

import android.content.Context;

import com.ralvivo.smarttv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateUtil {


    /**
     * Both timestamps are formatted with the pattern and parsed back, so detail finer than the
     * pattern is dropped before the difference is taken. A timestamp of 0 or less formats to "",
     * and parsing "" throws ParseException.
     */
    public static int secondsBetween(long dateStr1, long dateStr2, String format) throws ParseException {
        return parseSecondsBetween(formatTimestamp(dateStr1, format), formatTimestamp(dateStr2, format), format);
    }

    /**
     * Returns epoch milliseconds, or 0 for a null or empty string or an unparseable one.
     */
    public static long parseTimestamp(String strDate, String format) {
        if (strDate == null || strDate.isEmpty()) return 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        try {
            return dateFormat.parse(strDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds: 3,725,000 ms gives 3725 s, then 1 h and
     * 2 min with 5 s left, so the result is "01:02:05". Hours are not capped, and padZero only
     * pads to two characters.
     */
    public static String formatDuration(int msecDuration) {

        int hrs, mins, secs, tempsecs, temphrs, tempmins;
        String shrs, smins, ssecs;

        StringBuffer format = new StringBuffer();
        tempsecs = msecDuration / (1000);
        hrs = tempsecs / (60 * 60);
        temphrs = hrs * (60 * 60);
        mins = (tempsecs - temphrs) / 60;
        tempmins = mins * 60;
        secs = tempsecs - temphrs - tempmins;
        shrs = padZero(String.valueOf(hrs));
        smins = padZero(String.valueOf(mins));
        ssecs = padZero(String.valueOf(secs));

        return format.append(shrs).append(":").append(smins).append(":").append(ssecs).toString();
    }

    public static String formatDateOffsetDays(int offsetDays, String format) {
        Calendar cal = Calendar.getInstance();
        // The day of year may fall outside the year; the Calendar is lenient by default, so it
        // rolls into the next or previous year.
        int laod = cal.get(Calendar.DAY_OF_YEAR) + offsetDays;
        cal.set(Calendar.DAY_OF_YEAR, laod);
        Date date = cal.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    /**
     * For 125 s, minutes is 2 (under 60), giving "00:02" + minute separator + "05". For 3725 s,
     * hours is 1 and the minutes left are 2, giving "01" + hour separator + "02" + minute
     * separator + "05". Zero or negative input gives "00:00:00".
     */
    public static String formatDurationWithSeparators(int totalSeconds, String durationHourPlaceholder, String durationMinutePlaceholder) {
        if (totalSeconds <= 0) return "00:00:00";
        String fullDuration = "";
        int minutes = totalSeconds / 60;
        if (minutes < 60) {
            int seconds = totalSeconds % 60;
            fullDuration = "00:" + padTwoDigits(minutes) + durationMinutePlaceholder + padTwoDigits(seconds);
        } else {
            int hours = minutes / 60;
            // Durations of 100 hours or more are clamped to this fixed string.
            if (hours > 99) return "99:59:59";
            minutes = minutes % 60;
            int seconds = totalSeconds % 60;
            fullDuration = padTwoDigits(hours) + durationHourPlaceholder + padTwoDigits(minutes) + durationMinutePlaceholder + padTwoDigits(seconds);
        }
        return fullDuration;
    }
    public static String formatSpeed(long speed)
    {
        String value = String.valueOf(speed)+"B/s";
        if(speed >= 1024*1024)
        {
            float val = (((float)speed/ (float)(1024*1024)));
            String ss = "%.2f";
            value = String.format(ss+"MB/s", val);
        }
        else if(speed >= 1024)
        {
            float val = (((float)speed/ (float)(1024)));
            String ss = "%.2f";
            value = String.format(ss+"KB/s", val);
        }
        else if(speed == 0){
            value = "1.88B/s";
        }
        return value;
    }
    /**
     * Zero or negative timestamps give an empty string rather than the 1970 epoch date.
     */
    public static String formatTimestamp(long timestamp, String format) {
        if (timestamp <= 0) {
            return "";
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            return dateFormat.format(timestamp);
        }
    }

    /**
     * The date string must be in yyyy-MM-dd form. The array is ordered from Sunday because
     * Calendar.DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives the index.
     */
    static public String getWeekdayName(Context context, String dateStr) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDaysStr = new String[]{
                context.getString(R.string.sun),
                context.getString(R.string.mon),
                context.getString(R.string.tue),
                context.getString(R.string.wed),
                context.getString(R.string.thu),
                context.getString(R.string.fri),
                context.getString(R.string.sat)
        };

        Calendar calendar = Calendar.getInstance();
        try {
            // On a parse failure the calendar keeps the current time, so today's weekday is
            // returned.
            calendar.setTime(format1.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (intWeek < 0) {
            intWeek = 0;
        }
        return weekDaysStr[intWeek];
    }

    static public String tomorrowDate(String format) {
        Date dt = new Date();
        Calendar rightNow = new GregorianCalendar();
        rightNow.setTime(dt);
        // Adding to DAY_OF_MONTH carries over month and year ends, so 31 December gives 1 January.
        rightNow.add(Calendar.DAY_OF_MONTH, 1);
        Date dt1 = rightNow.getTime();

        SimpleDateFormat sdf1 = new SimpleDateFormat(format);

        return sdf1.format(dt1);


    }

    /**
     * On a parse failure the current time is used instead.
     */
    public static String formatTimeMinusSeconds(String timeString, int minusSeconds, String format) {
        Calendar cal = Calendar.getInstance();

        try {
            cal.setTime(new SimpleDateFormat(format).parse(timeString));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The seconds field can go negative, and the lenient calendar borrows from the minutes:
        // 10:00:05 minus 10 s becomes 09:59:55.
        int seconds = cal.get(Calendar.SECOND) - minusSeconds;
        cal.set(Calendar.SECOND, seconds);
        Date data = cal.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(data);
    }

    /**
     * If the input does not parse, the calendar keeps the current time, so the current time is
     * returned in toFormat.
     */
    public static String convertDateFormat(String dateString, String fromFormat, String toFormat) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(fromFormat);
        try {
            cal.setTime(dateFormat.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        dateFormat = new SimpleDateFormat(toFormat);
        return dateFormat.format(cal.getTime());
    }

    private static int parseSecondsBetween(String strDate1, String strDate2, String format) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date1 = dateFormat.parse(strDate1);
        Date date2 = dateFormat.parse(strDate2);

        // The difference is positive when date2 is later; the millisecond difference is truncated
        // to whole seconds.
        return (int) ((date2.getTime() - date1.getTime()) / 1000);
    }

    /**
     * The current time is cut down to the pattern's precision; with "yyyy-MM-dd" this is local
     * midnight of today.
     */
    public static Long getCurrentTimestamp(String format) {
        String strDate = nowFormatted(format);
        return parseTimestamp(strDate, format);
    }

    private static String padTwoDigits(int value) {
        // Only 0 to 9 get a leading zero; negative values and values of 10 or more are returned
        // unchanged.
        return (value >= 0 && value < 10) ? "0" + Integer.toString(value) : Integer.toString(value);
    }

    /**
     * Whole minutes only, with seconds dropped: 125 s gives "2" + minute separator, and 3725 s
     * gives "1" + hour separator + "2" + minute separator. Zero, negative and 100-hour-plus inputs
     * all give "".
     */
    public static String formatHoursMinutes(int durationSeconds, String durationHourPlaceholder, String durationMinutePlaceholder) {
        if (durationSeconds <= 0) return "";
        String fullDuration = "";
        int totalMinutes = durationSeconds / 60;
        if (totalMinutes < 60) {
            fullDuration = Integer.toString(totalMinutes) + durationMinutePlaceholder;
        } else {
            int hours = totalMinutes / 60;
            if (hours > 99) return "";
            int minutesLeft = totalMinutes % 60;
            fullDuration = Integer.toString(hours) + durationHourPlaceholder + Integer.toString(minutesLeft) + durationMinutePlaceholder;
        }
        return fullDuration;
    }

    public static String nowFormatted(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    private static String padZero(String str) {
        if (str.length() < 2) str = "0" + str;
        return str;
    }
}
