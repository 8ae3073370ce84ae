/*
 * Fetches a video ad for adsenseCode and plays it in its own ExoPlayerWrapper with a per-second
 * countdown and an optional skip prompt. It reports playback, then tells the caller the ad ended.
 * requestAd starts an AdQueryTask whose callback either ends early through finishWithoutAd or
 * calls playVideo. Player events become messages on messageHandler, which drives the countdown,
 * end and close steps in order. The static AdState.playing flag and the status field record
 * progress. Each end path sends uiHandler one of three codes, chosen by isStartAd first, then
 * isMiddleAd.
 */
package mn.ralvivo.tv.vod.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementADInfo;
import com.tellato.xmedia.elements.ElementMaterialsInfo;
import com.tellato.xmedia.elements.ReturnADElement;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.callback.ResultCallback;
import mn.ralvivo.tv.heartbeat.ExoPlayerWrapper;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;

/**
 * VOD видео реклам хариуцах класс
 */

public final class VideoAdController {
    /**
     * Ad details from the last successful query; the 4099 and 4100 reports read its first
     * material.
     */
    ElementADInfo adInfo;
    /**
     * Material being played, set by playVideo and read by every countdown tick for the skip rule.
     */
    AdMaterial material;
    public String mediaId = "";
    public String seriesId = "";

    /**
     * These two flags only pick the end code sent to uiHandler, and adsenseCode is the code
     * requestAd queries.
     */
    public boolean isStartAd = false;
    public boolean isMiddleAd = false;
    public String adsenseCode = "";

    public Activity activity;
    public View rootView;
    public TextView payText;
    public LinearLayout loadLayout;
    public ImageView loadImage;
    public View skipLayout;
    Handler uiHandler;
    View tipsLayout;
    TextView countdownText;
    View playerView;
    ExoPlayerWrapper player;

    /**
     * Finds the ad views under root, creates the ad player wired to playerListener, and picks the
     * loading animation by theme; a theme other than 0 or 1 keeps the image set in the layout.
     */
    public VideoAdController(Activity activity, View root, Handler handler) {
        this.activity = activity;
        rootView = root;
        uiHandler = handler;

        tipsLayout = rootView.findViewById(R.id.ad_tips_layout);
        skipLayout = rootView.findViewById(R.id.ad_tips_skip_layout);
        countdownText = (TextView) rootView.findViewById(R.id.ad_time_text);

        playerView = rootView.findViewById(R.id.vod_ad_player_view);
        player = new ExoPlayerWrapper(this.activity, playerView);
        player.listener = playerListener;

        loadLayout = (LinearLayout) rootView.findViewById(R.id.osd_ad_load_layout);
        loadImage = (ImageView) rootView.findViewById(R.id.osd_ad_load_image);
        if (ThemeStyle.theme == 0) {
            loadImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadImage.setImageResource(R.drawable.animation_loading_red);
        }

        payText = (TextView) rootView.findViewById(R.id.osd_ad_load_will_pay);
    }

    /**
     * Called on the first READY, from finishWithoutAd and from dismiss; the animation is stopped
     * as well as its layout hidden.
     */
    public final void hideLoading() {
        AnimationUtil.stopAnimation(loadImage);
        ViewUtil.hide(payText);
        ViewUtil.hide(loadLayout);
    }

    /**
     * Releases the ad player and hides its views; playVideo calls it before each play and dismiss
     * calls it on close.
     */
    final void resetPlayer() {
        player.release();
        ViewUtil.hide(tipsLayout);
        playerView.setBackgroundColor(Color.BLACK);
        ViewUtil.hide(playerView);
    }

    /**
     * Drops pending countdown ticks so none fires after the close, and sets status 2 so isActive
     * turns false.
     */
    public final void dismiss() {
        resetPlayer();
        messageHandler.removeMessages(8194);
        AdState.playing = false;
        status = 2;
        hideLoading();
        ViewUtil.hide(rootView);
    }

    /**
     * Starts at the material duration, or 10, then is replaced by the player duration on the first
     * READY; each tick subtracts one.
     */
    int countdown; // Реклам тоолуур 0 руу явж буй тоо

    /**
     * Zero until the first READY after playVideo; a zero value makes 4098 read the duration from
     * the player.
     */
    int totalSeconds; // Видео маань нийт үргэжлэх хугацаа сек

    private AdReportTask reportTask;

    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that constructs
     * the controller; player events, ticks and end steps are handled here one at a time in queue
     * order.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4098: // Тоглож эхэлсэн
                    hideLoading();

                    ViewUtil.show(rootView);
                    ViewUtil.show(playerView);
                    ViewUtil.show(tipsLayout);

                    // On the first READY the countdown starts from the player's duration in seconds,
                    // replacing the value playVideo set. totalSeconds keeps that start for the skip check.
                    if (totalSeconds <= 0) {
                        countdown = player.getDuration() / 1000;
                        totalSeconds = countdown;
                    }
                    countdownText.setText(String.valueOf(countdown));
                    // Removing before scheduling keeps a single pending tick even when READY
                    // repeats, for example after buffering.
                    messageHandler.removeMessages(8194);
                    messageHandler.sendEmptyMessageDelayed(8194, 1000);

                    AdState.playing = true;
                    uiHandler.sendEmptyMessage(16384);
                    break;
                case 8194: // Секундын тоолуур
                    countdown -= 1;
                    // At zero the end step is queued; the tick rescheduled below is later removed
                    // by dismiss when 8195 runs.
                    if (countdown <= 0) {
                        ViewUtil.hide(tipsLayout);
                        messageHandler.sendEmptyMessage(8193);
                    }
                    // Example: totalSeconds 15 and allowSecondsJump 5; after five ticks countdown
                    // is 10 and 15 - 10 = 5, so the skip layout appears.
                    if (material.allowJump) {
                        if (totalSeconds - countdown >= material.allowSecondsJump) {
                            ViewUtil.show(skipLayout);
                        }
                    }
                    countdownText.setText(String.valueOf(countdown));
                    messageHandler.removeMessages(8194);
                    messageHandler.sendEmptyMessageDelayed(8194, 1000);
                    break;
                case 4099: // Тоглуулахад алдаа гарсан
                    // The end step is queued first, so the ad closes even when no report can be
                    // built below.
                    messageHandler.sendEmptyMessage(8193);

                    if (adInfo == null || adInfo.materials == null || adInfo.materials.isEmpty()) {
                        return;
                    }

                    if (reportTask != null && reportTask.getStatus() == AsyncTask.Status.RUNNING) {
                        reportTask.cancel(true);
                    }

                    String token = SharedSettings.getInstance().getUserToken();
                    // An error reports "0" as the played time; a report still running is cancelled
                    // first.
                    reportTask = new AdReportTask(adInfo.adId, adInfo.materials.get(0).materialId,
                            adInfo.scheduleId, "0", "ok",
                            mediaId, seriesId, "vod", token);
                    reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case 4100: // Тоглосон хугацааг мэдээлээд дуусгах
                    messageHandler.sendEmptyMessage(8193);

                    if (adInfo == null || adInfo.materials == null || adInfo.materials.isEmpty()) {
                        return;
                    }

                    if (reportTask != null && reportTask.getStatus() == AsyncTask.Status.RUNNING) {
                        reportTask.cancel(true);
                    }

                    String token1 = SharedSettings.getInstance().getUserToken();
                    // Reports the player's current position as the played time.
                    reportTask = new AdReportTask(adInfo.adId, adInfo.materials.get(0).materialId,
                            adInfo.scheduleId, String.valueOf(player.getCurrentPosition()), "ok",
                            mediaId, seriesId, "vod", token1);
                    reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case 4096: // Буферлэж байна
                    // Restarts the one-second wait for the next tick from the moment buffering is
                    // reported.
                    messageHandler.removeMessages(8194);
                    messageHandler.sendEmptyMessageDelayed(8194, 1000);
                    break;
                case 8193: // Реклам дуусгах
                    // playing is cleared before the close is queued. isStartAd takes precedence over
                    // isMiddleAd when choosing the message to the caller.
                    AdState.playing = false;

                    // Closing is queued rather than done inline, so dismiss runs after this
                    // message and any already queued.
                    messageHandler.sendEmptyMessage(8195);

                    if (isStartAd) {
                        uiHandler.sendEmptyMessage(16386);
                    } else if (isMiddleAd) {
                        uiHandler.sendEmptyMessage(4128);
                    } else {
                        uiHandler.sendEmptyMessage(4120);
                    }
                    break;
                case 8195: // Рекламыг хаах
                    dismiss();
                    break;
            }
        }
    };

    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Logger.debug("XMVodADVideo", "onPlaybackParametersChanged");
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Logger.debug("XMVodADVideo", "onPlayerError:" + error.getMessage());
            // Errors route to 4099, which ends the ad and reports zero played time.
            messageHandler.sendEmptyMessage(4099);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            switch (state) {
                case Player.STATE_BUFFERING:
                    Logger.debug("XMVodADVideo", "Playback STATE_BUFFERING!");
                    messageHandler.sendEmptyMessage(4096);
                    break;
                case Player.STATE_ENDED:
                    Logger.debug("XMVodADVideo", "Playback STATE_ENDED!");
                    break;
                case Player.STATE_IDLE:
                    Logger.debug("XMVodADVideo", "ExoPlayer STATE_IDLE!");
                    break;
                // Only a READY with playWhenReady starts or resumes the countdown; ENDED and IDLE
                // only log, so the end comes from the countdown reaching zero.
                case Player.STATE_READY:
                    Logger.debug("XMVodADVideo", "Playback STATE_READY!");
                    if (playWhenReady) {
                        messageHandler.sendEmptyMessage(4098);
                    }
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }
    };

    // -1: реклам олдсонгүй, 0: эхний төлөв, 1: реклам авсан, 2: дууссан
    public int status = 0;

    /**
     * True in the initial and ad-received states; false after no ad was found or the ad was
     * closed.
     */
    public final boolean isActive() {
        return status != -1 && status != 2;
    }

    private AdQueryTask queryTask;

    /**
     * Only a task in the RUNNING state is cancelled; a pending one is left alone.
     */
    public final void cancelQuery() {
        if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
            queryTask.cancel(true);
        }
    }

    /**
     * A running earlier query is cancelled first, so its answer is not delivered.
     */
    public final void requestAd() {
        cancelQuery();

        queryTask = new AdQueryTask(queryCallback, adsenseCode);
        queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each rejected answer goes through finishWithoutAd, so the caller still receives an end code.
     */
    private ResultCallback queryCallback = new ResultCallback() {
        @Override
        public void onResult(Object object) {
            if (object == null) {
                finishWithoutAd();
                return;
            }

            ReturnADElement result = (ReturnADElement) object;
            if (result.resultCode != 0) {
                finishWithoutAd();
                return;
            }

            adInfo = result.adDetail;
            if (adInfo == null || adInfo.materials == null || adInfo.materials.isEmpty()) {
                finishWithoutAd();
                return;
            }

            // Status becomes 1 before the first material is checked; a null material then sets it
            // back to -1 through finishWithoutAd.
            status = 1;

            ElementMaterialsInfo materials = adInfo.materials.get(0);
            if (materials == null) {
                finishWithoutAd();
                return;
            }
            // Integer.parseInt throws NumberFormatException if duration is not a decimal integer,
            // and the callback stops there.
            AdMaterial material = new AdMaterial(materials.url, Integer.parseInt(materials.duration),
                    materials.isAllowJump, materials.allowSecondsJump);

            // The skip prompt is hidden before each new ad; ticks show it again once the allowed
            // seconds have passed.
            ViewUtil.hide(skipLayout);
            playVideo(material);
        }
    };

    /**
     * Sends the same end message as 8193 would, choosing isStartAd over isMiddleAd, but leaves the
     * player as it is.
     */
    private void finishWithoutAd() {
        // Status -1 keeps isActive false and marks that no ad was found.
        status = -1;
        AdState.playing = false;
        hideLoading();
        ViewUtil.hide(rootView);

        if (isStartAd) {
            uiHandler.sendEmptyMessage(16386);
        } else if (isMiddleAd) {
            uiHandler.sendEmptyMessage(4128);
        } else {
            uiHandler.sendEmptyMessage(4120);
        }
    }

    private void playVideo(AdMaterial material) {
        this.material = material;
        resetPlayer();
        // Zeroing totalSeconds makes the next READY reload countdown from the player's duration.
        totalSeconds = 0;

        countdown = material.duration;
        // A zero or negative duration falls back to 10 seconds until READY supplies the player's
        // value.
        if (countdown <= 0) {
            countdown = 10;
        }
        player.play(material.url, "", "");
    }
}
