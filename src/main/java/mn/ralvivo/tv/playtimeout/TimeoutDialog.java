/*
 * Asks the user, through a dialog that cannot be cancelled, whether to keep playing. A main-thread
 * handler counts remainingSeconds down once a second and shows the remaining seconds on the No
 * button. At zero it dismisses the dialog and calls the callback's onDestroy. Yes resets
 * PlayTimeoutMonitor's elapsedSeconds and calls onPause, No calls onDestroy, and both dismiss the
 * dialog.
 */
package mn.ralvivo.tv.playtimeout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.util.DisplayMetricsUtil;

public final class TimeoutDialog implements View.OnClickListener {
    Context context;
    Dialog dialog = null;

    Button yesButton;

    private Button noButton;
    ImageView logoView;

    int remainingSeconds = 2 * 60;

    LifecycleCallback callback;

    public TimeoutDialog(Activity activity) {
        this.context = activity;
        dialog = new Dialog(context, R.style.no_title_dialog);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View v = inflater.inflate(R.layout.atv_dialog_longtime_play, null);
        this.yesButton = (Button) v.findViewById(R.id.atv_dialog_longtime_play_yes);
        this.noButton = (Button) v.findViewById(R.id.atv_dialog_longtime_play_no);
        // Each button's outer D-pad directions point to itself, so focus can move only between the
        // two buttons and never leaves the dialog.
        yesButton.setNextFocusLeftId(yesButton.getId());
        yesButton.setNextFocusUpId(yesButton.getId());
        yesButton.setNextFocusDownId(yesButton.getId());
        yesButton.setOnClickListener(this);
        noButton.setNextFocusRightId(noButton.getId());
        noButton.setNextFocusUpId(noButton.getId());
        noButton.setNextFocusDownId(noButton.getId());
        noButton.setOnClickListener(this);
        logoView = (ImageView) v.findViewById(R.id.atv_dialog_longtime_play_logo);
        logoView.setAdjustViewBounds(true);
        if (DisplayMetricsUtil.isFullHd()) {
            logoView.setMaxHeight(80);
        } else {
            logoView.setMaxHeight(53);
        }
        this.dialog.setContentView(v);
        // Back cannot close the dialog; it ends only by a button press or by the countdown running
        // out.
        dialog.setCancelable(false);
    }

    public final void dismissDialog() {
        // Removing the pending tick stops the countdown, so a dismissed dialog does not go on to
        // call onDestroy.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
        }
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The monitor sets 120 before the first message, so the label reads 119 first.
                // After 119 more ticks the value reaches 0, which dismisses the dialog and cancels
                // playback.
                remainingSeconds--;
                if (remainingSeconds <= 0) {
                    dismissDialog();
                    notifyCancel();
                } else {
                    noButton.setText(context.getString(R.string.dialog_no) + " (" + remainingSeconds + ")");
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.atv_dialog_longtime_play_no:
                notifyCancel();
                break;

            case R.id.atv_dialog_longtime_play_yes:
                // Resetting the monitor's count gives the user a new full period before the next
                // prompt.
                PlayTimeoutMonitor.getInstance().elapsedSeconds = 0;
                if (callback != null) {
                    callback.onPause();
                }
                break;

            default:
                break;
        }
        // Every click, including one on an unknown view, closes the dialog and stops the
        // countdown.
        dismissDialog();
    }

    private void notifyCancel() {
        if (callback != null) {
            callback.onDestroy();
        }
    }
}
