/*
 * Drives video-on-demand playback: playEpisode, playFromSeconds and retry reset the stream fields
 * and post startTask, which waits for a network connection, checks the heartbeat limit and then
 * either plays the stored URL or starts an authorization AsyncTask. The full or preview task picks
 * a URL through PlayUrlSelector and calls startPlay, or reports to the UI through uiHandler
 * message codes, storing result codes in errorCode instead while an ad plays. The ExoPlayer
 * listener reacts to each ready state with the continue dialog, intro skip, midpoint progress
 * check, pending seek and audio reselection, and retries the first two errors. State is shared
 * through package fields read by these callbacks, PlaybackState and AdState. setContent must run
 * before playEpisode or playFromSeconds, since both read contentInfo directly.
 */
package mn.ralvivo.tv.vod.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaPlay;
import com.tellato.xmedia.acpi.APIXMediaRecord;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementEpisodeInfo;
import com.tellato.xmedia.elements.ElementPlayInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.io.Serializable;

import mn.ralvivo.tv.activity.MeActivityPlayHistory;
import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.common.PlayHistoryManager;
import mn.ralvivo.tv.dialog.ConfirmDialog;
import mn.ralvivo.tv.heartbeat.ExoPlayerWrapper;
import mn.ralvivo.tv.heartbeat.HeartBeatManager;
import mn.ralvivo.tv.heartbeat.PlayDurationTracker;
import mn.ralvivo.tv.heartbeat.PlayUrlSelector;
import mn.ralvivo.tv.heartbeat.PlayerUtil;
import mn.ralvivo.tv.playtimeout.PlayTimeoutMonitor;
import mn.ralvivo.tv.osd.settings.OsdSettingsPanel;
import mn.ralvivo.tv.osd.settings.SettingsSubView;
import mn.ralvivo.tv.osd.settings.SourceView;
import mn.ralvivo.tv.home.mepage.MePage;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.DeviceUtils;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.vod.ads.AdState;

/**
 * Plays VOD content through the ExoPlayer wrapper.
 */
public final class VodPlayer {

    /**
     * Created on the first ready state that has a resume position, then reused for every later
     * prompt.
     */
    ConfirmDialog continueDialog;
    Activity activity;
    public View videoView;
    /**
     * Stays null until setContent; hasEpisodes guards against that, but playEpisode,
     * playFromSeconds, updateLastEpisodeState and recordPlayHistory read it directly.
     */
    ElementContentInfo contentInfo = null;
    ElementEpisodeInfo currentEpisode;
    /**
     * A non-empty value makes startTask play it directly without authorization; startContent
     * clears it, so only startPlayWithResume leaves one in place for startTask.
     */
    public String playUrl = "";
    String drmCode = "";
    public String keyUrl = "";
    String aesCode = "";
    String authContentId = "";
    String playCode = "";
    /**
     * Created in a field initializer with the no-argument constructor, so it binds to the Looper
     * of the thread that builds this object. It carries the progress checks and the startTask
     * retries, and stopPlayback clears both.
     */
    @SuppressLint("HandlerLeak")
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // periodic progress check
                case 18:
                    // A zero duration or position means the stream is not ready yet, so the check
                    // polls again in one second instead of comparing.
                    if (getDuration() == 0 || getPosition() == 0) {
                        progressHandler.sendEmptyMessageDelayed(18, 1000L);
                    } else {
                        // Matches once, at the first check at or past the midpoint. For example, a
                        // duration of 600000 ms gives 300, which matches once the position is
                        // 300000 ms or more. The check then stays off until playback ends or a
                        // new episode starts.
                        if (getPosition() / 1000 >= getDuration() / 2000) {
                            progressTracking = false;
                            uiHandler.sendEmptyMessage(4121);
                            progressHandler.removeMessages(18);
                            break;
                        }
                        progressHandler.sendEmptyMessageDelayed(18, 1000L);
                    }
                    break;
            }
        }
    };
    String userId = "";
    public String contentId = "";
    /**
     * Stays -1 until an episode is chosen; playNextEpisode starting from -1 plays index 0.
     */
    public int episodeIndex = -1;
    /**
     * Held in milliseconds by playFromSeconds and playEpisode, which multiply seconds by 1000;
     * startPlayWithResume stores its argument as is. A value above 0 makes the ready state show
     * the continue dialog.
     */
    int resumePosition = 0;
    /**
     * Counts player errors; playFromSeconds and playEpisode reset it, but retry does not, so
     * retries started by errors share one count.
     */
    int errorRetryCount = 0;
    /**
     * Applied once on the first ready state with playWhenReady, then set back to 0.
     */
    int pendingSeek = 0;
    Handler uiHandler;
    PlayAuthTask authTask;
    PreviewAuthTask previewTask;
    /**
     * Starts at -10000 and becomes 0 after a successful authorization; while an ad plays, failing
     * results store their code here instead of reporting it.
     */
    int errorCode = -10000;
    String errorDescription = "";
    /**
     * Set by retry; PlayAuthTask reads it to skip the ad branch and clears it on every path that
     * finds a usable URL.
     */
    boolean skipAdOnce = false;
    /**
     * Set on each new start by playFromSeconds and playEpisode; the next ready state with
     * playWhenReady reapplies the chosen audio track and clears it.
     */
    boolean trackSelectPending = false;
    VodPlayerController controller;
    /**
     * Set by playNextEpisode so stopPlayback leaves PlayTimeoutMonitor enabled across the switch;
     * cleared by the next ready state with playWhenReady.
     */
    boolean autoPlayNext = false;
    ExoPlayerWrapper playerController;
    /**
     * Guards the intro skip so it runs at most once per episode; playEpisode clears it, and the
     * dialog callbacks set it either way.
     */
    boolean adStarted = false;
    /**
     * Controls whether the ready state schedules progress message 18; it turns false once the
     * midpoint check fires and back to true on STATE_ENDED or a new episode.
     */
    boolean progressTracking = true;
    /**
     * Given to the continue dialog. onPause seeks to the saved position before clearing it, while
     * onDestroy clears first so its seek goes to 0; both end with pause() and leave resumePosition
     * at 0, so the dialog does not come back.
     */
    LifecycleCallback controlListener = new LifecycleCallback() {

        @Override
        public final void onResume() {
        }

        @Override
        public final void onPause() {
            // Marks the intro skip as done, so continuing from a saved point is not moved past the
            // title sequence.
            adStarted = true;
            seekTo(resumePosition);
            resumePosition = 0;
            pause();
        }

        @Override
        public final void onDestroy() {
            // Leaves the intro skip open, so starting again from the beginning may still jump over
            // the title sequence on the next ready state.
            adStarted = false;
            resumePosition = 0;
            seekTo(resumePosition);
            pause();
        }
    };
    private Player.EventListener exoEventListener =
            new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Logger.debug("VodPlayer", "onPlayerError:" + error.getMessage());
                    // The post-increment retries while the count is 0 or 1, so the first two
                    // errors restart the content and the third reports message 4099 and stops.
                    if (errorRetryCount++ < 2) {
                        retry(true);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 4099;
                    String errInfo = error.getMessage();
                    // The string "null" in any case is treated like an empty message, so the UI
                    // receives an empty string.
                    msg.obj = TextUtils.isEmpty(errInfo) || errInfo.equalsIgnoreCase("null")
                            ? "" : errInfo;
                    uiHandler.sendMessage(msg);
                    videoView.setBackgroundColor(Color.BLACK);
                    stopPlayback();
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Logger.debug("VodPlayer", "onTracksChanged");
                }

                @Override
                public void onLoadingChanged(boolean loading) {
                    Logger.debug("VodPlayer", "onLoadingChanged");
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Logger.debug("VodPlayer", "onPlayerStateChanged");
                    Logger.debug("VodPlayer", "playWhenReady = " + String.valueOf(playWhenReady));
                    Logger.debug("VodPlayer", "playbackState = " + String.valueOf(playbackState));
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            Logger.debug("VodPlayer", "Playback STATE_BUFFERING!");
                            // Passing an empty name makes showWillPlayHint send an empty text.
                            showWillPlayHint("");
                            return;

                        case Player.STATE_ENDED:
                            Logger.debug("VodPlayer", "Playback STATE_ENDED!");
                            // Re-arms the midpoint check so the next playback can fire it again.
                            progressTracking = true;
                            uiHandler.sendEmptyMessage(4100);
                            return;

                        case Player.STATE_IDLE:
                            Logger.debug("VodPlayer", "ExoPlayer STATE_IDLE!");
                            return;

                        case Player.STATE_READY:
                            Logger.debug("VodPlayer", "Playback STATE_READY!");
                            uiHandler.sendEmptyMessage(4098);
                            attachControls();

                            // While an ad plays, the ready state only resumes the player and skips
                            // the dialog, intro skip, tracking and seek steps below.
                            if (AdState.playing) {
                                play();
                                return;
                            }

                            // The dialog plays first and then asks; the listener callbacks seek to
                            // the saved position or to 0 after the user answers.
                            if (!PlaybackState.hideQuality &&
                                    playWhenReady &&
                                    resumePosition > 0) {
                                play();
                                if (continueDialog == null) {
                                    continueDialog = new ConfirmDialog(
                                            activity, false, controlListener);
                                }
                                continueDialog.show(
                                        activity.getString(R.string.vod_play_continue_or_not),
                                        activity.getString(R.string.vod_play_continue),
                                        activity.getString(R.string.vod_play_replay));
                                return;
                            }

                            // The intro skip needs a current episode, a non-empty episode list and
                            // the jump setting, and adStarted makes it run once. For example, a
                            // titleDuration of 90 seeks to 90000 ms.
                            if (currentEpisode != null) {
                                VodPlayer player = VodPlayer.this;
                                long duration = currentEpisode.titleDuration;
                                if (player.hasEpisodes()) {
                                    SharedSettings.getInstance();
                                    if (SharedSettings.isJump() && !adStarted) {
                                        adStarted = true;
                                        player.seekTo((int) duration * 1000);
                                    }
                                }
                            }

                            // Progress tracking and the play duration counter run only when
                            // neither hideQuality nor paused is set in PlaybackState; a ready
                            // state without playWhenReady stops the counter.
                            if (!PlaybackState.hideQuality &&
                                    !PlaybackState.paused) {
                                if (playWhenReady) {
                                    if (progressTracking) {
                                        progressHandler.sendEmptyMessageDelayed(18, 1000L);
                                    }
                                    PlayDurationTracker.getInstance().resume();
                                } else {
                                    PlayDurationTracker.getInstance().counting = false;
                                }
                            }

                            // The timeout monitor follows playWhenReady on each ready state, so
                            // pausing disables it and playing enables it again.
                            if (playWhenReady) {
                                if (autoPlayNext) {
                                    autoPlayNext = false;
                                }
                                PlayTimeoutMonitor.getInstance().enabled = true;
                            } else {
                                PlayTimeoutMonitor.getInstance().enabled = false;
                            }

                            // The pending seek waits for playWhenReady so it lands on a player
                            // that is actually playing.
                            if (playWhenReady && pendingSeek > 0) {
                                seekTo(pendingSeek);
                                pendingSeek = 0;
                            }

                            // Re-apply the audio track selected in the settings panel
                            if (trackSelectPending && playWhenReady) {
                                trackSelectPending = false;
                                VodPlayerController ctrl = controller;
                                OsdSettingsPanel panel = ctrl.settingsPanel;
                                SettingsSubView audioView = panel.panelMap.get("audio");
                                ElementContentInfo.VideoInfo selAudio = null;
                                if (audioView != null) {
                                    // A selected index of -1 leaves no audio track chosen, so
                                    // nothing is switched, but message 4102 is still sent.
                                    int selectedIndex = ((SourceView) audioView).selectedIndex();
                                    if (selectedIndex != -1) {
                                        selAudio = panel.audioTracks.get(selectedIndex);
                                    }
                                }
                                if (selAudio != null) {
                                    // The selected track's trackSn is passed through the
                                    // controller's player setVolume, which switches the audio
                                    // track.
                                    ctrl.player.setVolume(selAudio.trackSn);
                                }
                                uiHandler.sendEmptyMessage(4102);
                            }
                            return;
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    Logger.debug("VodPlayer", "onRepeatModeChanged");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    Logger.debug("VodPlayer", "onShuffleModeEnabledChanged");
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Logger.debug("VodPlayer", "onPositionDiscontinuity");
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    Logger.debug("VodPlayer", "onTimelineChanged");
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Logger.debug("VodPlayer", "onPlaybackParametersChanged");
                }

                @Override
                public void onSeekProcessed() {
                    Logger.debug("VodPlayer", "onSeekProcessed");
                }
            };
    /**
     * Runs on progressHandler and checks its conditions in order: network, heartbeat limit, a
     * stored URL, then the authorization path chosen by PlaybackState.visible.
     */
    Runnable startTask = new Runnable() {
        @Override
        public final void run() {
            if (!DeviceUtils.isNetworkConnected(activity)) {
                // Polls every second with no limit until the device reports a network connection.
                progressHandler.postDelayed(startTask, 1000L);
                return;
            }
            HeartBeatManager.getInstance();
            // When the heartbeat manager reports the limit, playback stops with error 1063 and no
            // authorization starts.
            if (HeartBeatManager.isWithinLimit()) {
                showErrorAndStop();
                return;
            }
            if (!TextUtils.isEmpty(playUrl)) {
                startPlay(playUrl, drmCode,
                        keyUrl, aesCode);
                return;
            }
            // The visible state takes the full authorization path, which first stops current
            // playback and clears the previous authorization and tracker data; otherwise a preview
            // authorization starts without stopping.
            if (PlaybackState.visible) {
                String id = contentId;
                stopPlayback();
                cancelAuthTask();
                authContentId = "";
                playCode = "";
                PlayDurationTracker.getInstance().reset();
                Logger.debug("VodPlayer", "startAuthTask:" + id);
                // An empty content id starts no task, so nothing further happens until another
                // start is posted.
                if (!TextUtils.isEmpty(id)) {
                    authTask = new PlayAuthTask();
                    authTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, id);
                }
                return;
            }
            String id = contentId;
            cancelPreviewTask();
            Logger.debug("VodPlayer", "startNoAuthTask:" + id);
            if (!TextUtils.isEmpty(id)) {
                previewTask = new PreviewAuthTask();
                previewTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, id);
            }
        }
    };

    /**
     * Wires the ExoPlayer wrapper to the event listener here, so every state change and error for
     * this view reaches the handlers above.
     */
    public VodPlayer(Activity activity, View videoView, Handler uiHandler, VodPlayerController controller) {
        this.activity = activity;
        this.videoView = videoView;
        this.uiHandler = uiHandler;
        playerController = new ExoPlayerWrapper(this.activity, this.videoView);
        playerController.listener = exoEventListener;
        this.controller = controller;
    }

    /**
     * Reset player state and trigger play
     */
    private void startContent(String contentId, String resourceName) {
        PlaybackState.mediaName = resourceName;
        setSources("", "", "", "");
        this.contentId = contentId;
        if (!AdState.playing) {
            showWillPlayHint(resourceName);
        }
        videoView.setBackgroundColor(Color.BLACK);
        progressHandler.removeCallbacks(startTask);
        progressHandler.post(startTask);

    }

    /**
     * Stores the current play sources
     */
    private void setSources(String playUrl, String drmCode, String keyUrl, String aesCode) {
        this.playUrl = playUrl;
        this.drmCode = drmCode;
        this.keyUrl = keyUrl;
        this.aesCode = aesCode;
    }

    /**
     * Hides the next control only on the final index; with 5 episodes, index 4 hides it and
     * indices 0 to 3 show it.
     */
    private void updateLastEpisodeState(int episode) {
        if (episode == contentInfo.episodes.size() - 1) {
            controller.setNextVisible(false);
            return;
        }
        controller.setNextVisible(true);
    }

    /**
     * Restart the current content from the given second
     */
    public final void playFromSeconds(int seconds) {
        // Converts seconds to milliseconds, for example 120 becomes 120000, and resets the error
        // retries before restarting the whole content.
        trackSelectPending = true;
        resumePosition = seconds * 1000;
        errorRetryCount = 0;
        startContent(contentInfo.contentId, contentInfo.name);
    }

    /**
     * Play the episode at the given index from the given second
     */
    public final void playEpisode(int episodeIndex, int startPosition) {
        trackSelectPending = true;
        // An index of -1 closes the activity instead of playing; the pending track flag is set
        // before this check either way.
        if (episodeIndex == -1) {
            activity.finish();
            return;
        }
        Logger.debug("VodPlayer", "playEpisod==>" + this.episodeIndex);

        // Resets the midpoint check, intro skip and retry count so the new episode starts fresh,
        // and records the index in PlaybackState.
        this.progressTracking = true;
        this.updateLastEpisodeState(episodeIndex);
        this.adStarted = false;
        this.episodeIndex = episodeIndex;
        PlaybackState.selectedIndex = this.episodeIndex;
        this.resumePosition = startPosition * 1000;
        currentEpisode = contentInfo.episodes.get(episodeIndex);
        errorRetryCount = 0;
        startContent(currentEpisode.contentId, currentEpisode.name);
    }

    public final void setContent(ElementContentInfo contentInfo,
                                 String userId) {
        this.contentInfo = contentInfo;
        this.userId = userId;
    }

    /**
     * Passes the string straight to switchAudio on the wrapper, so it names an audio track rather
     * than a level.
     */
    public final void setVolume(String volume) {
        Logger.debug("VodPlayer", "switchVol >>> " + volume);
        if (playerController != null) {
            playerController.switchAudio(volume);
        }
    }

    /**
     * Sends message 4099 with the text in obj and the code in arg1; callers that have no code pass
     * 0.
     */
    final void sendError(String message, int errCode) {
        Message msg = new Message();
        msg.what = 4099;
        msg.obj = message;
        msg.arg1 = errCode;
        uiHandler.sendMessage(msg);
    }

    /**
     * Start playback of the given stream.
     */
    public final void startPlay(String playUrl, String drmCode,
                                String drmAuthUrl, String signCode) {
        Logger.debug("VodPlayer", "startPlay: playUrl : " + playUrl);
        Logger.debug("VodPlayer", "startPlay: drmCode : " + (TextUtils.isEmpty(drmCode) ? "" : "<hidden>"));
        Logger.debug("VodPlayer", "startPlay: keyUrl : " + drmAuthUrl);
        Logger.debug("VodPlayer", "startPlay: aesCode : " + (TextUtils.isEmpty(signCode) ? "" : "<hidden>"));
        stopPlayback();
        setSources(playUrl, drmCode, drmAuthUrl, signCode);
        playerController.play(playUrl, drmCode, drmAuthUrl);
        HeartBeatManager.getInstance().start(stateListener);
    }

    /**
     * Keeps the given sources, so the posted startTask finds a non-empty playUrl and plays it
     * without a new authorization.
     */
    public final void startPlayWithResume(String playUrl, String drmCode,
                                          String keyUrl, String aesCode,
                                          String resourceName, int resumePosition) {
        setSources(playUrl, drmCode, keyUrl, aesCode);
        showWillPlayHint(resourceName);

        this.resumePosition = resumePosition;
        progressHandler.removeCallbacks(startTask);
        progressHandler.post(startTask);
    }

    /**
     * Retry the current content
     */
    public final void retry(boolean jump) {
        skipAdOnce = jump;
        startContent(contentId, PlaybackState.mediaName);
    }

    public final boolean hasEpisodes() {
        if (contentInfo == null)
            return false;
        return contentInfo.episodes != null && !contentInfo.episodes.isEmpty();
    }

    /**
     * Does nothing when the wrapper or its ExoPlayer instance is missing, so seeks before playback
     * starts are dropped.
     */
    public final void seekTo(int milliseconds) {
        if (playerController == null) {
            return;
        }
        long position = milliseconds;
        if (playerController.player != null) {
            playerController.player.seekTo(position);
        }
    }

    /**
     * Sends message 4103 with arg1 1; obj is empty for an empty name, otherwise the localized
     * prefix, a space and the name.
     */
    final void showWillPlayHint(String resourceName) {
        Message msg = new Message();
        msg.what = 4103;
        msg.arg1 = 1;
        boolean isEmpty = TextUtils.isEmpty(resourceName);
        msg.obj = isEmpty ? "" : activity.getString(R.string.vod_will_play) +
                " " + resourceName;
        uiHandler.sendMessage(msg);
    }

    /**
     * Increments the index before the range check, so at the last episode it returns false with
     * the index left one past the end. For example, with 3 episodes, index 2 becomes 3 and nothing
     * plays.
     */
    public final boolean playNextEpisode() {

        if (!hasEpisodes()) {
            return false;
        }

        Logger.debug("VodPlayer", "playNextEpisod==>" + episodeIndex);
        int size = contentInfo.episodes.size();
        episodeIndex += 1;
        if (episodeIndex >= size) {
            return false;
        }
        updateLastEpisodeState(episodeIndex);
        // Set before playEpisode so the stopPlayback inside startPlay keeps the timeout monitor
        // enabled during the switch.
        autoPlayNext = true;
        playEpisode(episodeIndex, 0);
        return true;
    }

    /**
     * Toggle play/pause state
     */
    public final void togglePlayPause() {
        if (playerController == null) {
            return;
        }
        if (isPlaying()) {
            play();
        } else {
            pause();
        }
    }

    public final void pause() {
        if (playerController != null) {
            playerController.resume();
        }
    }

    public final void play() {
        if (playerController != null) {
            playerController.pause();
        }
    }

    public final boolean isPlaying() {
        return playerController != null && playerController.isPlaying();
    }

    /**
     * Tears down in order: heartbeat, controller, timeout monitor (unless autoPlayNext is set),
     * both tasks, every pending callback and message on progressHandler, the duration tracker and
     * finally the player.
     */
    public final void stopPlayback() {
        HeartBeatManager.getInstance().stop();
        controller.release();
        if (!autoPlayNext) {
            PlayTimeoutMonitor.getInstance().enabled = false;
        }
        cancelAuthTask();
        cancelPreviewTask();
        progressHandler.removeCallbacks(startTask);
        progressHandler.removeMessages(18);
        progressHandler.removeCallbacksAndMessages(null);
        PlayDurationTracker.getInstance().pause();
        if (playerController != null) {
            playerController.release();
        }
    }

    /**
     * Returns 0 without a wrapper, which the progress check reads as not ready.
     */
    public final int getDuration() {
        return playerController == null ? 0
                : playerController.getDuration();
    }

    public final int getPosition() {
        return playerController == null ? 0
                : playerController.getCurrentPosition();
    }

    public final void recordPlayHistory() {
        // No history is recorded while PlaybackState reports paused or fullscreen.
        if (PlaybackState.paused || PlaybackState.fullscreen) {
            return;
        }
        // History is sent on a separate thread; the player is read before it, on the thread that
        // owns the player. Nothing is recorded at position 0 or without a userId.
        final int playPosition = getPosition();
        final int playDuration = getDuration();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int position = playPosition;
                int duration = playDuration;
                if (position <= 0) return;
                // A finished play is stored as position 0; for example, a position and duration of
                // 600000 each send "0" seconds.
                if (position >= duration) position = 0;
                boolean isEp = contentInfo.episodes != null;
                String tid = contentInfo.contentId;
                String tname = contentInfo.name;
                String epNum = "";
                // Only an index inside the list switches to the episode's id and name, and the
                // episode number is 1-based, so index 2 is sent as "3".
                if (isEp && episodeIndex != -1 && episodeIndex < contentInfo.episodes.size()) {
                    tid = contentInfo.episodes.get(episodeIndex).contentId;
                    tname = contentInfo.episodes.get(episodeIndex).name;
                    epNum = String.valueOf(episodeIndex + 1);
                }
                // Whole seconds are kept and the rest is dropped, so 125900 ms becomes "125".
                String seconds = String.valueOf(position / 1000);
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                new APIXMediaRecord().addPlayHistory("vod",
                        userId, tid, tname, epNum, seconds);
                // Marks the history pages for reload after the record call returns.
                MePage.historyStale = true;
                MeActivityPlayHistory.needsReload = true;
                PlayHistoryManager.getInstance().refresh();
            }
        }).start();
    }

    /**
     * Resizes the video view for PlaybackState.qualityCode; each ready state calls it.
     */
    public final void attachControls() {
        new PlayerUtil();
        PlayerUtil.resizeView(activity, PlaybackState.qualityCode,
                playerController, videoView);
    }

    /**
     * Only a running task is cancelled; a pending or finished one is left alone, and the reference
     * is kept.
     */
    final void cancelAuthTask() {
        if (authTask == null) {
            return;
        }
        if (authTask.getStatus() == AsyncTask.Status.RUNNING) {
            authTask.cancel(true);
        }
    }

    final void cancelPreviewTask() {
        if (previewTask == null) {
            return;
        }
        if (previewTask.getStatus() == AsyncTask.Status.RUNNING) {
            previewTask.cancel(true);
        }
    }

    /**
     * Stops playback and reports error 1063 with its localized message through message 4099.
     */
    public final void showErrorAndStop() {
        stopPlayback();
        videoView.setBackgroundColor(Color.BLACK);
        String name = PlaybackState.mediaName;
        int errCode = 1063;
        String msg = ErrorMessages.getErrorMessage(activity, errCode);
        sendError(msg, errCode);
    }

    /**
     * A stopped heartbeat reports error 1063; a locked one stops playback and sends message 8215
     * to the UI.
     */
    private HeartBeatManager.HeartBeatListener stateListener =
            new HeartBeatManager.HeartBeatListener() {
                @Override
                public void onStopped() {
                    showErrorAndStop();
                }

                @Override
                public void onLocked() {
                    stopPlayback();
                    uiHandler.sendEmptyMessage(8215);
                }
            };

    /**
     * Serializable so the ad path can put it in a Bundle under "vodPlayInfo" for the UI handler.
     */
    public static final class PlayInfo implements Serializable {
        public String playUrl;
        public String drmCode;
        public String drmAuthUrl;
        public String signCode;
    }

    /**
     * Requests preview authorization; a null result, a non-zero code the token check does not
     * handle, an empty URL list or no usable URL sends message 4116. Success clears errorCode and
     * resumePosition, hands the result to the controller, sends message 4117 and starts playback.
     */
    final class PreviewAuthTask extends AsyncTask<String, Void, ReturnDefaultElement> {
        private String contentId = "";

        @Override
        protected final ReturnDefaultElement doInBackground(String[] ids) {
            if (isCancelled()) {
                return null;
            }
            contentId = ids[0];
            APIXMediaPlay mpArys = new APIXMediaPlay();
            return mpArys.playAuth(contentId, "vod", "preview");
        }

        @Override
        protected final void onPostExecute(ReturnDefaultElement result) {
            if (isCancelled()) {
                return;
            }
            if (result == null) {
                uiHandler.sendEmptyMessage(4116);
                return;
            }
            // Codes the token check handles end the task here, with no further message.
            boolean handled = TokenCheckUtils.handleErrorCode(result.resultCode, activity);
            if (handled) {
                return;
            }
            if (result.resultCode != 0 || result.playUrlList == null || result.playUrlList.isEmpty()) {
                uiHandler.sendEmptyMessage(4116);
                return;
            }
            errorCode = 0;
            resumePosition = 0;

            PlayUrlSelector.getInstance();
            ElementPlayInfo bestPlayInfo = PlayUrlSelector.selectPlayInfo(result.playUrlList);

            if (bestPlayInfo == null ||
                    TextUtils.isEmpty(bestPlayInfo.playUrl)) {
                uiHandler.sendEmptyMessage(4116);
                super.onPostExecute(result);
                return;
            }
            controller.onElementLoaded(result, currentEpisode);
            String url = bestPlayInfo.playUrl;
            uiHandler.sendEmptyMessage(4117);
            startPlay(url, result.drmCode, result.drmAuthUrl, bestPlayInfo.signCode);
        }
    }

    /**
     * Requests full authorization, using the live catchup parameters in fullscreen and plain VOD
     * otherwise, then reports errors, stores them during ads, or starts playback or the ad flow.
     */
    final class PlayAuthTask extends AsyncTask<String, Void, ReturnDefaultElement> {
        private String contentId = "";

        @Override
        protected final ReturnDefaultElement doInBackground(String[] ids) {
            if (isCancelled()) {
                return null;
            }
            contentId = ids[0];
            APIXMediaPlay mpArys = new APIXMediaPlay();
            if (PlaybackState.fullscreen) {
                return mpArys.playAuth(contentId, "live", "catchup");
            }
            return mpArys.playAuth(contentId, "vod", "");
        }

        @Override
        protected final void onPostExecute(ReturnDefaultElement result) {
            if (isCancelled()) {
                return;
            }
            // The token check runs before any other handling, so the codes it handles never reach
            // the cases below.
            if (result != null && TokenCheckUtils.handleErrorCode(result.resultCode, activity)) {
                return;
            }
            if (result == null) {
                // A missing result during an ad is stored as 3000 instead of being shown.
                if (AdState.playing) {
                    errorCode = 3000;
                    return;
                }
                sendError(activity.getString(R.string.server_error), 0);
                return;
            }
            // While an ad is playing the result code is kept for later
            if (result.resultCode == 2000) {
                if (AdState.playing) {
                    errorCode = 2000;
                } else {
                    uiHandler.sendEmptyMessage(4104);
                }
            } else if (result.resultCode == 1009) {
                if (AdState.playing) {
                    errorCode = 1009;
                } else {
                    uiHandler.sendEmptyMessage(4105);
                }
            } else if (result.resultCode == 1051) {
                if (AdState.playing) {
                    errorCode = 1051;
                } else {
                    sendError(ErrorMessages.getErrorMessage(activity, result.resultCode), result.resultCode);
                }
            } else if (result.resultCode != 0) {
                // Other non-zero codes send the code alone, or "code:description" when a
                // description exists; a code of 42 with the description "busy" sends "42:busy".
                if (AdState.playing) {
                    errorCode = result.resultCode;
                    errorDescription = result.description;
                } else if (TextUtils.isEmpty(result.description)) {
                    sendError(result.resultCode + "", 0);
                } else {
                    sendError(result.resultCode + ":" + result.description, 0);
                }
            } else {
                // An empty list still reaches the selector. If no usable URL is found, a server
                // error is sent.
                if (result.playUrlList == null) {
                    sendError(activity.getString(R.string.server_error), 0);
                    return;
                }
                errorCode = 0;
                controller.onElementLoaded(result, currentEpisode);

                PlayUrlSelector.getInstance();
                ElementPlayInfo bestPlayInfo = PlayUrlSelector.selectPlayInfo(result.playUrlList);

                if (bestPlayInfo != null &&
                        !TextUtils.isEmpty(bestPlayInfo.playUrl)) {
                    // The authorized id and play code are kept for the duration tracker, which
                    // starts here before any playback or ad begins.
                    authContentId = contentId;
                    playCode = result.playCode;
                    PlayDurationTracker.getInstance().start(authContentId, "vod", playCode);

                    String url = bestPlayInfo.playUrl;
                    Logger.debug("VodPlayer", "isAds: " + contentInfo.isAds);
                    controller.jumpEndHandled = false;

                    SharedSettings.getInstance();
                    // With the user ad-skip setting off, playback starts directly; with it on,
                    // playback starts directly only for content whose isAds is "N" or after a
                    // retry that set skipAdOnce.
                    if (!SharedSettings.isUserAdSkip()) {
                        skipAdOnce = false;
                        uiHandler.sendEmptyMessage(4117);
                        startPlay(url, result.drmCode, result.drmAuthUrl, bestPlayInfo.signCode);
                        return;
                    }
                    if ("N".equals(contentInfo.isAds) || skipAdOnce) {
                        skipAdOnce = false;
                        uiHandler.sendEmptyMessage(4117);
                        startPlay(url, result.drmCode, result.drmAuthUrl, bestPlayInfo.signCode);
                        return;
                    }
                    skipAdOnce = false;
                    // Taken from progressHandler's message pool, but sendMessage on uiHandler
                    // makes uiHandler its target; message 4115 carries the PlayInfo so the UI can
                    // start playback once the ad is done.
                    Message msg = progressHandler.obtainMessage();
                    msg.what = 4115;
                    PlayInfo ps = new PlayInfo();
                    ps.playUrl = url;
                    ps.drmCode = result.drmCode;
                    ps.drmAuthUrl = result.drmAuthUrl;
                    ps.signCode = bestPlayInfo.signCode;
                    Bundle pb = new Bundle();
                    pb.putSerializable("vodPlayInfo", ps);
                    msg.setData(pb);
                    uiHandler.sendMessage(msg);
                } else {
                    sendError(activity.getString(R.string.server_error), 0);
                }
            }
            super.onPostExecute(result);
        }
    }
}
