/*
 * Runs the boot splash. It shows a default or previously cached boot image, counts the stored
 * duration down once per second, and polls every second for a network connection before starting
 * the query that refreshes the cache. One private handler drives both the countdown (message 4097)
 * and upgrade progress (message 40, percent in arg1); networkPoller also runs on it. networkReady
 * is set by the poller, while canDismiss is public and only set to false in this class. The
 * countdown hides the view only when it reaches zero with both flags true. The listener handler
 * gets numbered messages, such as 9 when the network is up and 16 when the view hides.
 */
package mn.ralvivo.tv.home.boot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.smarttv.R;
import com.alnora.crypto.keys.Md5Util;

import java.io.File;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.common.Analytics;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.DeviceUtils;
import mn.ralvivo.tv.util.FileUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;

public final class BootView {
    public boolean networkReady;
    public boolean canDismiss;
    public boolean upgradeChecked;


    public View rootView;
    ImageView bootImage;
    ImageView loadingImage;
    TextView countdownText;
    TextView checkingText;

    Activity activity;
    Handler listener;

    BootAnimationLoader downloader;
    /**
     * Counts failed network polls; it restarts at 0 while the countdown number is still visible.
     */
    int retryCount;
    /**
     * URL parsed from the stored boot_img value, empty when none exists. It is passed to the
     * loader as playUrl.
     */
    String bootUrl;

    /**
     * Seconds left on the splash. It comes from the stored value and is forced to 0 after repeated
     * failed network polls.
     */
    public int countdown;

    @SuppressLint("HandlerLeak")
    Handler handler;
    Runnable networkPoller;

    public BootView(Activity activity, View rootView, Handler listener) {
        retryCount = 0;
        bootUrl = "";
        countdown = 0;
        networkReady = false;
        canDismiss = false;
        upgradeChecked = false;

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case 4097:
                        // Post-decrement, so remaining is the value before the decrement. With
                        // countdown 3, the ticks show 3, 2 and 1, and the fourth tick, four
                        // seconds in, hides the number and may dismiss the view.
                        int remaining = countdown--;
                        if (remaining <= 0) {
                            ViewUtil.hide(countdownText);
                            // If either flag is still false, this tick hides only the number and
                            // posts no further 4097.
                            if (networkReady && canDismiss) {
                                hideBootView(true);
                            }
                        } else {
                            countdownText.setText(String.valueOf(remaining));
                            ViewUtil.show(countdownText);
                            handler.sendEmptyMessageDelayed(4097, 1000);
                        }
                        break;
                    case 40:
                        // Only positive progress stops the loading spinner and shows the upgrading
                        // text with the percent.
                        if (msg.arg1 > 0) {

                            AnimationUtil.stopAnimation(loadingImage);
                            checkingText.setText(BootView.this.activity.getString(R.string.upgrade_upgrading) + " " + msg.arg1 + "%");
                        }
                        break;
                }
            }
        };
        networkPoller = new Runnable() {
            @Override
            public void run() {
                if (DeviceUtils.isNetworkConnected(BootView.this.activity)) {
                    networkReady = true;
                    // The loader compares this URL with the server's to decide whether a download
                    // is needed.
                    downloader.playUrl = bootUrl;
                    // An earlier query that is still running is cancelled, and its isCancelled
                    // check then drops its result.
                    if (downloader.queryTask != null && downloader.queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                        downloader.queryTask.cancel(true);
                    }
                    downloader.queryTask = downloader.new AnimationQueryTask();
                    downloader.queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    if (!upgradeChecked) {
                        checkingText.setText(BootView.this.activity.getString(R.string.upgrade_check));
                    }
                    BootView.this.listener.sendEmptyMessage(9);
                } else {
                    // The retry is posted before the counting below, so polling continues after
                    // every failed attempt.
                    handler.postDelayed(networkPoller, 1000);

                    // Keep polling until the network is connected.
                    if (retryCount++ > 6) {
                        // The test used the old count, so this branch first runs on the eighth
                        // failed poll. If the countdown is visible the count restarts. Otherwise
                        // the countdown is zeroed and message 39 is sent once, guarded by
                        // upgradeChecked.
                        if (ViewUtil.isVisible(countdownText)) {
                            retryCount = 0;
                        } else {
                            countdown = 0;
                            if (!upgradeChecked) {
                                upgradeChecked = true;
                                BootView.this.listener.sendEmptyMessage(39);
                            }
                        }
                    }
                }
            }
        };
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        downloader = new BootAnimationLoader(activity);
        bootImage = (ImageView) rootView.findViewById(R.id.boot_img);
        countdownText = (TextView) rootView.findViewById(R.id.boot_countdown);
        loadingImage = (ImageView) rootView.findViewById(R.id.boot_loading_imageview);
        // Themes 0 and 1 pick the loading animation; other values keep the image from the layout.
        if (ThemeStyle.theme == 0) {
            loadingImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingImage.setImageResource(R.drawable.animation_loading_red);
        }

        checkingText = (TextView) rootView.findViewById(R.id.boot_loading_checking);
        ViewUtil.show(bootImage);
        Analytics.init();
        String bootFull = (String) Analytics.get("boot_img");
        AnimationUtil.startAnimation(loadingImage);
        Logger.debug("XMBootUtil", "showBootView : " + bootFull);
        // The bundled default image is loaded first, so something shows even when no cached image
        // is usable.
        ImageLoader.getInstance().loadImage(bootImage, "", R.mipmap.xmedia_boot_img_en, activity);
        if (!TextUtils.isEmpty(bootFull)) {
            boolean isVideo = false;
            String filePath = "";
            // There are two stored formats. Without a bar, the duration is followed directly by
            // the URL and is split at the first "http", so 5 followed by a URL gives countdown 5.
            // With bars, the format is flag|duration|url, where flag 1 marks a video.
            String[] strs = bootFull.split("\\|");
            if (strs.length == 1) {
                int idx = bootFull.indexOf("http");
                countdown = Integer.valueOf(bootFull.substring(0, idx));
                bootUrl = bootFull.substring(idx);
                String newFileName = FileUtil.getCachePath(Md5Util.md5(bootUrl));
                filePath = newFileName;
            } else {
                isVideo = strs[0].equals("1");
                countdown = Integer.valueOf(strs[1]);
                bootUrl = strs[2];
                String newFileName = FileUtil.getCachePath(Md5Util.md5(bootUrl));
                filePath = newFileName;
            }
            Logger.debug("XMBootUtil", "showBootView : isVideo >>> " + isVideo);
            // For a video, the still image is hidden after 200 ms.
            if (isVideo) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtil.hide(bootImage);
                    }
                }, 200);
            } else {
                File newFile = new File(filePath);
                // The cached image is shown only if an earlier download completed; otherwise the
                // default image stays.
                if (newFile.exists()) {
                    ImageLoader.getInstance().loadImage(bootImage, bootUrl, R.mipmap.xmedia_boot_img_en, activity);
                } else {
                    Logger.debug("XMBootUtil", "showBootView : file not exist >>> " + filePath);
                }
            }
            // The countdown starts only when a stored value exists. Without one, countdown stays 0
            // and no tick runs.
            handler.sendEmptyMessageDelayed(4097, 1000);
        }

        // Network polling starts one second after construction, whether or not a cached image was
        // found.
        handler.postDelayed(networkPoller, 1000);
    }



    /**
     * Hides the splash and stops the countdown. Network polling stops only when realShown is true
     * and otherwise keeps running. Message 16 is sent to the listener in both cases.
     */
    public void hideBootView(boolean realShown) {
        ViewUtil.hide(bootImage);
        ViewUtil.hide(countdownText);
        ViewUtil.hide(rootView);
        AnimationUtil.stopAnimation(loadingImage);
        handler.removeMessages(4097);
        if (realShown) {
            handler.removeCallbacks(networkPoller);
        }
        bootImage.setBackgroundResource(0);
        listener.sendEmptyMessage(16);
    }



    public boolean handleKey(int keyCode) {
        // Returns false in every case, so the key always passes on; while the view is visible,
        // BACK also sends message 17.
        if (!ViewUtil.isVisible(rootView)) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                listener.sendEmptyMessage(17);
                return false;
        }
        return false;
    }


}
