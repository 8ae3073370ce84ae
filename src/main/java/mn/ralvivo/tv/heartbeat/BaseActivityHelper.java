/*
 * Abstract base that stores an Activity and a Handler in public fields for subclasses to share.
 */
package mn.ralvivo.tv.heartbeat;

import android.app.Activity;
import android.os.Handler;

public abstract class BaseActivityHelper {
    public Activity activity;
    public Handler handler;

    public BaseActivityHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }
}
