/*
 * Keeps the live channel list current on a timer. refreshRunnable waits for a network connection,
 * retrying every second, then starts a ChannelListFetchTask on the thread pool. The task's
 * onPostExecute stores a changed list in ChannelRepository, clears and restarts the play-URL walk,
 * and queues an EPG fetch for each channel. Every outcome re-posts refreshRunnable: five minutes
 * after a failed or empty result, refreshIntervalMillis after a good one. Within this class
 * refreshRunnable only re-posts itself, so a caller must set context and post it the first time.
 */
package ralvivo.tv.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tellato.xmedia.acpi.APIXMediaLive;
import com.tellato.xmedia.elements.ElementChannelInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.alnora.crypto.keys.Md5Util;

import mn.ralvivo.tv.util.DeviceUtils;
import mn.ralvivo.tv.util.Logger;

public final class ChannelDataManager {
    private static ChannelDataManager instance;
    ChannelListFetchTask listFetchTask;
    public Context context;
    /**
     * Refresh interval in milliseconds.
     */
    public int refreshIntervalMillis = 60*60*1000;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * instance. It only runs posted callbacks, because handleMessage ignores every message.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    // Runnable for refresh task
    public Runnable refreshRunnable = new Runnable() {
        public void run() {
            if (DeviceUtils.isNetworkConnected(context)) {
                Logger.debug("ChannelDataUtil", "***************** startTask *****************");
                if (listFetchTask != null) {
                    // Only a task that is actually running is cancelled; a finished task is simply
                    // replaced by the new one below.
                    if (listFetchTask.getStatus() == AsyncTask.Status.RUNNING) {
                        listFetchTask.cancel(true);
                    }
                }
                // Start ChannelListFetchTask
                listFetchTask = new ChannelListFetchTask();
                listFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Without a network connection nothing is fetched, and the check repeats after
                // 1000 ms.
                handler.postDelayed(refreshRunnable, 1000);
            }
        }
    };

    public static ChannelDataManager getInstance() {
        if (instance == null) {
            instance = new ChannelDataManager();
        }
        return instance;
    }

    /**
     * AsyncTask for fetching the channel list from API.
     */
    final class ChannelListFetchTask extends AsyncTask<Void, Void, ReturnDefaultElement> {

        @Override
        protected final ReturnDefaultElement doInBackground(Void... params) {
            //Query all channel
            APIXMediaLive api = new APIXMediaLive();
            return api.queryAllChannel(0, -1, null);
        }

        @Override
        protected final void onPostExecute(ReturnDefaultElement result) {
            // Any resultCode other than 0 is treated as a failure.
            if ((result == null) || (
                    result.resultCode != 0)) {
                Logger.debug("ChannelDataUtil",
                        "(result == null) || (result.resultCode != XMediaErrorCode.CODE_SUCCESS)");
                // Clearing every pending callback first keeps at most one refresh queued; 300000
                // ms is five minutes.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(refreshRunnable, 300000);
            } else {
                if ((result.channels == null) || (result.channels.isEmpty())) {
                    Logger.debug("ChannelDataUtil", "(result.channels == null) || (result.channels.isEmpty())");
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(refreshRunnable, 300000);
                } else {
                    // Check if the channel list has changed
                    boolean sameChannelId = false;
                    // The stored value is an MD5 of the whole result's toString(), so any change
                    // in the response counts as a new list. An empty stored value, as on the first
                    // run, always counts as changed.
                    if (!(TextUtils.isEmpty(ChannelRepository.getInstance().lastChannelId))) {
                        if (ChannelRepository.getInstance().lastChannelId.equals(
                                Md5Util.md5(result.toString()))) {
                            sameChannelId = true;
                        }
                    }
                    if (!sameChannelId) {
                        // Update the last channel ID hash
                        ChannelRepository.getInstance().lastChannelId =
                                Md5Util.md5(result.toString());
                        // Update the channel list in the repository
                        ChannelRepository.getInstance().setChannels(result.channels);

                        // Start fetching play URLs for the new channel list
                        ChannelPlayUrlManager playUrlManager = ChannelPlayUrlManager.getInstance();
                        // Cached play elements are dropped before the walk restarts, so entries
                        // for channels no longer in the list cannot survive.
                        if (playUrlManager.channelPlayUrls != null) {
                            playUrlManager.channelPlayUrls.clear();
                        }
                        ChannelPlayUrlManager.getInstance().startPlayback();

                        // Load EPG data for each channel if needed
                        if (result.channels != null) {
                            // Passing true queues a server fetch for every channel even when EPG
                            // data is cached. The queue skips IDs already waiting.
                            for (ElementChannelInfo channelInfo : result.channels) {
                                if ((channelInfo != null) && (!TextUtils.isEmpty(channelInfo.channelId))) {
                                    EpgScheduleManager
                                            .getInstance()
                                            .getEpgPrograms(channelInfo.channelId, true);
                                }
                            }
                        }
                    }
                    
                    // This runs whether or not the list changed. With the default interval,
                    // 60*60*1000 = 3,600,000 ms, the next refresh comes one hour later.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(refreshRunnable, refreshIntervalMillis);
                    super.onPostExecute(result);
                }
            }
        }
    }
}
