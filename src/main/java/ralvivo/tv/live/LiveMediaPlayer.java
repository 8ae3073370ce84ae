/*
 * Plays a live stream with the platform MediaPlayer on an OTTSurfaceView and reports progress to
 * the host by sending numbered messages to eventHandler. restartTask creates the player if needed,
 * resets it, attaches the surface holder and streamUrl, then prepares asynchronously. onPrepared
 * starts playback, enables the timeout monitor, starts duration tracking, sizes the view and arms
 * pollHandler. Errors and repeated stalls both release the player and repost restartTask after 200
 * ms, while stop() also clears the URL. Within this class streamUrl is only cleared, so it must be
 * set elsewhere before restartTask runs.
 */
package ralvivo.tv.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

import mn.ralvivo.tv.heartbeat.PlayDurationTracker;
import mn.ralvivo.tv.playtimeout.PlayTimeoutMonitor;
import mn.ralvivo.tv.view.OTTSurfaceView;

public final class LiveMediaPlayer {
    MediaPlayer mediaPlayer = null;
    String streamUrl = "";
    String referrer = "";
    String contentId = "";
    /**
     * Obtained lazily in setAspectMode, which runs from onPrepared; until then restartTask passes
     * null to setDisplay.
     */
    SurfaceHolder surfaceHolder;
    OTTSurfaceView videoView;
    Handler eventHandler;
    /**
     * Never read or changed in the shown code of this class.
     */
    private int retryCount = 0;
    private Activity activity;

    public LiveMediaPlayer(Activity activity, View playerView, Handler eventHandler) {
        super();
        this.activity = activity;
        this.videoView = (OTTSurfaceView) playerView;
        this.eventHandler = eventHandler;
    }

    Runnable restartTask = new Runnable() {
        @Override
        public final void run() {
            // Builds a player only after release() has nulled it; reset() returns a reused player
            // to the idle state so setDataSource is allowed.
            LiveMediaPlayer.this.ensurePlayer();
            try {
                LiveMediaPlayer.this.mediaPlayer.reset();
                LiveMediaPlayer.this.mediaPlayer.setDisplay(LiveMediaPlayer.this.surfaceHolder);
                LiveMediaPlayer.this.mediaPlayer.setDataSource(LiveMediaPlayer.this.streamUrl);
                LiveMediaPlayer.this.mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (SecurityException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    };

    /**
     * Listeners are registered once per new MediaPlayer; release() nulls the field, so the next
     * call builds and wires a fresh one.
     */
    final void ensurePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setScreenOnWhilePlaying(true);
        }
    }

    private MediaPlayer.OnPreparedListener preparedListener
            = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {

            // Sent to eventHandler, not pollHandler, 500 ms after preparation.
            eventHandler.sendEmptyMessageDelayed(4098, 500);


            // Null check because release() may run between prepareAsync() and this callback.
            if (mediaPlayer != null) {
                mediaPlayer.start();

                PlayDurationTracker.getInstance().start(contentId, "live", referrer);
                PlayDurationTracker.getInstance().resume();
            }

            PlayTimeoutMonitor.getInstance().enabled = true;

            // Called after preparation so the video width and height are known when the view is
            // sized.
            setAspectMode(ATVActivityOTTLive.playerMode);

            // Clears any queued poll and resets the stall counters, so each prepared stream starts
            // one fresh polling chain.
            pollHandler.removeMessages(4101);
            stallCount = 0;
            lastPosition = 0;
            pollHandler.sendEmptyMessageDelayed(4101, 1000);
        }

    };

    private MediaPlayer.OnCompletionListener completionListener
            = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Completion only notifies the host with 4100; nothing is released or restarted.
            LiveMediaPlayer.this.eventHandler.sendEmptyMessage(4100);
        }

    };

    private MediaPlayer.OnErrorListener errorListener
            = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int whatError, int extra) {
            // Any error restarts playback after a short delay
            release();
            eventHandler.removeCallbacks(restartTask);
            eventHandler.postDelayed(restartTask, 200);
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }

    };

    private MediaPlayer.OnInfoListener infoListener
            = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }

    };

    /**
     * Sizes the view: mode 0 fills the window, 1 fits the video's ratio, 2 fits 16:9 and 3 fits
     * 4:3; other values behave like 0. For a 1920x1080 window in mode 3, 1.777 is not below 1.333,
     * so the width becomes (int)(1080 × 1.3333) = 1440 and the view is 1440x1080.
     */
    public final void setAspectMode(int sizeType) {
        if (mediaPlayer == null) return;

        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        int windowWidth = activity.getWindow().getDecorView().getWidth();
        int windowHeight = activity.getWindow().getDecorView().getHeight();

        // Swaps the sides so the wider one is always treated as the width, as in landscape.
        if (windowHeight > windowWidth) {
            int tempHeight = windowHeight;
            windowHeight = windowWidth;
            windowWidth = tempHeight;
        }

        // A window not yet laid out has a zero side; returning here leaves the view and holder
        // untouched.
        if (windowWidth * windowHeight == 0) return;

        double videoAspectRatio = (double) videoWidth / (double) videoHeight;
        double windowAspectRatio = (double) windowWidth / (double) windowHeight;
        double timesAspect = 1.0d;

        switch (sizeType) {
            case 0:
                break;
            case 1:
                // Without this check a zero dimension would give a NaN or infinite ratio, so mode
                // 1 falls back to the full window.
                if (videoWidth * videoHeight == 0) break;
                // A narrower window keeps its width and shrinks its height; otherwise it keeps its
                // height and shrinks its width. A 720x576 video (ratio 1.25) in a 1920x1080 window
                // keeps height 1080 and gets width 1350.
                if (windowAspectRatio < videoAspectRatio) {
                    timesAspect = videoAspectRatio;
                    windowHeight = (int) (((double) windowWidth) / timesAspect);
                } else {
                    timesAspect = videoAspectRatio;
                    windowWidth = (int) (((double) windowHeight) * timesAspect);
                }
                break;
            case 2:
                if (windowAspectRatio < 1.7777777777777777d) {
                    timesAspect = 1.7777777777777777d;
                    windowHeight = (int) (((double) windowWidth) / timesAspect);
                } else {
                    timesAspect = 1.7777777777777777d;
                    windowWidth = (int) (((double) windowHeight) * timesAspect);
                }
                break;
            case 3:
                if (windowAspectRatio < 1.3333333333333333d) {
                    timesAspect = 1.3333333333333333d;
                    windowHeight = (int) (((double) windowWidth) / timesAspect);
                } else {
                    timesAspect = 1.3333333333333333d;
                    windowWidth = (int) (((double) windowHeight) * timesAspect);
                }
                break;
            default:
                break;
        }
        // The holder is fetched and the callback added only once, on the first call.
        if (surfaceHolder == null) {
            surfaceHolder = videoView.getHolder();
            surfaceHolder.setKeepScreenOn(true);
            surfaceHolder.addCallback(surfaceCallback);
        }

        // The buffer size is fixed only when the video reports real dimensions.
        if (videoWidth > 0 && videoHeight > 0) {
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }

        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = windowWidth;
        layoutParams.height = windowHeight;
        videoView.setLayoutParams(layoutParams);
        videoView.invalidate();
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Reattaches the player to the view's holder when a surface is created after the
            // callback is registered.
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(videoView.getHolder());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

    };

    public final void stop() {
        PlayTimeoutMonitor.getInstance().enabled = false;
        streamUrl = "";
        // The black background stays until a 4098 message reaches pollHandler.
        videoView.setBackgroundColor(Color.BLACK);
        release();
    }

    private void release() {
        pollHandler.removeMessages(4101);

        eventHandler.removeCallbacks(restartTask);
        if (mediaPlayer != null) {

            // Calls stop() only while playing before release(); the tracker is paused only when
            // both contentId and referrer are non-empty.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();

            mediaPlayer = null;

            if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(referrer)) {
                PlayDurationTracker.getInstance().pause();
            }
        }


    }


    /**
     * Counts consecutive polls with an unchanged position; reset when the position moves, after a
     * restart and in onPrepared.
     */
    int stallCount = 0;
    int lastPosition = 0;

    // Polls the playback position every second; restarts after repeated stalls
    @SuppressLint("HandlerLeak")
    Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4101) {
                if (mediaPlayer != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition();

                    if (currentPosition == lastPosition) {
                        // The post-increment sends 4096 for the first three equal readings (count
                        // 0, 1 and 2); the fourth (count 3) releases and restarts the stream,
                        // about four seconds into a stall.
                        if (stallCount++ < 3) {
                            eventHandler.sendEmptyMessage(4096);
                        } else {
                            // release() removes pending 4101 messages and none is re-armed here;
                            // onPrepared starts polling again once the restarted stream is prepared.
                            release();
                            eventHandler.removeCallbacks(restartTask);
                            eventHandler.postDelayed(restartTask, 200);

                            stallCount = 0;
                            // After scheduling the restart, the count is reset and 4097 is sent
                            // before returning without re-arming.
                            eventHandler.sendEmptyMessage(4097);
                            return;
                        }
                    } else {
                        stallCount = 0;
                        eventHandler.sendEmptyMessage(4097);
                    }
                    lastPosition = currentPosition;
                }
                // Re-arms even when mediaPlayer is null; only release() or onPrepared removes
                // queued 4101 messages.
                pollHandler.sendEmptyMessageDelayed(4101, 1000);
            } else if (msg.what == 4098) {
                videoView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    };

}
