/*
 * Opens an SQLite file under the given name and, when the file is first created, builds one epg
 * table with one row per scheduled programme: its channel, start and end times, schedule id and
 * name, and a catch-up flag. Each constructor leads to the framework helper with schema version 1
 * and no cursor factory.
 */
package mn.ralvivo.tv.live.epg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class EpgDbHelper extends SQLiteOpenHelper {
  private static Integer VERSION = 1;
  private String createSql = "create table epg (id integer primary key autoincrement, " +
      "startTime date, " +
      "endTime date, " +
      "channelId varchar(80), " +
      "channelName varchar(200), " +
      "epgScheduleName varchar(200), " +
      "epgScheduleId varchar(100), " +
      "epgIsCatchUp varchar(10))";

  public EpgDbHelper(Context context, String name) {
    this(context, name, VERSION);
  }

  private EpgDbHelper(Context context, String name, int version) {
    this(context, name, null, version);
  }

  private EpgDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  @Override
  public final void onCreate(SQLiteDatabase database) {
    database.execSQL(createSql);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase database, int old, int current) {

  }
}
