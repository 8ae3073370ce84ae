/*
 * On each broadcast it keeps the receiving context and asks the connectivity service for the
 * active network; the static connected flag starts false.
 */
package mn.ralvivo.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class XMNetChangeReceiver extends BroadcastReceiver {
  private Context context;
  public static boolean connected = false;

  @Override
  public void onReceive(Context context, Intent intent) {
    this.context = context;
    ConnectivityManager cm =
        (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm != null) {
      cm.getActiveNetworkInfo();
    }
  }
}
