/*
 * Wraps one process-wide connection to the EPG database behind static methods. open() must run
 * before queryPrograms, hasProgram or close, because those use the shared database field directly,
 * while insertProgram skips the write when that field is null. Callers insert rows one at a time,
 * can use hasProgram to test a schedule id first, and read finished catch-up programmes for one
 * channel back as EpgItem objects. getInstance returns an object with no state of its own; all
 * state sits in the static fields.
 */
package mn.ralvivo.tv.live.epg;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import mn.ralvivo.tv.MainApplication;
import mn.ralvivo.tv.util.Logger;

public final class EpgManager {
  /**
   * Projection shared by both queries; channelName is stored on insert but is not part of this
   * list, so it is never read back.
   */
  private static final String[] columns = {
      "startTime",
      "endTime",
      "channelId",
      "epgScheduleId",
      "epgScheduleName",
      "epgIsCatchUp"
  };
  private static SQLiteDatabase database;
  private static EpgDbHelper dbHelper;
  private static EpgManager instance;

  public static ArrayList<EpgItem> queryPrograms(String startAfter, String channelId, String startFrom, String currentTime) {
    ArrayList<EpgItem> list = new ArrayList<>();
    Logger.debug("11111111111111111111", "currentTime:" + currentTime + "     endtime:"
        + startFrom);
    // Keeps rows for the channel whose start is at or after both startFrom and startAfter, that
    // have already ended and started before currentTime, and whose catch-up flag is the string
    // "1", sorted by startTime; a programme still running at currentTime fails endTime<? and is
    // left out.
    Cursor query = database.query(
        "epg",
        columns,
        "startTime>=? and startTime>? and channelId=? and endTime<? and epgIsCatchUp=? and startTime<?",
        new String[]{
            startFrom,
            startAfter,
            channelId,
            currentTime,
            "1",
            currentTime
        },
        null,
        null,
        "startTime");
    while (query.moveToNext()) {
      EpgItem item = new EpgItem();
      item.startTime = query.getString(query.getColumnIndex("startTime"));
      item.endTime = query.getString(query.getColumnIndex("endTime"));
      item.channelId = query.getString(query.getColumnIndex("channelId"));
      item.scheduleId = query.getString(query.getColumnIndex("epgScheduleId"));
      item.scheduleName = query.getString(query.getColumnIndex("epgScheduleName"));
      item.isCatchUp = query.getString(query.getColumnIndex("epgIsCatchUp"));
      Logger.debug("1111111111111111", "epgstarttime:" + item.startTime + "   epgendtime:" + item.endTime + item.scheduleName);
      list.add(item);
    }
    // The cursor is closed only after every row has been copied into an EpgItem, so the returned
    // list does not depend on it.
    query.close();
    return list;
  }

  public static EpgManager getInstance() {
    if (instance == null) {
      instance = new EpgManager();
    }
    return instance;
  }

  public static void insertProgram(String startTime, String endTime, String channelId, String channelName, String scheduleName, String scheduleId, String epgIsCatchUp) {
    ContentValues values = new ContentValues();
    values.put("startTime", startTime);
    values.put("endTime", endTime);
    values.put("channelId",  channelId);
    values.put("channelName", channelName);
    values.put("epgScheduleName", scheduleName);
    values.put("epgScheduleId", scheduleId);
    values.put("epgIsCatchUp", epgIsCatchUp);
    if (database != null) {
      database.insert("epg", null, values);
    }
  }

  /**
   * Matches on schedule id alone, across all channels; true as soon as one row exists.
   */
  public static boolean hasProgram(String scheduleId) {
    Cursor query = database.query("epg", columns, "epgScheduleId=?", new String[]{scheduleId}, null, null, null);
    if (query.moveToNext()) {
      query.close();
      return true;
    } else {
      query.close();
      return false;
    }
  }

  public static void close() {
    database.close();
  }

  public static void open() {
    // Each call builds a new helper and connection and replaces the previous static references.
    dbHelper = new EpgDbHelper(MainApplication.appContext, "EPGDB.db");
    database = dbHelper.getWritableDatabase();
  }
}
