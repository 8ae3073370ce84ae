/*
 * Plain holder for one programme row read back from the epg table.
 */
package mn.ralvivo.tv.live.epg;

public final class EpgItem {
  public String startTime;
  public String endTime;
  public String scheduleName;
  public String scheduleId;
  String channelId;
  String isCatchUp;
}
