package mn.ralvivo.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mn.ralvivo.tv.util.Logger;

/**
 * Hears the close-system-dialogs broadcast and, when its reason is the Home key, raises the flag
 * that XMSearchActivity reads to close itself.
 */
public class XMHomeEventReceiver extends BroadcastReceiver {

    public static boolean exitRequested;

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        Logger.debug("XMHomeEventReceiver", "reason:" + reason);
        if ("homekey".equals(reason)) {
            exitRequested = true;
        }
    }
}
