/*
 * Shows a loading layer with an animated image, channel name, tip text and a received-data speed
 * readout. showLoading sets the texts and, only if the layer was hidden, snapshots TrafficStats
 * total received bytes, starts the animation and posts message 1 one second later. Each message 1
 * formats the bytes received since the last snapshot and posts itself again while the layer is
 * visible. hideLoading stops the animation and hides the layer, so the next tick stops re-posting.
 */
package ralvivo.tv.live;

import android.annotation.SuppressLint;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.ViewUtil;

/**
 * Channel loading layer：loading animation, network speed, channel tips.
 */
public final class LoadingOverlay
{
    // Loading animation
    private ImageView loadingImage;
    // Loading start TrafficStats.getTotalRxBytes()
    long lastRxBytes;
    // Network speed
    TextView speedView;
    // Channel tips
    private TextView tipsView;
    private TextView nameView;

    // View layout
    View root;

    /**
     * Theme 0 gets the default animation and theme 1 the red one; any other theme keeps the image
     * from the layout.
     */
    public LoadingOverlay(View root)
    {
        this.root = root;

        loadingImage = (ImageView) root.findViewById(R.id.atv_player_load_image);
        if (ThemeStyle.theme == 0)
        {
            loadingImage.setImageResource(R.drawable.animation_loading);
        }
        else
            if (ThemeStyle.theme == 1)
            {
                loadingImage.setImageResource(R.drawable.animation_loading_red);
            }
        speedView = (TextView) root.findViewById(R.id.atv_player_load_speed);
        nameView = (TextView) root.findViewById(R.id.atv_player_load_name);
        tipsView = (TextView) root.findViewById(R.id.atv_player_load_tips);
    }

    public void hideLoading()
    {
        AnimationUtil.stopAnimation(loadingImage);
        ViewUtil.hide(root);
    }

    @SuppressLint("HandlerLeak")
    Handler speedHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                long rxBytes = TrafficStats.getTotalRxBytes();
                // Samples are one second apart, so the byte difference is the amount received in
                // about one second.
                long deltaBytes = rxBytes - lastRxBytes;
                if (deltaBytes < 0)
                {
                    // A negative difference shows the fixed starting text and posts nothing, which
                    // ends the loop.
                    speedView.setText("1.88 KB/s");
                }
                else
                {
                    speedView.setText(DateUtil.formatSpeed(deltaBytes));
                    if (ViewUtil.isVisible(root))
                    {
                        speedHandler.removeMessages(1);
                        // A new snapshot is taken after each reading; if TrafficStats reports
                        // UNSUPPORTED, the loop stops.
                        lastRxBytes = TrafficStats.getTotalRxBytes();
                        if (lastRxBytes != TrafficStats.UNSUPPORTED)
                        {
                            speedHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                }
            }
        }
    };

    public void showLoading(final String name, String text)
    {
        nameView.setText(name);
        tipsView.setText(text);

        // When the layer is already visible only the texts change, and the running speed loop is
        // not restarted.
        if (ViewUtil.isVisible(root))
        {
            return;
        }

        speedView.setText("1.88 KB/s");
        speedHandler.removeMessages(1);
        lastRxBytes = TrafficStats.getTotalRxBytes();
        speedHandler.sendEmptyMessageDelayed(1, 1000);

        AnimationUtil.startAnimation(loadingImage);
        ViewUtil.show(root);
    }
}
