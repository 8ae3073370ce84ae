/*
 * Plays one stream URL on a surface view with MediaPlayer and restarts it after errors and stalls.
 * prepareRunnable reads url, creates the surface holder and player on first use, then resets and
 * prepares asynchronously. onPrepared starts looping playback and duration tracking, and begins a
 * one-second position poll in progressHandler. That poll shows loading while the position does not
 * move and restarts the stream after repeated stalls. handleError and stopPlayback release the
 * player, so the next prepare builds a new one.
 */
package mn.ralvivo.tv.home.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;

import java.io.IOException;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.heartbeat.PlayDurationTracker;
import mn.ralvivo.tv.playtimeout.PlayTimeoutMonitor;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.OTTSurfaceView;

public final class VideoPlayer {

	// Context
	public Context context;
	
	public OTTSurfaceView surfaceView;

	private ImageView loadingView;

    // Info text view
	public TextView infoView;

	private TextView hintView;
	
	// SurfaceHolder
	SurfaceHolder holder;

	// Player instance
	MediaPlayer mediaPlayer = null;
	
	// Store current stream URL here
	public String url = "";

	// Store current content id here
	public String contentId = "";

	// Store current category id here
	public String categoryId = "";
	
	public Handler handler = new Handler();

	/**
	 * Runs once for each start or restart. The holder and its callback are created only once, the
	 * player only when it is null, and the visibility line undoes the GONE set by handleError.
	 */
	public Runnable prepareRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (holder == null) {
				holder = surfaceView.getHolder();
				holder.setKeepScreenOn(true);
				holder.addCallback(surfaceCallback);
			}

			surfaceView.setVisibility(View.VISIBLE);

			if (mediaPlayer == null) {
				// Initialize the MediaPlayer
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
				mediaPlayer.setOnPreparedListener(preparedListener);
				mediaPlayer.setOnCompletionListener(completionListener);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setOnInfoListener(infoListener);

				mediaPlayer.setScreenOnWhilePlaying(true);
			}

			// MediaPlayer accepts setDataSource only in its idle state, so reset comes first for a
			// player that already had a source.
			try {
				// Reset MediaPlayer, set data source and prepare async
				mediaPlayer.reset();
				mediaPlayer.setDisplay(holder);
				mediaPlayer.setDataSource(url);
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				// Failures are only logged; the player stays unprepared, and no retry is scheduled
				// from here.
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

	// MediaPlayer events
	MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
		
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}
	};

	MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Releases the player first, then queues a fresh prepare. Removing any queued run
			// before posting leaves only one restart pending.
			handleError();

			handler.removeCallbacks(prepareRunnable);
			handler.post(prepareRunnable);

			return false;
		}
	};

	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mediaplayer) {
			// Clears the placeholder background set in the constructor and by handleError so the
			// video shows through.
			surfaceView.setBackgroundColor(Color.TRANSPARENT);

			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
			
			mediaPlayer.setLooping(true);

			// Polling restarts from an empty queue with both counters at zero, so the previous
			// stream's position cannot count toward a stall.
			progressHandler.removeMessages(0);
			stallCount = 0;
			lastPosition = 0;
			progressHandler.sendEmptyMessageDelayed(0, 1000);

			// Log PlayDuration
			PlayDurationTracker.getInstance().start(categoryId, "live", contentId);
			PlayDurationTracker.getInstance().resume();
			
			// Turned back on here after handleError turned it off.
			PlayTimeoutMonitor.getInstance().enabled = true;
		}
	};

	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			showLoading();
		}
	};

	MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
		
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Any info event is taken as progress and hides both the loading and info views.
			hideLoading();
			hideInfo();
			
			return false;
		}
	};

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		// Callback for when surface is created
		@Override
		public void surfaceCreated(SurfaceHolder surfaceholder) {
			// Attaches the player when the surface becomes ready; this covers a surface created
			// after prepareRunnable already set the display.
			if (mediaPlayer != null) {
				// Set video surface holder to MediaPlayer
				mediaPlayer.setDisplay(surfaceView.getHolder());
			}
		}

		// Callback for when surface format or size changes
		@Override
		public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		}

		// Callback for when surface is destroyed
		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		}
	};

	public VideoPlayer(Context context, View surfaceView, View infoView, View loadingView, View hintView) {
		this.context = context;
		this.surfaceView = (OTTSurfaceView) surfaceView;
		
		this.surfaceView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.color_1d1e1e));
		
		this.infoView = (TextView) infoView;

		this.loadingView = (ImageView) loadingView;
		
		// For theme values other than 0 and 1, the image view is left unchanged.
		if(ThemeStyle.theme == 0) {
			this.loadingView.setImageResource(R.drawable.animation_loading);
		} else if(ThemeStyle.theme == 1) {
			this.loadingView.setImageResource(R.drawable.animation_loading_red);
		}

		this.hintView = (TextView) hintView;
	}

	public final void showLoading() {
		if (loadingView != null) {
			AnimationUtil.startAnimation(loadingView);
		}
	}

	public final void hideLoading() {
		if (loadingView != null) {
			AnimationUtil.stopAnimation(loadingView);
		}
		
		// The hint view is hidden along with the loading animation.
		ViewUtil.hide(hintView);
	}

	// Hide info text
	public final void hideInfo() {
		if (infoView != null)
			infoView.setVisibility(View.GONE);
	}

	// 播放错误处理
	public final void handleError() {
		// The timeout monitor is turned off here; onPrepared turns it back on after a successful
		// restart.
		PlayTimeoutMonitor.getInstance().enabled = false;
		
		surfaceView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_1d1e1e));
		
		surfaceView.setVisibility(View.GONE);
		
		stopPlayback();
	}
	
	// Stop and release the MediaPlayer
	final void stopPlayback() {
		// Clears queued polls and prepares first, so nothing already queued touches the released
		// player. Restart paths post prepareRunnable afterwards.
		progressHandler.removeMessages(0);
		handler.removeCallbacks(prepareRunnable);
		
		if (mediaPlayer != null) {
			// stop runs only while playing, but release runs in any state. The field is then
			// nulled so the next prepare creates a new player.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}

			mediaPlayer.release();
			mediaPlayer = null;
			
			// Log PlayDuration
            if (!TextUtils.isEmpty(categoryId) && !TextUtils.isEmpty(contentId)) {
                // Pauses tracking only when both ids are set; they are the same ids onPrepared
                // passes to start.
                PlayDurationTracker.getInstance().pause();
            }
		}
	}
	
	/**
	 * stallCount counts consecutive polls whose position did not move, and lastPosition is the
	 * position read at the previous poll.
	 */
	int stallCount = 0;
	int lastPosition = 0;
	
	// Checks the playback position every second; shows loading while stalled and restarts after repeated stalls
	@SuppressLint("HandlerLeak")
	Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayer == null) {
				// Keeps ticking while no player exists; onPrepared restarts polling from a clean
				// queue in any case.
				progressHandler.sendEmptyMessageDelayed(0, 1000);
				return;
			}

			int position = mediaPlayer.getCurrentPosition();
			if (position == lastPosition) {
				// The post-increment lets counts 0, 1 and 2 pass, so three unchanged polls show
				// loading. The fourth, about four seconds after progress stopped, restarts the
				// stream.
				if (stallCount++ < 3) {
					showLoading();
				} else {
					// stopPlayback removes queued ticks and none is re-queued here; onPrepared
					// starts polling again once the new stream is prepared.
					stopPlayback();

					handler.removeCallbacks(prepareRunnable);
					handler.post(prepareRunnable);
					
					stallCount = 0;
					hideLoading();
					return;
				}
			} else {
				// Any movement resets the count, so only consecutive stalls lead to a restart.
				stallCount = 0;
				hideLoading();
			}
			lastPosition = position;

			progressHandler.sendEmptyMessageDelayed(0, 1000);
		}
	};
}
