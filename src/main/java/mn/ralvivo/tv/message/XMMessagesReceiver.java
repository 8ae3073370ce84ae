/*
 * Broadcast receiver that only logs the action of each intent it gets and does nothing else.
 */
package mn.ralvivo.tv.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mn.ralvivo.tv.util.Logger;

public class XMMessagesReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("XMMessagesReceiver", "Action:" + action);
    }
}
