/*
 * Lazily creates one shared instance on the first getInstance call and returns that same instance
 * afterwards, exposing its activity list directly to callers.
 */
package mn.ralvivo.tv.vod.detail;

import android.app.Activity;

import java.util.ArrayList;

public final class ActivityStack
{
  public ArrayList<Activity> activities;
  private static ActivityStack instance;
  
  private ActivityStack()
  {
    this.activities = new ArrayList <Activity>();
  }
  
  public static ActivityStack getInstance()
  {
    if (instance == null) {
      instance = new ActivityStack();
    }
    return instance;
  }
}
