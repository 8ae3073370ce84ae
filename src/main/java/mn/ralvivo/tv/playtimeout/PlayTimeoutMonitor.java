/*
 * Counts playback seconds with a one-second CountDownTimer that starts when the singleton is
 * created and runs for Long.MAX_VALUE milliseconds. Each tick adds a second only while callers
 * have set enabled, the clock is inside the daily window, and no timeout dialog is showing;
 * otherwise the count drops to 0. When the count reaches maxSeconds, a message to a main-thread
 * Handler shows a TimeoutDialog on the current activity with a two-minute countdown. Callers set
 * activity, callback and enabled, and call loadSchedule to apply the stored window and duration.
 */
package mn.ralvivo.tv.playtimeout;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import mn.ralvivo.tv.ElementInfoManager;
import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.ImageLoader2;
import mn.ralvivo.tv.util.ViewUtil;

public final class PlayTimeoutMonitor {

    private static PlayTimeoutMonitor instance;

    private TimeoutDialog dialog;

    /**
     * Limit in seconds; the default of 3 hours (10800 s) also applies whenever the stored schedule
     * is incomplete.
     */
    private static int maxSeconds = 3 * 60 * 60;
    private static String startTime = "00:00";
    private static String endTime = "24:00";



    public Activity activity;

    public LifecycleCallback callback;

    /**
     * Starts at -1, so the first tick either resets it to 0 or increments it to 0.
     */
    public int elapsedSeconds = -1;

    public boolean enabled = false;

    private PlayTimeoutMonitor() {
        // Field initialisers run before the constructor body, so timer is already built here even
        // though it is declared further down.
        timer.start();
    }

    public static PlayTimeoutMonitor getInstance() {
        if (instance == null) {
            instance = new PlayTimeoutMonitor();
        }
        return instance;
    }

    public static void loadSchedule() {
        startTime = SharedSettings.getInstance().getLPStartTime();
        endTime = SharedSettings.getInstance().getLPEndTime();
        String durationStr = SharedSettings.getInstance().getDPDuration();
        // If any of the three values is missing, the whole day is used with the 3-hour limit.
        // Otherwise the duration string is parsed as seconds; for example, "3600" gives a one-hour
        // limit, and a non-numeric string throws NumberFormatException.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) ||
                TextUtils.isEmpty(durationStr)) {
            startTime = "00:00";
            endTime = "24:00";
            maxSeconds = 3 * 60 * 60;
        } else {
            maxSeconds = Integer.parseInt(durationStr);
        }
    }

    // "HH:mm" strings order the same way as the times they stand for
    private static boolean isWithinSchedule() {
        String now = DateUtil.nowFormatted("HH:mm");
        // For example, with a window from "08:00" to "22:00", a current time of "21:59" is inside
        // it. The default end "24:00" sorts after every real "HH:mm", so the default window covers
        // the whole day.
        return startTime.compareTo(now) <= 0 && endTime.compareTo(now) >= 0;
    }

    private TickTimer timer = new TickTimer();

    public final class TickTimer extends CountDownTimer {

        public TickTimer() {
            super(Long.MAX_VALUE, 1000);
        }

        @Override
        public final void onFinish() {

        }

        @Override
        public final void onTick(long arg0) {

            if (!enabled || !isWithinSchedule()) {
                elapsedSeconds = 0;
                return;
            }


            // While the dialog is up, the count is held at 0 so the limit starts over after it
            // closes.
            if (dialog != null && dialog.dialog != null && dialog.dialog.isShowing()) {
                elapsedSeconds = 0;
                return;
            }

            elapsedSeconds++;
            if (elapsedSeconds >= maxSeconds) {
                // A message is sent on each tick while the count stays at or above the limit; the
                // handler skips it when the dialog is already showing.
                handler.sendEmptyMessage(0);
            }
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 0) {

                if (!isWithinSchedule()) {
                    return;
                }

                if (activity == null) {
                    return;
                }

                // The dialog is built on the current activity and rebuilt when the activity changes.
                if (dialog == null || (dialog.context != activity && !dialog.dialog.isShowing())) {
                    dialog = new TimeoutDialog(activity);
                }

                TimeoutDialog timeoutDialog = dialog;
                // A dialog already showing is left alone. Otherwise the callback and the
                // 120-second countdown are reset before showing the dialog.
                if (timeoutDialog.dialog != null && !timeoutDialog.dialog.isShowing()) {
                    timeoutDialog.callback = callback;
                    timeoutDialog.remainingSeconds = 2 * 60;
                    ViewUtil.requestFocusSafely(timeoutDialog.yesButton);
                    ImageLoader2.getInstance();
                    ImageLoader2.loadImage(timeoutDialog.context, timeoutDialog.logoView,
                            ElementInfoManager.getInstance().configInfo.en_logo,
                            ElementInfoManager.getInstance().configInfo.zh_logo);
                    timeoutDialog.dialog.show();
                    // Starts the countdown that TimeoutDialog's handler repeats once per second.
                    timeoutDialog.countdownHandler.sendEmptyMessage(1);
                }
            }
        }
    };

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

}
