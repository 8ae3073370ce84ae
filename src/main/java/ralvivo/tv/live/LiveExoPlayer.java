/*
 * Drives live playback through an ExoPlayerWrapper and reports progress to the host by sending
 * numbered messages to eventHandler. play() stops any current stream, starts the heartbeat and
 * posts startPlayTask, which rebuilds the wrapper if release() dropped it and hands it the URL. On
 * the ready state, playerListener enables the timeout monitor, starts duration tracking, resizes
 * the view and arms pollHandler, which compares positions once a second to detect stalls. Errors
 * release the wrapper and retry the same URL after 200 ms. Most other player events stop playback
 * whenever the live activity is not in the foreground.
 */
package ralvivo.tv.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.heartbeat.ExoPlayerWrapper;
import mn.ralvivo.tv.heartbeat.HeartBeatManager;
import mn.ralvivo.tv.heartbeat.PlayDurationTracker;
import mn.ralvivo.tv.heartbeat.PlayerUtil;
import mn.ralvivo.tv.playtimeout.PlayTimeoutMonitor;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;

public final class LiveExoPlayer {

    /**
     * Set to null by release(); startPlayTask builds a fresh wrapper and reattaches playerListener
     * when it finds null.
     */
    ExoPlayerWrapper player;
    PlaybackInfo channelInfo;

    /**
     * stop() clears this but release() does not, so the retry from onPlayerError replays the same
     * URL.
     */
    String playUrl = "";
    String referrer = "";
    /**
     * Passed to the duration tracker on the ready state; release() pauses that tracker only when
     * both contentId and referrer are non-empty.
     */
    String contentId = "";

    private int retryCount = 0;

    Activity activity;

    View backgroundView;

    /**
     * Posted on eventHandler rather than run directly, so callers can cancel a pending start with
     * removeCallbacks.
     */
    Runnable startPlayTask = new Runnable() {
        @Override
        public final void run() {
            if (player == null) {
                player = new ExoPlayerWrapper(activity, backgroundView);
                player.listener = playerListener;
            }
            Logger.debug("trace", "XMMessageConst.MSG_START_PLAY==>9==> set play url" + playUrl);
            // channelInfo must be assigned before this runs, because its subtitle and extra fields
            // are read without a null check.
            player.play(playUrl, channelInfo.subtitle, channelInfo.extra);
        }
    };

    Handler eventHandler;

    /**
     * The wrapper is built eagerly, so a first play() releases it in stop() and startPlayTask then
     * builds a new one.
     */
    public LiveExoPlayer(final Activity activity, View backgroundView, Handler eventHandler) {
        super();
        this.activity = activity;
        this.backgroundView = backgroundView;
        player = new ExoPlayerWrapper(activity, this.backgroundView);

        ViewUtil.hide(this.backgroundView);

        player.listener = playerListener;

        this.eventHandler = eventHandler;
    }

    public final void play(String playUrl) {
        // stop() runs first because it clears playUrl, releases the old player and cancels pending
        // work; the new URL is stored only afterwards.
        stop();

        Logger.debug("ATVLiveExoPlayer", "startPlay : " + playUrl);

        // On a null or empty URL, message 4099 is sent and nothing is restarted, leaving playback
        // stopped.
        if (TextUtils.isEmpty(playUrl)) {
            eventHandler.sendEmptyMessage(4099);
            return;
        }

        HeartBeatManager.getInstance().start(hubListener);

        this.playUrl = playUrl;
        eventHandler.removeCallbacks(startPlayTask);

        // Resets stall detection for the new stream; polling resumes only when the player reaches
        // the ready state.
        pollHandler.removeMessages(4101);
        samePositionCount = 0;
        lastPosition = 0;
        eventHandler.removeMessages(4097);
        // A zero delay still defers the start until the current message on eventHandler has
        // finished.
        eventHandler.postDelayed(startPlayTask, 0);
    }

    public final boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Pauses a playing stream or resumes a paused one, together with the duration count. The
     * control bar's pause mark shows while paused; stop() hides it again.
     */
    public final void togglePause() {
        if (player == null) return;
        View pauseView = activity.findViewById(R.id.atv_live_pc_pause);
        if (player.isPlaying()) {
            player.pause();
            PlayDurationTracker.getInstance().pause();
            ViewUtil.show(pauseView);
        } else {
            player.resume();
            PlayDurationTracker.getInstance().resume();
            ViewUtil.hide(pauseView);
        }
    }

    /**
     * Disables the timeout monitor, stops the heartbeat, clears the URL and covers the view with
     * black, then releases the player.
     */
    public final void stop() {
        PlayTimeoutMonitor.getInstance().enabled = false;
        HeartBeatManager.getInstance().stop();
        playUrl = "";
        backgroundView.setBackgroundColor(Color.BLACK);
        ViewUtil.hide(activity.findViewById(R.id.atv_live_pc_pause));
        release();
    }

    /**
     * Cancels the position polling and any pending start before dropping the wrapper, so neither
     * can touch a released player.
     */
    final void release() {
        pollHandler.removeMessages(4101);
        eventHandler.removeCallbacks(startPlayTask);

        if (player != null) {
            player.release();

            player = null;
            if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(referrer)) {
                PlayDurationTracker.getInstance().pause();
            }
        }
    }

    /**
     * Stall detection state. A changed position or a new stream resets the count.
     */
    int samePositionCount = 0;
    int lastPosition = 0;

    // Polls the playback position every second to detect stalled playback
    @SuppressLint("HandlerLeak")
    Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Position check: a position equal to the previous reading counts toward a stall, and
            // any change resets the count.
            if (msg.what == 4101) {
                if (player != null) {
                    int currentPosition = player.getCurrentPosition();
                    Handler handler;
                    if (currentPosition == lastPosition) {
                        // The post-increment delays the first 4096: count values 0 to 4 stay
                        // silent, the sixth equal reading in a row (count 5) sends it, and every
                        // later equal reading sends it again.
                        if (samePositionCount++ >= 5) {

                            handler = eventHandler;
                            handler.sendEmptyMessage(4096);
                        }
                    } else {
                        // Any movement resets the count and sends 4097, so normal playback sends
                        // 4097 once a second.
                        samePositionCount = 0;

                        handler = eventHandler;
                        handler.sendEmptyMessage(4097);
                    }
                    lastPosition = currentPosition;
                }
                // Re-arms unconditionally, so polling runs until play() or release() removes
                // message 4101.
                pollHandler.sendEmptyMessageDelayed(4101, 1000);
            } else if (msg.what == 4098) {
                // Message 4098 clears the black background that stop() paints.
                backgroundView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    };

    Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onLoadingChanged(boolean isLoading) {
            Logger.debug("ATVLiveExoPlayer", "onLoadingChanged");
            // The same foreground check appears in most callbacks, so any of these events arriving
            // while the live activity is in the background stops playback.
            if (!ATVActivityOTTLive.isForeground) stop();
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Logger.debug("ATVLiveExoPlayer", "onPlaybackParametersChanged");
            if (!ATVActivityOTTLive.isForeground) stop();
        }

        @Override
        public void onPlayerError(ExoPlaybackException playbackException) {
            Logger.debug("ATVLiveExoPlayer", "onPlayerError:" + playbackException.getMessage());

            // Sends 4096, then releases the player and reposts startPlayTask after 200 ms; playUrl
            // survives release(), so the same stream is retried.
            eventHandler.sendEmptyMessage(4096);

            release();

            eventHandler.removeCallbacks(startPlayTask);
            eventHandler.postDelayed(startPlayTask, 200);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger.debug("ATVLiveExoPlayer", "onPlayerStateChanged");
            Logger.debug("ATVLiveExoPlayer", "playWhenReady = " + String.valueOf(playWhenReady));
            Logger.debug("ATVLiveExoPlayer", "playbackState = " + String.valueOf(playbackState));
            switch (playbackState) {
                case ExoPlayer.STATE_BUFFERING:
                    Logger.debug("trace", "Player.STATE_BUFFERING==>11==>");
                    Logger.debug("ATVLiveExoPlayer", "Playback STATE_BUFFERING!");
                    if (!ATVActivityOTTLive.isForeground) stop();

                    break;
                case ExoPlayer.STATE_ENDED:
                    Logger.debug("ATVLiveExoPlayer", "Playback STATE_ENDED!");
                    // End of stream only notifies the host with 4100; the player is not released
                    // here.
                    eventHandler.sendEmptyMessage(4100);
                    break;
                case ExoPlayer.STATE_IDLE:
                    Logger.debug("ATVLiveExoPlayer", "Playback STATE_IDLE!");
                    if (!ATVActivityOTTLive.isForeground) stop();

                    break;
                case ExoPlayer.STATE_READY:
                    Logger.debug("trace", "Player.STATE_READY==>10==>");
                    Logger.debug("ATVLiveExoPlayer", "Playback STATE_READY!");

                    // Ready but paused: the timeout monitor is turned off and the method returns
                    // before tracking or polling starts.
                    if (!playWhenReady) {
                        PlayTimeoutMonitor.getInstance().enabled = false;
                        return;
                    }

                    PlayTimeoutMonitor.getInstance().enabled = true;

                    eventHandler.sendEmptyMessage(4098);

                    // start followed by resume runs on every ready state with playWhenReady true,
                    // including after each rebuffer.
                    PlayDurationTracker.getInstance().start(contentId, "live", referrer);
                    PlayDurationTracker.getInstance().resume();

                    new PlayerUtil();
                    PlayerUtil.resizeView(activity, ATVActivityOTTLive.playerMode, player, backgroundView);

                    // Clears any queued poll first so that repeated ready states keep a single
                    // one-second polling chain.
                    pollHandler.removeMessages(4101);
                    pollHandler.sendEmptyMessageDelayed(4101, 1000);
                    // Clears the black background half a second after the ready state, via the
                    // 4098 branch of pollHandler.
                    pollHandler.sendEmptyMessageDelayed(4098, 500);
                    break;
                default:
                    break;
            }
            return;

        }

        @Override
        public void onPositionDiscontinuity(int position) {
            Logger.debug("ATVLiveExoPlayer", "onPositionDiscontinuity");
            if (!ATVActivityOTTLive.isForeground) stop();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Logger.debug("ATVLiveExoPlayer", "onRepeatModeChanged");
            if (!ATVActivityOTTLive.isForeground) stop();
        }

        @Override
        public void onSeekProcessed() {
            Logger.debug("ATVLiveExoPlayer", "onSeekProcessed");
            if (!ATVActivityOTTLive.isForeground) stop();
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Logger.debug("ATVLiveExoPlayer", "onShuffleModeEnabledChanged");
            if (!ATVActivityOTTLive.isForeground) stop();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Logger.debug("ATVLiveExoPlayer", "onTimelineChanged");
            if (!ATVActivityOTTLive.isForeground) stop();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Logger.debug("ATVLiveExoPlayer", "onTracksChanged");
            if (!ATVActivityOTTLive.isForeground) stop();
        }
    };

    /**
     * Heartbeat outcomes: a stopped heartbeat is reported as error 1063, and a lock stops playback
     * and sends 8215.
     */
    private HeartBeatManager.HeartBeatListener hubListener = new HeartBeatManager.HeartBeatListener() {
        @Override
        public final void onStopped() {
            reportError();
        }

        @Override
        public final void onLocked() {
            stop();
            eventHandler.sendEmptyMessage(8215);
        }
    };

    /**
     * Stops playback first, then sends 4118 with arg1 1063 and the text ErrorMessages gives for
     * that code as obj.
     */
    public final void reportError() {
        stop();

        Message message = new Message();
        message.what = 4118;
        message.arg1 = 1063;
        message.obj = ErrorMessages.getErrorMessage(this.activity, 1063);
        this.eventHandler.sendMessage(message);
    }

}
