/*
 * Singleton that counts seconds of playback for one content item and reports the running total to
 * the server. A CountDownTimer ticks every second but raises timeCount only while counting is
 * true. resume sets the flag and starts the timer when the count is zero, and pause clears the
 * flag and posts the total in a background AsyncTask. start records the content, session and play
 * code, and resets the count when the content id changes, so call it before resume.
 */
package mn.ralvivo.tv.heartbeat;

import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.tellato.xmedia.acpi.APIXMediaPlay;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import mn.ralvivo.tv.util.Logger;

public class PlayDurationTracker {

    private static final String TAG = "f";
    private static PlayDurationTracker instance;

    private int timeCount = 0;
    public boolean counting = false;
    private String contentId = "";
    private String sessionId = "";
    private String playCode = "";
    private TimeCounter timeCounter = new TimeCounter();

    private static DurationPostTask postTask;

    private PlayDurationTracker() {
    }

    public static PlayDurationTracker getInstance() {
        if (instance == null) {
            instance = new PlayDurationTracker();
        }
        return instance;
    }

    private void postDuration(String duration) {
        // A post still in flight is cancelled before the new one, so only the latest total is
        // reported.
        if (postTask != null && postTask.getStatus() == AsyncTask.Status.RUNNING) {
            postTask.cancel(true);
        }
        postTask = new DurationPostTask();
        // The order must match playDurationRecord's arguments. The duration is the total since the
        // last reset, not since the last pause, because pause never clears timeCount.
        String[] params = {contentId, sessionId, playCode, duration};
        postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    final class DurationPostTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] params){
            String[] values = (String[]) params;
            if (isCancelled())
                return null;
            APIXMediaPlay api = new APIXMediaPlay();
            return api.playDurationRecord(values[0], values[1], values[2], values[3], "1");
        }

        @Override
        protected final void onPostExecute(Object obj) {
            ReturnDefaultElement result = (ReturnDefaultElement) obj;
            if (!isCancelled() && result != null && result.resultCode == 0) {
                Logger.debug(TAG, "****** Post duration >>> mContentId:" + contentId + " ******");
                Logger.debug(TAG, "****** Post duration >>> mTimeCount:" + timeCount + " ******");
            }
        }
    }

    public final class TimeCounter extends CountDownTimer {
        public TimeCounter() {
            // With Long.MAX_VALUE as the length the timer keeps ticking every 1000 ms and does not
            // finish on its own.
            super(Long.MAX_VALUE, 1000);
        }

        @Override
        public final void onFinish() {
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            if (counting) timeCount++;
        }
    }

    public final void start(String contentId, String sessionId, String playCode) {
        Logger.debug(TAG, "start >>> contentId:" + contentId);
        Logger.debug(TAG, "start >>> mContentId:" + this.contentId);
        Logger.debug(TAG, "start >>> playCode:" + playCode);
        if (!this.contentId.equals(contentId)) {
            reset();
        }

        this.contentId = contentId;
        this.sessionId = sessionId;
        this.playCode = playCode;
    }

    public final void resume() {
        counting = true;
        // The timer is restarted only from a zero count, after a reset or on first use; otherwise
        // it is already ticking and the counting flag alone resumes the count.
        if (timeCount == 0) {
            timeCounter.cancel();
            timeCounter.start();
        }
    }

    public final void pause() {
        counting = false;
        if (timeCount > 0) {
            postDuration(String.valueOf(timeCount));
        }
    }

    public final void reset() {
        // Clears content id, play code and count but keeps sessionId, and stops the timer;
        // onFinish is empty, so calling it has no effect.
        if (timeCounter == null) return;

        contentId = "";
        playCode = "";
        timeCount = 0;
        timeCounter.cancel();
        timeCounter.onFinish();
    }
}
