/*
 * Wraps one ExoPlayer instance for live playback and keeps the surrounding views in step with it.
 * startPlayback builds the player wrapper when needed and plays the current channel.
 * playerListener reacts to state changes and errors, while progressHandler polls the playback
 * position once a second to toggle the loading animation. An error schedules a retry through
 * retryHandler, which stops and restarts playback, and heartbeat callbacks stop playback and show
 * an error code. stopPlayback and releasePlayer tear down the wrapper, pending messages and
 * tracking, and channel must be set before startPlayback runs.
 */
package mn.ralvivo.tv.home.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.heartbeat.ExoPlayerWrapper;
import mn.ralvivo.tv.heartbeat.HeartBeatManager;
import mn.ralvivo.tv.heartbeat.PlayDurationTracker;
import mn.ralvivo.tv.playtimeout.PlayTimeoutMonitor;
import ralvivo.tv.live.PlaybackInfo;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;

/**
 * This class handles UI states and controls the video playback events.
 */
public final class ExoPlayerPanel {

    public Activity activity;

    /* Video player components. */
    public PlayerView playerView;
    /**
     * Set to null by releasePlayer and recreated by startPlayback, so it is null between a stop
     * and the next start.
     */
    ExoPlayerWrapper playbackHelper;
    private TextView errorView;
    private ImageView loadingView;
    private TextView hintView;

    /**
     * Passed to PlayDurationTracker when playback becomes ready and checked in releasePlayer;
     * while it is empty, the tracker is not paused on release.
     */
    public String streamUrl = "";
    public PlaybackInfo channel;

    /* Handler for retry playback action. */
    @SuppressLint("HandlerLeak")
    public Handler retryHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            stopPlayback();
            retryHandler.removeCallbacks(startPlayback);
            retryHandler.post(startPlayback);
        }
    };

    /* Action for start play. */
    public Runnable startPlayback = new Runnable() {
        @Override
        public final void run() {
            // Needed after releasePlayer, which sets the wrapper to null; the listener is attached
            // again to each new wrapper.
            if (playbackHelper == null) {
                playbackHelper = new ExoPlayerWrapper(activity, playerView);
                playbackHelper.listener = playerListener;
            }
            // Resets stall tracking so position samples from the previous stream do not count
            // against the new one.
            stallCount = 0;
            lastPosition = 0;
            // Reads channel directly, so channel must be assigned before this runs.
            playbackHelper.play(channel.playUrl, channel.subtitle, channel.extra);
        }
    };

    /**
     * Constructor.
     *
     * @param activity host activity
     * @param playerView the PlayerView
     * @param errorView text view for error messages
     * @param loadingView image view for the loading animation
     * @param hintView hint text view
     */
    public ExoPlayerPanel(Activity activity,
            View playerView, View errorView, View loadingView, View hintView) {
        this.activity = activity;
        this.playerView = (PlayerView) playerView;
        this.playerView.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.color_1d1e1e));
        this.playbackHelper = new ExoPlayerWrapper(activity, this.playerView);
        this.playbackHelper.listener = playerListener;
        this.errorView = (TextView) errorView;
        this.loadingView = (ImageView) loadingView;

        //Default theme
        if(ThemeStyle.theme == 0){
            this.loadingView.setImageResource(R.drawable.animation_loading);
        } else if(ThemeStyle.theme == 1){
            //Red theme
            this.loadingView.setImageResource(R.drawable.animation_loading_red);
        }
        this.hintView = (TextView) hintView;
    }

    /* Releases the player. */
    private void releasePlayer() {
        // Message 0 drives the progress poll loop and message 4112 is the retry scheduled by
        // onPlayerError; removing both, together with queued startPlayback runs, stops polling and
        // any pending restart for the released player.
        progressHandler.removeMessages(0);
        retryHandler.removeMessages(4112);
        retryHandler.removeCallbacks(startPlayback);

        if (playbackHelper != null) {
            playbackHelper.release();
            playbackHelper = null;
            // The duration tracker is paused only when both a stream url and a channel referrer were
            // set.
            if (!TextUtils.isEmpty(streamUrl) && !TextUtils.isEmpty(channel.referrer)) {
                PlayDurationTracker.getInstance().pause();
            }
        }
    }

    /**
     * Hide the video play loading.
     */
    public final void hideLoading() {
        if (this.loadingView != null) {
            // Called on player error, on playback end, and after six polls with an unmoved
            // position; it starts the animation on loadingView.
            AnimationUtil.startAnimation(this.loadingView);
        }
    }

    /**
     * Display error message.
     *
     * @param code error code
     */
    public final void showError(int code) {
        this.playerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_1d1e1e));
        if (errorView == null) {
            return;
        }

        // Falls back to a generic error text followed by the code when ErrorMessages has no text
        // for it.
        String messageId = ErrorMessages.getErrorMessage(activity, code);
        Logger.debug("TVExoPlayer", "showErrorMsg==>" + messageId + code);
        if (!TextUtils.isEmpty(messageId)) {
            errorView.setText(messageId);
        } else {
            errorView.setText(this.activity.getString(R.string.player_play_error) + "\n"
                    + this.activity.getString(R.string.player_errorcode) + code);
        }
        ViewUtil.show(errorView);
    }

    /**
     * Show the video play loading.
     */
    public final void showLoading() {
        if (this.loadingView != null) {
            // Called when the player becomes ready and whenever the polled position advances; it
            // also hides the hint view.
            AnimationUtil.stopAnimation(this.loadingView);
        }
        ViewUtil.hide(hintView);
    }

    /**
     * Hide the error message display.
     */
    public final void hideError() {
        if (this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Stop play the video.
     */
    public final void stopPlayback() {
        // Turns off the timeout monitor and stops the heartbeat before releasing the player, and
        // hides the player view with its opaque background restored.
        PlayTimeoutMonitor.getInstance().enabled = false;
        HeartBeatManager.getInstance().stop();
        this.playerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_1d1e1e));
        this.playerView.setVisibility(View.GONE);

        releasePlayer();
    }

    /**
     * Stop player and display error 1063.
     */
    public final void reloadAfterError() {
        stopPlayback();
        showError(1063);
    }

    /**
     * Count the video play stall count.
     */
    int stallCount = 0;
    /**
     * Position read at the previous poll; startPlayback resets both this and stallCount to 0.
     */
    int lastPosition = 0;

    @SuppressLint("HandlerLeak")
    Handler progressHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            Handler handler;
            // With no wrapper the loop only reschedules itself; it ends only when releasePlayer
            // removes message 0.
            if (playbackHelper == null) {
                handler = progressHandler;
            } else {
                int currentPos = playbackHelper.getCurrentPosition();
                if (currentPos == lastPosition) {
                    int count = 5;
                    // The post-increment compares the old count, so counts 0 through 4 fail and
                    // the sixth consecutive unchanged poll (5 >= 5) calls hideLoading and restarts
                    // the count. At one poll per second that is about six seconds without
                    // movement.
                    if (stallCount++ >= count) {
                        stallCount = 0;
                        hideLoading();
                    }
                } else {
                    // Any movement resets the stall count and calls showLoading.
                    stallCount = 0;
                    showLoading();
                }
                lastPosition = currentPos;

                handler = progressHandler;
            }

            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Logger.debug("TVExoPlayer", "onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Logger.debug("TVExoPlayer", "onTracksChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Logger.debug("TVExoPlayer", "onLoadingChanged");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger.debug("TVExoPlayer", "onPlayerStateChanged");
            Logger.debug("TVExoPlayer", "playWhenReady = " + String.valueOf(playWhenReady));
            Logger.debug("TVExoPlayer", "playbackState = " + String.valueOf(playbackState));
            switch (playbackState) {
                case Player.STATE_IDLE:
                    Logger.debug("TVExoPlayer", "ExoPlayer idle!");
                    break;
                case Player.STATE_BUFFERING:
                    Logger.debug("TVExoPlayer", "Playback buffering!");
                    break;
                case Player.STATE_READY:
                    showLoading();
                    hideError();
                    // The timeout monitor runs only while the player is set to play, not while it
                    // is paused.
                    if (playWhenReady) {
                        PlayTimeoutMonitor.getInstance().enabled = true;
                    } else {
                        PlayTimeoutMonitor.getInstance().enabled = false;
                    }
                    // A transparent background lets the video surface show through once frames
                    // are ready.
                    playerView.setBackgroundColor(Color.TRANSPARENT);
                    // Removing message 0 before sending keeps a single poll loop, since the player
                    // can reach READY again after buffering.
                    progressHandler.removeMessages(0);
                    progressHandler.sendEmptyMessageDelayed(0, 1000);

                    // Duration tracking is started and resumed on every READY transition, using
                    // streamUrl and the channel's referrer.
                    PlayDurationTracker.getInstance().start(streamUrl, "live", channel.referrer);
                    PlayDurationTracker.getInstance().resume();
                break;
                case Player.STATE_ENDED:
                    Logger.debug("TVExoPlayer", "Playback ended!");
                    hideLoading();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Logger.debug("TVExoPlayer", "onRepeatModeChanged");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Logger.debug("TVExoPlayer", "onShuffleModeEnabledChanged");
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Logger.debug("TVExoPlayer", "onPlayerError:" + error.getMessage());
            hideLoading();
            // Each error schedules one retry 2 seconds later through retryHandler, which stops and
            // restarts the same channel; releasePlayer cancels the retry if playback is stopped
            // first.
            retryHandler.sendEmptyMessageDelayed(4112, 2000);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Logger.debug("TVExoPlayer", "onPositionDiscontinuity");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Logger.debug("TVExoPlayer", "onPlaybackParametersChanged");
        }

        @Override
        public void onSeekProcessed() {
            Logger.debug("TVExoPlayer", "onSeekProcessed");
        }
    };

    /**
     * Heartbeat listener.
     */
    public HeartBeatManager.HeartBeatListener controlListener = new HeartBeatManager.HeartBeatListener() {
        @Override
        public void onStopped() {
            // A heartbeat stop ends playback and shows error 1063 through reloadAfterError; a lock
            // stops playback and shows 6011 instead.
            reloadAfterError();
        }

        @Override
        public void onLocked() {
            stopPlayback();
            showError(6011);
        }
    };
}
