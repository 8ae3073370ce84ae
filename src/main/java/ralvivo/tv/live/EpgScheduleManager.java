package ralvivo.tv.live;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tellato.xmedia.acpi.APIXMediaLive;
import com.tellato.xmedia.elements.ElementScheduleInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import mn.ralvivo.tv.live.epg.EpgManager;
import mn.ralvivo.tv.util.DateUtil;

/**
 * <p>
 * Manages the retrieval, caching, and scheduling of EPG (Electronic Program Guide) data
 * for multiple channels, including fetching and storing EPG programs
 * and related schedules.
 * </p>
 */
public final class EpgScheduleManager {
    private static EpgScheduleManager instance;
    /**
     * FIFO queue of channel ids waiting for an EPG fetch, created lazily and kept free of
     * duplicates. The head stays queued until its fetch succeeds.
     */
    private ArrayList<String> channelIds;
    // Handler to manage fetching EPG data
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Message 1 means "fetch the head of the queue". Only one EpgFetchTask runs at a time;
            // while one runs, the check repeats every second.
            if (msg.what == 1) {
                // Get data for the first channel from the fetch queue
                if ((fetchTask != null) && (fetchTask.getStatus() == AsyncTask.Status.RUNNING)) {
                    // If fetch task is running, re-trigger the handler after 1 second
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // An empty queue ends the chain until updateFetchQueue adds a channel.
                    if (!channelIds.isEmpty()) {
                        // The head is not removed here but only after a successful fetch, so a
                        // failed channel is fetched again.
                        String id = channelIds.get(0);
                        fetchTask = new EpgFetchTask(id);
                        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }
    };
    // AsyncTask for fetching EPG data for a specific channel
    private EpgFetchTask fetchTask = null;
    /**
     * Programs per channel id; each successful fetch replaces the whole list.
     */
    HashMap<String, ArrayList<EpgProgram>> epgsByChannel;

    // Nested map to store schedule information by channel ID and date
    private HashMap<String, ArrayList<ElementScheduleInfo>> scheduleInfosByKey;

    /**
     * Private constructor for the singleton pattern.
     * Initializes the maps to store EPG programs and schedule information.
     */
    @SuppressLint("UseSparseArrays")
    private EpgScheduleManager() {
        epgsByChannel = new HashMap<>();
        // Keys are built by joining two strings with "_".
        scheduleInfosByKey = new HashMap<>();
    }

    /**
     * Returns the singleton instance of EpgScheduleManager.
     *
     * @return the instance of EpgScheduleManager.
     */
    public static EpgScheduleManager getInstance() {
        if (instance == null) {
            instance = new EpgScheduleManager();
        }
        return instance;
    }

    /**
     * Updates the queue for fetching EPG data for a specific channel.
     *
     * @param scheduleId the channel ID.
     * @param flag       0 to add, 1 to remove a channel, 2 to clear the list.
     */
    private synchronized void updateFetchQueue(String scheduleId, int flag) {
        // Synchronized because EPG fetches are requested from several callers. Adding a channel
        // already queued still sends a trigger.
        if (channelIds == null) {
            channelIds = new ArrayList<>();
        }
        if (flag == 0) {
            if (!channelIds.contains(scheduleId)) {
                channelIds.add(scheduleId);
            }
        } else if (flag == 1) {
            if (channelIds.contains(scheduleId)) {
                channelIds.remove(scheduleId);
                // Removal sends no trigger; EpgFetchTask posts the next one itself.
                return;
            }
        } else if (flag == 2) {
            channelIds.clear();
            // Drops pending triggers so no fetch starts after the queue is cleared.
            handler.removeMessages(1);
            // If the task is running, cancel it
            if ((fetchTask != null) &&
                    (fetchTask.getStatus() == AsyncTask.Status.RUNNING)) {
                fetchTask.cancel(true);
            }
            return;
        }
        // Trigger the handler asynchronously
        handler.sendEmptyMessage(1);
    }

    /**
     * Checks if the current time is between the start and end times.
     *
     * @param currentTime the current time as a String.
     * @param startTime   the start time as a String.
     * @param endTime     the end time as a String.
     * @return true if the current time is within the range, false otherwise.
     */
    private static boolean isTimeInRange(String currentTime, String startTime, String endTime) {
        // Plain string comparison works because "yyyy-MM-dd HH:mm" is fixed-width and zero-padded,
        // so lexical order is chronological. Both ends are inclusive.
        return startTime.compareTo(currentTime) <= 0 && endTime.compareTo(currentTime) >= 0;
    }

    /**
     * Checks if the current time falls within the time range of a given EpgProgram.
     * This method considers programs that may span midnight (i.e., endTime < startTime).
     *
     * @param program The EpgProgram to be checked.
     * @return true if the current time falls within the start and end time of the given EpgProgram.
     */
    private static boolean isProgramActive(EpgProgram program) {
        // Only a program dated today can be current.
        if (!isToday(program)) {
            return false;
        }

        // Get the current time in the format 'yyyy-MM-dd HH:mm'
        String currentTime = DateUtil.nowFormatted("yyyy-MM-dd HH:mm");

        // Set start time default value to start time of current epg day
        String startTime = program.date + " " + program.startTime;

        // Set end time default value to end time of current epg day
        String endTime = program.date + " " + program.endTime;

        // Check if the end time is earlier than the start time, indicating the EPG program spans midnight
        if (program.endTime.compareTo(program.startTime) < 0) {
            // If the endTime timestamp equals '00:00'
            if (endTime.equals("00:00")) {
                endTime = program.date + " 24:00";
            } else {
                // Parse tomorrow date
                String tomorrow = DateUtil.tomorrowDate("yyyy-MM-dd");
                // Set end time to end time of next epg day
                endTime = tomorrow + " " + program.endTime;
            }
        }
        // For a program crossing midnight, the end moves to tomorrow's date so the range stays
        // ordered. For example, 23:30–00:30 becomes today 23:30 to tomorrow 00:30.
        return isTimeInRange(currentTime, startTime, endTime);
    }

    /**
     * check program date is today date or other ( in the past or future )
     *
     * @param program EPG program data to check
     * @return true - 	program date is today date, false - program date is other date
     */
    private static boolean isToday(EpgProgram program) {
        // Exact string match, so program.date must already be "yyyy-MM-dd". storeEpgPrograms
        // converts timestamp dates to that form.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // Compare the date if program date is equal with current date
        if (!program.date.equals(currentDate)) {
            return false;
        }
        return true;
    }

    /**
     * Retrieves the list of schedules for a channel and date.
     *
     * @param scheduleId the channel ID.
     * @param date       the schedule date.
     * @return ArrayList of ElementScheduleInfo objects.
     */
    public final ArrayList<ElementScheduleInfo> getScheduleInfos(String scheduleId, String date) {
        // Lookup key is "<scheduleId>_<date>".
        String mapKey = scheduleId + "_" + date;
        if (!scheduleInfosByKey.containsKey(mapKey)) {
            return null;
        }
        return scheduleInfosByKey.get(mapKey);
    }

    /**
     * Fetches the list of programs for a specific channel.
     *
     * @param channelId           the channel ID.
     * @param shouldFetchFromServer queue a fetch from the server even if programs are cached.
     * @return ArrayList of EpgProgram objects.
     */
    public final ArrayList<EpgProgram> getEpgPrograms(String channelId, boolean shouldFetchFromServer) {
        // With true, a fetch is always queued and today's cached list is still returned. With
        // false, a fetch is queued only when the cache is missing, empty or stale, and null is
        // returned in that case.
        if (shouldFetchFromServer) {
            // Update fetch queue, and add the channel
            updateFetchQueue(channelId, 0);
        } else if (!epgsByChannel.containsKey(channelId) ||
                (epgsByChannel.get(channelId) == null) || (epgsByChannel.get(channelId).isEmpty())) {
            updateFetchQueue(channelId, 0);
            return null;
        }
        ArrayList<EpgProgram> list = epgsByChannel.get(channelId);
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Refetch if the cached programs are not from today
        if (!isToday(list.get(0))) {
            // The first program's date decides whether the whole list is stale.
            updateFetchQueue(channelId, 0);
            return null;
        }
        return list;
    }

    /**
     * Retrieves the current program for a specific channel.
     *
     * @param channelId the channel ID.
     * @return The current EpgProgram object if found; otherwise, null.
     */
    public final EpgProgram getCurrentProgram(String channelId) {
        // Never queues a fetch; returns the first active program in list order.
        ArrayList<EpgProgram> list = epgsByChannel.get(channelId);
        if (list == null) {
            return null;
        }

        // Iterate through the list of programs
        for (int i = 0; i < list.size(); i++) {
            EpgProgram program = list.get(i);

            // Check if the current time falls within the program's time range
            if (isProgramActive(program)) {
                return program;
            }
        }
        return null;
    }

    /**
     * Position of the program airing now in the channel's list, or -1 when none is.
     *
     * @param channelId the channel ID.
     * @return the index of the current EpgProgram, or -1.
     */
    public final int getCurrentProgramIndex(String channelId) {
        EpgProgram program = getCurrentProgram(channelId);
        return program == null ? -1 : program.index;
    }

    /**
     * Finds the program on the same date that starts closest after the given program ends.
     *
     * @param channelId the channel ID.
     * @param epg       the EPG program to match.
     * @return the next EpgProgram object if found; otherwise, null.
     */
    public final EpgProgram getNextProgram(String channelId, EpgProgram epg) {
        ArrayList<EpgProgram> list = epgsByChannel.get(channelId);
        if ((list == null) || (epg == null)) {
            return null;
        }

        DateUtil.getCurrentTimestamp("yyyy-MM-dd HH:mm");
        // Only programs with the same date string as the given program are candidates.
        Long endTimestamp = DateUtil.parseTimestamp(
                epg.date + " " + epg.endTime, "yyyy-MM-dd HH:mm");
        int minDifference = -1;
        EpgProgram nextEpg = null;

        for (EpgProgram ep : list) {
            // Only consider programs on the same date
            if (ep.date.equals(epg.date)) {
                // Time from the end of the given program to the start of this one
                int difference = (int) (DateUtil.
                        parseTimestamp(ep.date + " " + ep.startTime, "yyyy-MM-dd HH:mm") - endTimestamp);

                // Picks the smallest non-negative gap; -1 means nothing found yet. For a program
                // ending at 10:00, starts at 10:00 (gap 0) and 11:00 (gap 3600000) give the 10:00
                // one. With "<=", equal gaps go to the later list entry.
                if (difference >= 0 && (minDifference == -1 || difference <= minDifference)) {
                    nextEpg = ep;
                    minDifference = difference;
                }
            }
        }

        return nextEpg;
    }

    /**
     * Caches the list of schedules for a specific channel and date.
     *
     * @param channelId the channel ID.
     * @param date the date for the schedule.
     * @param description description of the schedule.
     * @param originalInfos the list of original schedule info to be cached.
     */
    public final void cacheSchedules(String channelId, String date, String description, ArrayList<ElementScheduleInfo> originalInfos) {
        // Nothing is cached unless the list, date and description are all present.
        if ((originalInfos == null) ||
                (originalInfos.isEmpty()) ||
                (TextUtils.isEmpty(date)) ||
                (TextUtils.isEmpty(description))) {
            return;
        }
        // date_description is key
        String mapKey = date + "_" + description;

        // Create a new list to store cached schedule infos
        ArrayList<ElementScheduleInfo> cachedInfos = new ArrayList<>();

        // Iterate through the original infos and cache them
        for (ElementScheduleInfo originalInfo : originalInfos) {
            // Create a new ElementScheduleInfo for caching
            ElementScheduleInfo cachedInfo = new ElementScheduleInfo();

            // Copies into fresh objects, so the cache shares no instances with the caller's list.
            cachedInfo.channelId = originalInfo.channelId;

            // Parse the date if it's a timestamp
            cachedInfo.date = originalInfo.date.contains("-") ? originalInfo.date :
                    DateUtil.formatTimestamp(Long.parseLong(originalInfo.date), "yyyy-MM-dd");

            cachedInfo.description = originalInfo.description;
            cachedInfo.startTime = originalInfo.startTime;
            cachedInfo.endTime = originalInfo.endTime;
            cachedInfo.hasAd = originalInfo.hasAd;
            cachedInfo.hasClock = originalInfo.hasClock;
            cachedInfo.live = originalInfo.live;
            cachedInfo.poster = originalInfo.poster;
            cachedInfo.scheduleId = originalInfo.scheduleId;
            cachedInfo.scheduleName = originalInfo.scheduleName;
            cachedInfo.isCatchUp = originalInfo.isCatchUp;

            // Add the cached ElementScheduleInfo to the list
            cachedInfos.add(cachedInfo);

            EpgManager.getInstance();
            // Inserts into EpgManager only when the scheduleId is not already there, so caching
            // the same day twice adds no duplicates.
            if (!EpgManager.hasProgram(cachedInfo.scheduleId)) {
                EpgManager.getInstance();
                EpgManager.insertProgram(
                        cachedInfo.date + " " + cachedInfo.startTime,
                        cachedInfo.date + " " + cachedInfo.endTime,
                        date,
                        channelId,
                        cachedInfo.scheduleName,
                        cachedInfo.scheduleId,
                        cachedInfo.isCatchUp
                );
            }
        }
        // Store the cached list in the map
        scheduleInfosByKey.put(mapKey, cachedInfos);
    }

    /**
     * Stores the list of programs for an EPG channel.
     *
     * @param channelId the channel ID.
     * @param scheduleInfos the list of schedule infos to be stored.
     */
    public final void storeEpgPrograms(String channelId, ArrayList<ElementScheduleInfo> scheduleInfos) {
        // Null keeps the existing cache. An empty list replaces it, which makes getEpgPrograms
        // return null and queue a refetch.
        if (scheduleInfos == null) {
            return;
        }

        final ArrayList<EpgProgram> programs = new ArrayList<>();
        int id = 0;

        // Iterate through the provided schedule infos
        for (ElementScheduleInfo scheduleInfo : scheduleInfos) {
            // Create a new EpgProgram for each schedule info
            EpgProgram epgProgram = new EpgProgram();
            // Position within this fetch, starting at 0.
            epgProgram.index = id++;

            // Parse the date if it's a timestamp
            epgProgram.date = scheduleInfo.date.contains("-") ? scheduleInfo.date :
                    DateUtil.formatTimestamp(Long.parseLong(scheduleInfo.date), "yyyy-MM-dd");

            epgProgram.scheduleId = scheduleInfo.scheduleId;
            epgProgram.startTime = scheduleInfo.startTime;
            epgProgram.endTime = scheduleInfo.endTime;
            epgProgram.scheduleName = scheduleInfo.scheduleName;
            epgProgram.isCatchUp = scheduleInfo.isCatchUp;
            epgProgram.poster = scheduleInfo.poster;
            epgProgram.description = scheduleInfo.description;
            programs.add(epgProgram);
        }
        // Store the programs in the map, using the channel ID as the key
        epgsByChannel.put(channelId, programs);
    }

    /**
     * Inner class to handle fetching EPG data for a specific channel.
     */
    final class EpgFetchTask extends AsyncTask<Void, Void, ReturnDefaultElement> {
        private String channelId;

        /**
         * Constructor for EpgFetchTask.
         *
         * @param channelId The ID of the channel whose EPG data is to be fetched.
         */
        public EpgFetchTask(String channelId) {
            this.channelId = channelId;
        }

        @Override
        protected final ReturnDefaultElement doInBackground(Void... voids) {
            // Check if the task has been canceled before proceeding
            if (isCancelled()) {
                return null;
            }

            // Initialize API request and fetch the EPG data for the channel
            APIXMediaLive api = new APIXMediaLive();
            // The channel id is sent as a string; the other arguments are passed as-is.
            return api.queryChannelEpgList(String.valueOf(channelId), String.valueOf(0), 0);
        }

        /**
         * On a null or cancelled result, the channel stays at the head of the queue and is retried
         * after 200 ms. On success it is stored, removed from the queue, and the next head starts
         * after 200 ms.
         */
        @Override
        protected final void onPostExecute(ReturnDefaultElement result) {
            // Check if the task has been canceled or the result is null
            if (isCancelled() || result == null) {
                // Retry the queue after a short delay
                handler.sendEmptyMessageDelayed(1, 200);
                return;
            }

            // Store the fetched EPG programs in local storage
            storeEpgPrograms(channelId, result.schedules);

            // Update the fetch queue and send a message to the handler
            updateFetchQueue(channelId, 1);
            handler.sendEmptyMessageDelayed(1, 200);

            // Call the superclass implementation of onPostExecute
            super.onPostExecute(result);
        }
    }

    /**
     * Class to hold EPG program data.
     */
    public static final class EpgProgram {
        /**
         * Fields default to "" so string comparisons never see null. storeEpgPrograms leaves
         * channelId and status at these defaults.
         */
        public int index = 0;
        public String scheduleId = "";
        public String channelId = "";
        public String date = "";
        public String startTime = "";
        public String endTime = "";
        public String scheduleName = "";
        public String poster = "";
        public String status = "";
        public String description = "";
        public String isCatchUp = "";
    }
}
