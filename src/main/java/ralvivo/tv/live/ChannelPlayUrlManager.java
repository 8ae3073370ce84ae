package ralvivo.tv.live;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tellato.xmedia.acpi.APIXMediaPlay;
import com.tellato.xmedia.elements.ElementChannelInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.HashMap;

import mn.ralvivo.tv.MainApplication;
import mn.ralvivo.tv.util.DeviceUtils;
import mn.ralvivo.tv.util.Logger;

/**
 * Walks the repository's channel list one channel at a time, requesting play authorization for
 * each and storing the result by channel id. The next channel is started only from a successful
 * PlayAuthTask.
 */
public final class ChannelPlayUrlManager {
    private static ChannelPlayUrlManager instance;
    HashMap<String, ReturnDefaultElement> channelPlayUrls;
    PlayAuthTask playAuthTask;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {

        }
    };

    /**
     * Starts at -1 so the first increment points at index 0.
     */
    int currentIndex = -1;

    Runnable playRunnable = new Runnable() {
        @Override
        public final void run() {
            if (DeviceUtils.isNetworkConnected(MainApplication.appContext)) {
                currentIndex++;
                // Stops once past the last channel; only startPlayback() restarts the walk.
                if (currentIndex == ChannelRepository.getInstance().channels.size()) {
                    return;
                } else {
                    // Fetch the play URL for the current channel
                    ElementChannelInfo channelInfo =
                            ChannelRepository.getInstance().channels.get(currentIndex).channelInfo;

                    // Log the channel name for debugging
                    Logger.debug("ChannelPlayUrlUtil", "startTask-->" + channelInfo.channelName);

                    // Cancel the existing task if it's running
                    if (playAuthTask != null) {
                        if (playAuthTask.getStatus() == AsyncTask.Status.RUNNING) {
                            // Keeps a single authorization request in flight.
                            playAuthTask.cancel(true);
                        }
                    }

                    // Create and execute a new PlayAuthTask
                    playAuthTask = new PlayAuthTask(channelInfo);
                    // The channel's scheduleId becomes scheduleId[0] in doInBackground.
                    playAuthTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, channelInfo.scheduleId);
                }
            } else {
                // Retry after a delay if no network
                handler.postDelayed(playRunnable, 1000);
            }
        }
    };

    public static ChannelPlayUrlManager getInstance() {
        if (instance == null) {
            instance = new ChannelPlayUrlManager();
        }

        return instance;
    }

    /**
     * Retrieves the ReturnDefaultElement for a specific channel ID.
     *
     * @param channelId The ID of the channel for which the play URL is needed.
     * @return The ReturnDefaultElement containing the play URL for the
     * specified channel, or null if not available.
     */
    public final ReturnDefaultElement getPlayElement(String channelId) {
        // Null check for channelPlayUrls map
        if (channelPlayUrls != null) {
            // Returns null until startPlayback() has created the map, and for channels not yet
            // reached.
            return channelPlayUrls.get(channelId); // Retrieve the play element
        } else {
            return null; // No data available for the specified channel
        }
    }


    /**
     * Restarts fetching the play URLs for all channels in the repository.
     */
    public final void startPlayback() {
        // Resets the walk to the first channel. Existing map entries stay until they are
        // overwritten.
        currentIndex = -1;
        if (playAuthTask != null) {
            playAuthTask.cancel(true);
        }
        // Initialize the channel play URLs map
        if (channelPlayUrls == null) {
            channelPlayUrls = new HashMap<>();
        }

        // Schedule fetching for the first channel
        handler.removeCallbacks(playRunnable);
        handler.postDelayed(playRunnable, 1000);
    }

    /**
     * Drops every stored element and restarts the walk, so nothing authorised before a sign-out
     * can still be played from the cache.
     */
    public final void reset() {
        if (channelPlayUrls != null) {
            channelPlayUrls.clear();
        }
        startPlayback();
    }

    /**
     * PlayAuthTask is an AsyncTask that fetches play authorization for a specific schedule.
     */
    public final class PlayAuthTask extends AsyncTask<String, Void, ReturnDefaultElement> {

        private ElementChannelInfo channelInfo;

        /**
         * Constructs a new PlayAuthTask with the specified channel information.
         *
         * @param channelInfo The channel information.
         */
        public PlayAuthTask(ElementChannelInfo channelInfo) {
            this.channelInfo = channelInfo;
        }

        @Override
        protected final ReturnDefaultElement doInBackground(String... scheduleId) {
            // Check if the task has been canceled.
            if (isCancelled()) {
                return null;
            }

            // Fetch the play authorization for the given schedule ID.
            APIXMediaPlay apiRequest = new APIXMediaPlay();
            return apiRequest.playAuth(scheduleId[0], "live", "");
        }

        @Override
        protected final void onPostExecute(ReturnDefaultElement result) {
            // Proceed only if the task has not been canceled and the result is not null.
            if (!isCancelled() && result != null) {
                // A null or cancelled result posts nothing, which ends the walk until
                // startPlayback() runs again.
                handler.post(playRunnable);
                // Store the result in the channelPlayUrls map, using the channel ID as the key.
                channelPlayUrls.put(channelInfo.channelId, result);
                super.onPostExecute(result);
            }
        }
    }
}
