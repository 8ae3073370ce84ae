/*
 * Shows a message in a view for two seconds, then hides it through a delayed handler message. A
 * new show cancels any pending hide and restarts the two-second wait.
 */
package mn.ralvivo.tv.heartbeat;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.util.ViewUtil;

public final class ToastHelper {
    public View view;

    private TextView messageView;

    public ToastHelper(View view) {
        this.view = view;
        messageView = this.view.findViewById(R.id.atv_toast_message);
    }

    public final void hide() {
        handler.removeMessages(0);
        ViewUtil.hide(view);
    }

    public final void show(String message) {
        messageView.setText(message);
        ViewUtil.show(view);

        handler.removeMessages(0);
        // Message 0 is the only one used, so removing it first leaves exactly one pending hide.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this helper, so it
     * must be constructed on a thread with a looper, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            hide();
        }
    };
}
