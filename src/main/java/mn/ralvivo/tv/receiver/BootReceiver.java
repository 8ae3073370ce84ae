/*
 * Writes a fixed info-level log line for each broadcast received and does nothing else with the
 * context or intent.
 */
package mn.ralvivo.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mn.ralvivo.tv.util.Logger;

public class BootReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.info("XMediaTV","XMediaTV is onReceive");
  }
}
