/*
 * Plays a looping video preview inside one tile's surface view. The grid sets url and posts
 * startRunnable on handler; the runnable creates the MediaPlayer on first use, resets it, points
 * it at the tile's surface and the url, and prepares it asynchronously. When preparation finishes,
 * preparedListener starts playback, sizes the surface and schedules message 0, which hides the
 * poster and duration 500 ms later. release() drops any pending start and hide message and frees
 * the player, setting mediaPlayer to null so the next start builds a fresh one; errorListener does
 * the same and puts the poster back.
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

public final class PreviewPlayer2 {
    /**
     * Tile whose thumbnail, duration and surface views this player shows and hides.
     */
    ItemViewHolder itemHolder;
    OTTSurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    /**
     * Posted by the grid once url holds a resolved stream; release() removes it if it has not run
     * yet.
     */
    Runnable startRunnable;
    /**
     * Carries both startRunnable and message 0, so removing from this handler cancels a pending
     * start as well as a pending poster hide.
     */
    Handler handler;
    MediaPlayer.OnBufferingUpdateListener bufferingListener;
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnInfoListener infoListener;
    SurfaceHolder.Callback surfaceCallback;

    @SuppressLint("HandlerLeak")
    public PreviewPlayer2(ItemViewHolder holder) {
        // Null means no player exists yet; the first run of startRunnable creates one and attaches
        // all listeners.
        this.mediaPlayer = null;
        // Stays empty until the grid stores a resolved stream, and the grid's click handling reads
        // it to decide whether a preview position can be handed over.
        this.url = "";
        this.startRunnable = new Runnable() {
            @Override
            public final void run() {
                if (PreviewPlayer2.this.mediaPlayer == null) {
                    PreviewPlayer2.this.mediaPlayer = new MediaPlayer();
                    PreviewPlayer2.this.mediaPlayer.setOnBufferingUpdateListener(PreviewPlayer2.this.bufferingListener);
                    PreviewPlayer2.this.mediaPlayer.setOnPreparedListener(PreviewPlayer2.this.preparedListener);
                    PreviewPlayer2.this.mediaPlayer.setOnCompletionListener(PreviewPlayer2.this.completionListener);
                    PreviewPlayer2.this.mediaPlayer.setOnErrorListener(PreviewPlayer2.this.errorListener);
                    PreviewPlayer2.this.mediaPlayer.setOnInfoListener(PreviewPlayer2.this.infoListener);
                    PreviewPlayer2.this.mediaPlayer.setScreenOnWhilePlaying(true);
                }

                try {
                    // reset() returns the player to its idle state, so setDataSource is allowed
                    // even when the same player is reused for a new url; without it, a player that
                    // is already prepared or playing would throw IllegalStateException.
                    PreviewPlayer2.this.mediaPlayer.reset();
                    PreviewPlayer2.this.mediaPlayer.setDisplay(PreviewPlayer2.this.surfaceHolder);
                    PreviewPlayer2.this.mediaPlayer.setDataSource(PreviewPlayer2.this.url);
                    // Returns at once; playback continues in preparedListener when preparation
                    // completes.
                    PreviewPlayer2.this.mediaPlayer.prepareAsync();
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

        // Hides the poster and duration once the preview has started
        this.handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                // Message 0 is sent only by preparedListener, and release() removes it, so a
                // player released before the delay ends does not hide the poster.
                if (msg.what == 0) {
                    ViewUtil.hide(PreviewPlayer2.this.itemHolder.thumbnail);
                    ViewUtil.hide(PreviewPlayer2.this.itemHolder.duration);
                }

            }
        };

        this.bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public final void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        };

        this.errorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public final boolean onError(MediaPlayer mp, int what, int extra) {
                // Frees the player and swaps the surface back for the poster, so the tile looks
                // the same as before the preview started.
                PreviewPlayer2.this.release();
                ViewUtil.show(PreviewPlayer2.this.itemHolder.thumbnail);
                ViewUtil.hide(PreviewPlayer2.this.itemHolder.surfaceView);

                return false;
            }

        };

        this.preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer mp) {
                // The poster stays up for 500 ms after preparation, then message 0 hides it and
                // the duration.
                PreviewPlayer2.this.handler.sendEmptyMessageDelayed(0, 500L);

                if (PreviewPlayer2.this.mediaPlayer != null) {
                    PreviewPlayer2.this.mediaPlayer.start();
                }

                int vw = PreviewPlayer2.this.mediaPlayer.getVideoWidth();
                int vh = PreviewPlayer2.this.mediaPlayer.getVideoHeight();
                // Preview size in pixels: 280x157 by default and 420x235 on full HD, both about
                // 1.5 times apart.
                int w = 280;
                int h = 157;
                if (DisplayMetricsUtil.isFullHd()) {
                    w = 420;
                    h = 235;
                }

                // The constructor already fills surfaceHolder, so this branch runs only if that
                // field has become null.
                if (PreviewPlayer2.this.surfaceHolder == null) {
                    PreviewPlayer2.this.surfaceHolder = PreviewPlayer2.this.surfaceView.getHolder();
                    PreviewPlayer2.this.surfaceHolder.setKeepScreenOn(true);
                    PreviewPlayer2.this.surfaceHolder.addCallback(PreviewPlayer2.this.surfaceCallback);
                }

                // setFixedSize sets the surface buffer size, and the layout params give the view
                // the same size.
                PreviewPlayer2.this.surfaceHolder.setFixedSize(w, h);
                ViewGroup.LayoutParams params = PreviewPlayer2.this.surfaceView.getLayoutParams();
                params.width = w;
                params.height = h;
                PreviewPlayer2.this.surfaceView.setLayoutParams(params);
                PreviewPlayer2.this.surfaceView.invalidate();
                // Looping keeps the preview repeating until release() is called.
                PreviewPlayer2.this.mediaPlayer.setLooping(true);
            }
        };

        this.completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mp) {
            }
        };

        this.infoListener = new MediaPlayer.OnInfoListener() {
            @Override
            public final boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        };

        this.surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public final void surfaceCreated(SurfaceHolder holder) {
                // When the surface is recreated while a player exists, this points the player at
                // the new surface.
                if (PreviewPlayer2.this.mediaPlayer != null) {
                    PreviewPlayer2.this.mediaPlayer.setDisplay(PreviewPlayer2.this.surfaceView.getHolder());
                }

            }

            @Override
            public final void surfaceDestroyed(SurfaceHolder holder) {
            }
        };
        // The anonymous classes above only read these fields when they are invoked, which happens
        // after the constructor has set them.
        this.itemHolder = holder;
        this.surfaceView = holder.surfaceView;
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.setKeepScreenOn(true);
        this.surfaceHolder.addCallback(this.surfaceCallback);
    }

    /**
     * Stops playback only when it is playing, frees the player and clears the field; calling it
     * again only repeats the handler removals.
     */
    public final void release() {
        this.handler.removeCallbacks(this.startRunnable);
        this.handler.removeMessages(0);

        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }

            this.mediaPlayer.release();
            // Clearing the field lets the next startRunnable build a new player and lets callers
            // treat null as "not playing".
            this.mediaPlayer = null;
        }

    }
    String url;
    MediaPlayer mediaPlayer;

}
