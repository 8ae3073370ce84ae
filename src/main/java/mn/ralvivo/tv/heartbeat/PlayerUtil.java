/*
 * Sizes a player view for a chosen aspect mode and decides whether a URL should be handled as a
 * stream. resizeView fits the video into the window using the video's own ratio, a fixed 4:3 or
 * 16:9, or the full window. isStreamUrl accepts everything when MainApplication.ready is set, and
 * otherwise checks the URL's scheme prefix.
 */
package mn.ralvivo.tv.heartbeat;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ui.PlayerView;

import mn.ralvivo.tv.MainApplication;
import mn.ralvivo.tv.util.Logger;

public final class PlayerUtil {
    public static void resizeView(Activity activity, final int aspectRatio, ExoPlayerWrapper player, View mSurfaceView) {
        if (player == null) return;

        int w = player.getVideoWidth();
        int h = player.getVideoHeight();

        int screenWidth = activity.getWindow().getDecorView().getWidth();
        int screenHeight = activity.getWindow().getDecorView().getHeight();

        // keep the shorter side in screenWidth and the longer one in screenHeight
        if (screenWidth >= screenHeight) {
            // An XOR swap puts the shorter side in screenWidth. For example, 1920x1080 becomes
            // screenWidth 1080 and screenHeight 1920; equal sides are left unchanged.
            screenWidth = screenWidth ^ screenHeight;
            screenHeight = screenWidth ^ screenHeight;
            screenWidth = screenWidth ^ screenHeight;
        }

        if (screenWidth * screenHeight == 0) {
            return;
        }

        // With no video format both sizes are 0 and ratio becomes NaN, so mode 1 fills the window.
        double ratio = (double) w / h;
        // Long side over short side; a 1920x1080 window gives about 1.78.
        double screenRatio = ((double) screenHeight / (double) screenWidth);

        int cw = screenWidth;
        int ch = screenHeight;
        switch (aspectRatio) {
            case 1:
                // Mode 1 keeps the full window when the video size is unknown. With a 1080x1920
                // window and 4:3 video, screenRatio 1.78 is not below 1.33, so ch becomes 1080 *
                // 1.33 = 1440, giving a 1440x1080 view.
                if (w * h == 0) break;
                if (screenRatio < ratio)
                    cw = (int) (ch / ratio);
                else
                    ch = (int) (cw * ratio);
                break;

            case 3:
                ratio = (double) 4 / 3;
                if (screenRatio < ratio)
                    cw = (int) (ch / ratio);
                else
                    ch = (int) (cw * ratio);

                break;

            case 2:
                // With a 1024x1280 window, screenRatio 1.25 is below 1.78, so cw becomes 1280 /
                // 1.78 = 720, giving a 1280x720 view.
                ratio = (double) 16 / 9;
                if (screenRatio < ratio)
                    cw = (int) (ch / ratio);
                else
                    ch = (int) (cw * ratio);
                break;

            case 0:
                break;
            default:
                break;
        }

        // the longer side becomes the view's width
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        // The view's width takes the longer computed side, so the view comes out in landscape.
        lp.width = ch;
        lp.height = cw;
        mSurfaceView.setLayoutParams(lp);
        ((PlayerView) mSurfaceView).setResizeMode(3);
    }

    public static boolean isStreamUrl(final String url) {
        Logger.debug("OSDPlayerUtil", "Check playUrl:" + url);
        Logger.debug("OSDPlayerUtil", "sIsLiveUseMediaPlayer:" + MainApplication.ready);

        // While MainApplication.ready is true every URL counts as a stream, including an empty
        // one.
        if(MainApplication.ready){
            return true;
        }

        if (TextUtils.isEmpty(url))
            return false;

        if (url.startsWith("udp://") ||
                url.startsWith("UDP://") ||
                url.startsWith("rtsp://") ||
                url.startsWith("RTSP://") ||
                url.startsWith("rtmp://") ||
                url.startsWith("RTMP://")) {
            return true;
        }
        return false;
    }
}
