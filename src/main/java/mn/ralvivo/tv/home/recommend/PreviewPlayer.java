/*
 * Shows a short looping video preview inside one tile's surface view, in place of its poster and
 * titles. The page calls the constructor with an ItemHolder, assigns playUrl, and posts
 * startPlayback on handler. startPlayback creates or resets one MediaPlayer and prepares it
 * asynchronously. onPrepared starts playback, gives the surface a fixed size and, after 500 ms,
 * hides the poster and text. An error, or a call to release, cancels anything pending and frees
 * the player, so the next startPlayback builds a new one.
 */
package mn.ralvivo.tv.home.recommend;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.IOException;

import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.OTTSurfaceView;

/** Plays a looping muted-size preview of a news tile inside its surface view. */
public final class PreviewPlayer {

    /**
     * Stays empty until a play URL is assigned from outside; RecommendPlayerPage treats an empty
     * value as "no preview ready yet".
     */
    String playUrl = "";
    /**
     * Created only inside startPlayback and set back to null by release, so null means no player
     * currently exists.
     */
    MediaPlayer mediaPlayer = null;

    OTTSurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    ItemHolder viewHolder;

    /**
     * Removes a queued startPlayback and a queued hide message first, so nothing restarts playback
     * or hides the poster after the player is gone; stop is called only while playing.
     */
    public final void release() {
        this.handler.removeCallbacks(this.startPlayback);
        this.handler.removeMessages(0);

        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Runs on the handler's thread and builds the player only once, with all listeners attached;
     * preparation ends in preparedListener, not here. Any exception is printed and the player is
     * left unprepared, so no preview appears.
     */
    Runnable startPlayback = new Runnable() {
        @Override
        public void run() {

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setScreenOnWhilePlaying(true);
            }

            try {
                // Returns a reused player to the idle state, which setDataSource requires, whether
                // the last run played, failed or was never prepared.
                mediaPlayer.reset();
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setDataSource(playUrl);
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    // Hides the poster and the titles once the preview has started
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        // Message 0 is sent only from onPrepared, 500 ms after preparation, so the poster stays
        // visible until the video has begun.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ViewUtil.hide(PreviewPlayer.this.viewHolder.image);
                ViewUtil.hide(PreviewPlayer.this.viewHolder.textLayout);
            }
        }
    };

    MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };

    /**
     * Frees the player and puts the poster back over a hidden surface, leaving the tile as it was
     * before any preview.
     */
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            PreviewPlayer.this.release();
            ViewUtil.show(PreviewPlayer.this.viewHolder.image);
            ViewUtil.hide(PreviewPlayer.this.viewHolder.surfaceView);
            // Returning false makes MediaPlayer go on to call the completion listener, which does
            // nothing here.
            return false;
        }
    };

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {

            // Queued before start so that the hide runs even if the later sizing steps stop early.
            PreviewPlayer.this.handler.sendEmptyMessageDelayed(0, 500);

            if (PreviewPlayer.this.mediaPlayer != null) {
                PreviewPlayer.this.mediaPlayer.start();
            }

            int surfaceWidth = PreviewPlayer.this.mediaPlayer.getVideoWidth();
            int surfaceHeight = PreviewPlayer.this.mediaPlayer.getVideoHeight();

            // The surface size depends only on the display: 420x235 on full-HD screens and 280x157
            // otherwise, whatever the video's own size is.
            surfaceWidth = DisplayMetricsUtil.isFullHd() ? 420 : 280;
            surfaceHeight = DisplayMetricsUtil.isFullHd() ? 235 : 157;

            // Gets the holder again and registers the callback when the field is null.
            if (PreviewPlayer.this.surfaceHolder == null) {
                PreviewPlayer.this.surfaceHolder = PreviewPlayer.this.surfaceView.getHolder();
                PreviewPlayer.this.surfaceHolder.setKeepScreenOn(true);
                PreviewPlayer.this.surfaceHolder.addCallback(PreviewPlayer.this.surfaceCallback);
            }

            PreviewPlayer.this.surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);

            ViewGroup.LayoutParams lp = PreviewPlayer.this.surfaceView.getLayoutParams();
            lp.width = surfaceWidth;
            lp.height = surfaceHeight;

            PreviewPlayer.this.surfaceView.setLayoutParams(lp);
            PreviewPlayer.this.surfaceView.invalidate();

            // Looping keeps the preview running for as long as the tile is focused; the completion
            // listener does not restart it.
            PreviewPlayer.this.mediaPlayer.setLooping(true);
        }
    };

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    };


    MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    /**
     * When the surface is created again, the player is reattached to it, because a player bound to
     * a destroyed surface shows no picture.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /**
     * The surface holder is fetched and the callback registered at once, so a surface created
     * before playback starts is already tracked.
     */
    public PreviewPlayer(ItemHolder holder) {
        this.viewHolder = holder;
        this.surfaceView = holder.surfaceView;
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.setKeepScreenOn(true);
        this.surfaceHolder.addCallback(this.surfaceCallback);
    }
}
