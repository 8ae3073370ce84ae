/*
 * Shows a toast with a custom layout and places it near the bottom of the screen. The work is
 * posted to the main looper, so showToast can be called from any thread.
 */
package mn.ralvivo.tv.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivo.smarttv.R;

public final class ToastUtil {

    public static void showToast(final Context context, final CharSequence text, final int duration) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                View toastRoot = LayoutInflater.from(context).inflate(R.layout.atv_toast_layout, null);
                TextView message = (TextView) toastRoot.findViewById(R.id.atv_toast_message);
                message.setText(text);

                Toast toast = new Toast(context);
                // The vertical offset from the bottom depends on whether DisplayMetricsUtil
                // reports a full-HD display.
                toast.setGravity(Gravity.BOTTOM, 0, DisplayMetricsUtil.isFullHd() ? (252 - 27) : (168 - 18));
                // The duration is passed straight to Toast, so it should be Toast.LENGTH_SHORT or
                // LENGTH_LONG.
                toast.setDuration(duration);
                toast.setView(toastRoot);
                toast.show();
            }
        });
    }

}
