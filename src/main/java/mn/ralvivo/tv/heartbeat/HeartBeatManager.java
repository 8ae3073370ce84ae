/*
 * Runs a repeating heartbeat call against the media API and reacts to the code it returns. start
 * sets running, stores the listener, clears the saved limit time and user, and posts message 0;
 * the handler then launches a fresh HeartBeatTask on the thread pool. A null result or code 0
 * posts message 0 again after 180000 ms, while any nonzero code ends the loop, and codes 1063,
 * 6011 and 6012 also save the current time and user id and call the listener. stop clears running
 * and drops pending messages. isWithinLimit measures elapsed seconds from the saved time against
 * the saved duration.
 */
package mn.ralvivo.tv.heartbeat;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.tellato.xmedia.acpi.APIXMediaBase;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.text.ParseException;

import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.Logger;

public final class HeartBeatManager {
	
	/**
	 * Created lazily by getInstance; every later call returns this same object.
	 */
	private static HeartBeatManager instance;
	private boolean running = false;
	private HeartBeatListener listener;
	
	private HeartBeatTask task;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A tick that arrives after stop is dropped, so no new task starts.
			if(!running) {
				return;
			}
			
			// An AsyncTask runs only once, so each tick makes a new one; a still-running previous
			// call is cancelled first.
			if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
			
			task = null;
			task = new HeartBeatTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	};
	
	private HeartBeatManager() { }
	
	public static HeartBeatManager getInstance() {
		if(instance == null) {
			instance = new HeartBeatManager();
		}
		
		return instance;
	}
	
	public static boolean isWithinLimit() {
		Long sysLimitUserTime = SharedSettings.getInstance().getPlayerLimitTime();
		
		// A saved time of 0, as written by start, means no limit is in force.
		if (sysLimitUserTime == 0) { // no need show
			return false;
		}
		
		int sysLimitDuration = SharedSettings.getInstance().getPlayerLimitDuration();
		// Duration is stored in minutes; e.g. 5 becomes 300 seconds, so an interval of 120 returns
		// true and 400 returns false.
		sysLimitDuration = sysLimitDuration * 60;
		
		int intervalSeconds = 0;
		try {
			long currentTime = System.currentTimeMillis();
			intervalSeconds = DateUtil.secondsBetween(sysLimitUserTime, currentTime, "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Logger.debug("11111111111111111","interval:" + intervalSeconds +
				"limitTime:" + sysLimitUserTime +
				"sysLimitDuration" + sysLimitDuration);
		
		// A parse failure leaves the interval at 0, which also returns false.
		if(intervalSeconds == 0) {
			return false;
		}else {
			return intervalSeconds <= sysLimitDuration;
		}
	}
	
	public final void start(HeartBeatListener listener) {
		running = true;
		
		this.listener = listener;
		
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
		
		SharedSettings.getInstance().setPlayerLimitTime((long) 0);
		SharedSettings.getInstance().setPlayerLimitUser("");
	}
	
	public final void stop() {
		running = false;
		
		handler.removeMessages(0);
	}
	
	final class HeartBeatTask extends AsyncTask<Object, Object, ReturnDefaultElement> {
		@Override
		protected ReturnDefaultElement doInBackground(Object... params) {
			if (isCancelled()) {
				return null;
			}
			
			APIXMediaBase api = new APIXMediaBase();
			return api.postHeartBeat();
		}
		
		@Override
		protected void onPostExecute(ReturnDefaultElement result) {
			if (isCancelled()) {
				return;
			}
			
			// Only 6011 shows the additional screen button and calls onLocked; 1063 and 6012 hide
			// it and call onStopped.
			if (result != null && result.resultCode != 0) {
				if (result.resultCode == 1063) {
					SharedSettings.getInstance().setPlayerLimitTime(System.currentTimeMillis());
					SharedSettings.getInstance().setPlayerLimitUser(SharedSettings.getInstance().getUserUserid());
					SharedSettings.getInstance().setShowAdditionalScreenButton(false);
					if(listener != null) {
						listener.onStopped();
					}
				}
				else if (result.resultCode == 6011) {
					SharedSettings.getInstance().setPlayerLimitTime(System.currentTimeMillis());
					SharedSettings.getInstance().setPlayerLimitUser(SharedSettings.getInstance().getUserUserid());
					SharedSettings.getInstance().setShowAdditionalScreenButton(true);
					if(listener != null) {
						listener.onLocked();
					}
				}
				else if (result.resultCode == 6012) {
					SharedSettings.getInstance().setPlayerLimitTime(System.currentTimeMillis());
					SharedSettings.getInstance().setPlayerLimitUser(SharedSettings.getInstance().getUserUserid());
					SharedSettings.getInstance().setShowAdditionalScreenButton(false);
					if(listener != null) {
						listener.onStopped();
					}
				}
			}
			else {
				// Schedule the next heartbeat in three minutes
				handler.sendEmptyMessageDelayed(0, 180000);
				SharedSettings.getInstance().setShowAdditionalScreenButton(false);
			}
			
			super.onPostExecute(result);
		}
	}
	
	public interface HeartBeatListener {
		void onLocked();
		void onStopped();
	}

}
