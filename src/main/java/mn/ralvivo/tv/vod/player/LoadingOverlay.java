/*
 * Controls the player's overlay container, switching between a loading panel with an animated
 * spinner and an error panel with a message. showLoading fills in the media name, adding the
 * current quality label from PlaybackState when allowed. For HLS it also starts a download-speed
 * readout that speedHandler refreshes about once a second. Every path that hides the loading panel
 * or shows an error removes the pending speed message, which ends that loop. The centre key sends
 * a message to the event handler while the error panel and its retry button are both visible.
 */
package mn.ralvivo.tv.vod.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.ViewUtil;

/**
 * Loading, error, and network-speed overlay for the VOD player.
 */
public final class LoadingOverlay {
    public Activity activity;
    public View container;
    private Handler eventHandler;

    // Error state
    public LinearLayout errorLayout;
    public TextView errorMessage;
    public LinearLayout errorRetry;

    // Loading state
    public LinearLayout loadLayout;
    public ImageView loadImage;
    private TextView nameText;
    TextView speedText;

    public LoadingOverlay(Activity activity, View container, Handler eventHandler) {
        this.activity = activity;
        this.container = container;
        this.eventHandler = eventHandler;

        errorLayout = (LinearLayout) activity.findViewById(R.id.notify_error_layout);
        errorRetry = (LinearLayout) activity.findViewById(R.id.notify_error_retry);
        ThemeStyle.applyButtonBackground(errorRetry);
        errorMessage = (TextView) activity.findViewById(R.id.notify_error_message);

        loadLayout = (LinearLayout) activity.findViewById(R.id.notify_load_layout);
        loadImage = (ImageView) activity.findViewById(R.id.notify_load_image);
        // Themes 0 and 1 each pick a spinner drawable, and any other theme keeps the drawable set
        // in the layout.
        if (ThemeStyle.theme == 0) {
            loadImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadImage.setImageResource(R.drawable.animation_loading_red);
        }

        speedText = (TextView) activity.findViewById(R.id.notify_load_speed);
        nameText = (TextView) activity.findViewById(R.id.notify_load_name);
    }

    public final void hideLoading() {
        ViewUtil.hide(loadLayout);
        AnimationUtil.stopAnimation(loadImage);
        // Removing message 0 breaks the speed loop, which otherwise reschedules itself every
        // second.
        speedHandler.removeMessages(0);
    }

    public final void showError(String message) {
        ViewUtil.show(container);
        ViewUtil.hide(loadLayout);
        speedHandler.removeMessages(0);
        AnimationUtil.stopAnimation(loadImage);
        ViewUtil.hide(loadLayout);
        errorMessage.setText(message);
        ViewUtil.show(errorLayout);
        // Errors are shown without the retry button, so handleKeyEvent ignores the centre key
        // until the button is made visible elsewhere.
        ViewUtil.hide(errorRetry);
    }

    public final void showLoading(String name, boolean isHls) {
        // A loading panel that is already visible is left untouched, so a second call neither
        // changes the name nor restarts the speed readout.
        if (ViewUtil.isVisible(loadLayout)) return;

        ViewUtil.show(container);
        ViewUtil.hide(errorLayout);

        // A null label counts as empty, and "auto" in any letter case becomes the localized text.
        // Example: name "Movie" with label "HD" shows "Movie(HD)", while hideQuality or an empty
        // label shows just "Movie".
        String quality = PlaybackState.qualityLabel == null ? "" : PlaybackState.qualityLabel;
        if (quality.equalsIgnoreCase("auto")) {
            quality = activity.getString(R.string.osd_setting_quality_auto);
        }

        if (TextUtils.isEmpty(name)) {
            nameText.setText("");
            ViewUtil.hide(nameText);
        } else {
            if (PlaybackState.hideQuality || TextUtils.isEmpty(quality)) {
                nameText.setText(name);
            } else {
                nameText.setText(name + "(" + quality + ")");
            }
            ViewUtil.show(nameText);
        }

        if (!isHls) {
            speedHandler.removeMessages(0);
            speedText.setText("");
            ViewUtil.hide(speedText);
        } else {
            // This fixed text shows until the first one-second sample replaces it.
            speedText.setText("1.88 KB/s");
            ViewUtil.show(speedText);
            startSpeedMonitor();
        }
        AnimationUtil.startAnimation(loadImage);
        loadLayout.setVisibility(View.VISIBLE);
    }

    public final boolean handleKeyEvent(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (ViewUtil.isVisible(errorLayout) && ViewUtil.isVisible(errorRetry)) {
                // Sends message 4112 and consumes the key. Every other key or state returns false
                // so the caller handles it.
                eventHandler.sendEmptyMessage(4112);
                return true;
            }
        }
        return false;
    }

    public final void hideAll() {
        AnimationUtil.stopAnimation(loadImage);
        speedHandler.removeMessages(0);
        ViewUtil.hide(errorLayout);
        ViewUtil.hide(loadLayout);
        ViewUtil.hide(container);
    }

    // ==================== Speed monitor ====================

    long startRxBytes;

    final void startSpeedMonitor() {
        speedHandler.removeMessages(0);
        // Each sample measures bytes received by the whole device since this baseline, taken about
        // one second earlier. TrafficStats returns -1 when unsupported, and then no tick is
        // scheduled and the text stays as it is.
        startRxBytes = TrafficStats.getTotalRxBytes();
        if (startRxBytes == (long) -1) {
            return;
        }
        speedHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @SuppressLint("HandlerLeak")
    public Handler speedHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 0) {
                long byteDiff = TrafficStats.getTotalRxBytes() - startRxBytes;
                // A negative difference clears the text and ends the loop without rescheduling.
                if (byteDiff < (long) 0) {
                    speedText.setText("");
                    return;
                }
                speedText.setText(DateUtil.formatSpeed(byteDiff));
                // Rescheduling only while the text is visible stops the loop once the non-HLS path
                // has hidden the text.
                if (speedText.getVisibility() == View.VISIBLE) {
                    startSpeedMonitor();
                }
            }
        }
    };
}
