/*
 * Drives an EPG panel that has a date bar and a program list for one channel. The constructor
 * builds seven date slots (day offsets -4 to 2) and blocks focus in both grids. Focusing a slot
 * calls selectDate, which shows schedules cached in EpgScheduleManager under the key date+offset.
 * If none are cached, it may show the channel's todayProgram and then starts an EpgLoadTask; that
 * task's result is cached under the same key and shown back on the UI thread. Down from the bar
 * moves focus into the program list, and Up from the list's top item returns it. Clicking a
 * program either starts the player with a timeshift bundle or opens a purchase or rental dialog.
 */
package ralvivo.tv.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaLive;
import com.tellato.xmedia.elements.ElementChannelInfo;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementScheduleInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import mn.ralvivo.tv.common.ChannelEntry;
import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.dialog.NotPurchaseDialog;
import mn.ralvivo.tv.dialog.RentalDialog2;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;
import mn.ralvivo.tv.view.ATVVerticalGridView;
import mn.ralvivo.tv.vod.ATVGlobalPlayerActivity;

public final class LiveEpgController {

    Activity activity;
    View     rootView;

    TextView                channelNameView;
    ATVHorizontalGridView   timeGridView;
    ATVVerticalGridView     programGridView;
    ArrayList<ElementScheduleInfo>  programs;
    private EpgTimeAdapter   timeAdapter;
    private EpgAdapter       programAdapter;
    ChannelEntry    channel;
    private EpgLoadTask   loadTask;

    /**
     * Kept in the same "dd/MM" form as TimeSlot.displayDate, and used as the first part of the
     * cache key.
     */
    String  selectedDate = "";
    /**
     * Starts at 0 (today). Because of this, focusing the today slot for the first time does not
     * trigger onTimeSelected's reload; today's programs only appear after selectDate is called
     * directly.
     */
    int     timeOffset = 0;
    /**
     * Index of the offset-0 slot in the bar. Offsets run -4..2, so offset 0 lands at index 0 + 4 =
     * 4.
     */
    int     selectedTimeIndex = 4;

    /**
     * Binds the EPG views found in the given root view.
     * @param activity
     * @param rootView
     */
    public LiveEpgController(Activity activity, View rootView) {
        this.activity  = activity;
        this.rootView  = rootView;
        this.programs  = new ArrayList<ElementScheduleInfo>();

        channelNameView = (TextView)this.rootView.findViewById(R.id.live_channel_name);
        timeGridView    = (ATVHorizontalGridView)this.rootView.findViewById(R.id.live_epg_time_gridview);
        programGridView = (ATVVerticalGridView)this.rootView.findViewById(R.id.live_epg_gridview);

        // Neither grid can take focus until it is unblocked. onEpgDown unblocks the program grid,
        // and TimeGridFocusTask unblocks the date bar.
        timeGridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        programGridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        setupTimeBar();

        selectedDate = DateUtil.formatDateOffsetDays(0, "dd/MM");
    }

    /**
     * Setup time bar items
     */
    private void setupTimeBar() {
        ArrayList<EpgTimeAdapter.TimeSlot>  timeList = new ArrayList<EpgTimeAdapter.TimeSlot>();
        // Seven iterations with i = -4..2, so slot index = i + 4. For example, i = -2 becomes slot
        // 2.
        for (int i = -4; i < 3; i++) {
            EpgTimeAdapter.TimeSlot timeSlot = new EpgTimeAdapter.TimeSlot();
            String displayDate  = DateUtil.formatDateOffsetDays(i, "dd/MM");
            // The weekday label comes from the same offset formatted as yyyy-MM-dd. It is stored
            // in fullDate, which the adapter shows in weekView.
            String label = DateUtil.getWeekdayName(activity, DateUtil.formatDateOffsetDays(i, "yyyy-MM-dd"));

            timeSlot.displayDate = displayDate;
            timeSlot.fullDate    = label;

            timeSlot.offset = i;
            timeList.add(timeSlot);
        }

        timeAdapter = new EpgTimeAdapter(activity, timeList, timeListener);
        timeGridView.setAdapter(timeAdapter);
    }

    /**
     * UI: setup epg program items
     * @param schedules
     */
    private void showPrograms(ArrayList<ElementScheduleInfo> schedules) {
        programs.clear();
        programs.addAll(schedules);

        int playIndex = -1;
        // The current-program index is looked up only for today's offset. Other days keep -1, so
        // the list scrolls to its top.
        if (timeOffset == 0) {
            playIndex = EpgScheduleManager.getInstance().getCurrentProgramIndex(channel.channelInfo.channelId);
        }

        Logger.debug("Tan", "mCurrentTimeOffset===>" + timeOffset);
        Logger.debug("Tan", "playIndex===>" + playIndex);
        // The adapter is created on the first result and reused afterwards. Later loads only swap
        // its items and play index.
        if (programAdapter == null) {
            programAdapter = new EpgAdapter(activity, schedules, playIndex, programListener);
            programGridView.setAdapter(programAdapter);
        } else {
            programAdapter.updateItems(schedules, playIndex);
        }

        // Runs after every create or update, passing the index of the selected date slot along
        // with the channel info.
        programAdapter.setCurrentChannel(selectedTimeIndex, channel.channelInfo);

        if (playIndex != -1) {
            programGridView.scrollToPosition(playIndex);
        } else {
            programGridView.scrollToPosition(0);
        }
    }

    /**
     * Load epg program items
     * @param date
     * @param offset
     */
    private void loadPrograms(String date, int offset) {
        // cancel previous task.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(true) interrupts the running request. AsyncTask then skips onPostExecute, so
            // a stale day's result is never shown over the newly selected one.
            loadTask.cancel(true);
        }

        loadTask = new EpgLoadTask(this.channel.channelInfo.channelId, offset, date);
        // Running on a new cached thread pool keeps the load from queueing behind other AsyncTasks
        // on the default serial executor.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Select epg programs with specified date/offset
     * @param date
     * @param offset
     */
    void selectDate(String date, int offset) {
        // Does nothing until channel has been assigned, because every path below reads
        // channel.channelInfo.
        if (this.channel == null) {
            return;
        }

        this.selectedDate   = date;
        this.timeOffset     = offset;

        ElementChannelInfo channelInfo = channel.channelInfo;

        // The cache key is the date string followed by the offset. For example, "dd/MM" with
        // offset -2 becomes "dd/MM-2", and offset 0 becomes "dd/MM0".
        ArrayList<ElementScheduleInfo> schedules = EpgScheduleManager.getInstance()
                .getScheduleInfos(channelInfo.channelId, date + offset);
        if (schedules == null) {
            // check today's program
            if (offset == 0) {
                // For today, the channel's todayProgram is cached and shown at once. The load
                // below still runs, and its result replaces this list when it arrives.
                if (channelInfo.todayProgram != null) {
                    schedules = channelInfo.todayProgram;
                    EpgScheduleManager.getInstance().cacheSchedules(
                            channelInfo.channelName,
                            channelInfo.channelId,
                            date + offset,
                            schedules);
                    showPrograms(schedules);
                }
            }

            loadPrograms(date, offset);
        } else {
            showPrograms(schedules);
        }
    }

    private EpgTimeAdapter.TimeSelectListener  timeListener = new EpgTimeAdapter.TimeSelectListener() {
        @Override
        public void onTimeSelected(int position, EpgTimeAdapter.TimeSlot timeSlot) {
            // Repeated focus on the slot already selected, or any slot with the same offset,
            // neither reloads nor changes selectedTimeIndex.
            if (timeOffset == timeSlot.offset) {
                // same date, do nothing
                return;
            }
            selectedTimeIndex = position;
            selectedDate = timeSlot.displayDate;
            timeOffset = timeSlot.offset;
            selectDate(selectedDate, timeOffset);
        }

        @Override
        public void onEpgDown() {
            // With no programs loaded, Down is still consumed by the adapter, so focus stays on
            // the date bar.
            if (programs.isEmpty()) {
                return;
            }

            // Unblocks the program grid before requesting focus. While it is blocked, its items
            // cannot receive focus.
            programGridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            ViewUtil.requestFocusSafely(programGridView);
        }
    };

    /**
     * define epg list interface.
     */
    private EpgAdapter.EpgItemListener programListener = new EpgAdapter.EpgItemListener() {

        @Override
        public void onEpgItemClicked(ElementScheduleInfo schedule) {
            ViewUtil.hide(rootView);

            SharedSettings.getInstance();
            // With timeshift enabled, the schedule is played directly. Start and end times are
            // each built as the schedule's date, a space, and the time.
            if (SharedSettings.isUserTimeshift()) {
                Context context = activity;
                String scheduleName = schedule.scheduleName;
                String tvShowId     = schedule.scheduleId;
                String startTime    = schedule.date + " " + schedule.startTime;
                String endTime      = schedule.date + " " + schedule.endTime;
                String channelId    = channel.channelInfo.channelId;

                ElementContentInfo vodContent = new ElementContentInfo();
                // The content name is filled from the schedule name only when the content has no
                // name and the schedule name is not empty.
                if (TextUtils.isEmpty(vodContent.name) && !TextUtils.isEmpty(scheduleName)) {
                    vodContent.name = scheduleName;
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("contentId", "");
                bundle.putSerializable("vodContent", vodContent);

                bundle.putInt("episodeIndex", -1);

                bundle.putString("playUrl", "");
                bundle.putString("scheduleId", tvShowId);
                bundle.putString("startTime", startTime);
                bundle.putString("endTime", endTime);
                bundle.putString("channelId", channelId);

                Intent intent = new Intent(context, ATVGlobalPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("playBundle", bundle);
                context.startActivity(intent);
                return;
            }

            SharedSettings.getInstance();
            // Any pay plan other than "postpaid" gets NotPurchaseDialog, whose callbacks do
            // nothing. "postpaid" gets the rental dialog, whose purchaseListener turns timeshift
            // on.
            if (!SharedSettings.getUserPayPlan().equals("postpaid")) {
                NotPurchaseDialog dialog = new NotPurchaseDialog(activity, false);
                dialog.callback = new LifecycleCallback() {
                    @Override
                    public void onResume() {
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onDestroy() {
                    }
                };
                dialog.show();
            } else {
                RentalDialog2 rentalDialog = new RentalDialog2(activity, purchaseListener);
                rentalDialog.show(
                        activity.getString(R.string.rental_catchup_price),
                        "",
                        "timeshift",
                        channel.channelInfo.channelName);
            }
        }

        /**
         * Moves focus back to the date bar.
         */
        @Override
        public void onTopItemUp() {
            // Focus returns to the date bar without re-blocking the program grid. For today, the
            // list is scrolled back to the current program if the manager reports one.
            ViewUtil.requestFocusSafely(timeGridView);

            if (timeOffset == 0) {
                int playIndex = EpgScheduleManager.getInstance()
                        .getCurrentProgramIndex(channel.channelInfo.channelId);
                if (playIndex != -1) {
                    programGridView.scrollToPosition(playIndex);
                }
            }
        }
    };

    private LifecycleCallback purchaseListener = new LifecycleCallback() {
        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {
            SharedSettings.getInstance();
            // Once the rental dialog pauses, the timeshift flag is set, so the next program click
            // takes the player branch of onEpgItemClicked.
            SharedSettings.setUserTimeshift(true);
        }

        @Override
        public void onDestroy() {

        }
    };

    /**
     * Load a day's programs
     */
    final class EpgLoadTask extends AsyncTask<Void, Void, ReturnDefaultElement> {
        /**
         * Each task captures its own channel id, offset and date. The cache key written on
         * completion therefore matches the request, even if the selection has changed since.
         */
        private String  channelId;
        private int     dayOffset;
        private String  date;

        public EpgLoadTask(String channelId, int dayOffset, String date) {
            this.channelId = channelId;
            this.dayOffset = dayOffset;
            this.date      = date;
        }

        @Override
        protected ReturnDefaultElement doInBackground(Void... voids) {
            // Skips the network call if the task was cancelled before it started running.
            if (isCancelled()) {
                return null;
            }

            APIXMediaLive liveApi = new APIXMediaLive();
            // Runs on the executor's worker thread; the result is handed to onPostExecute on the
            // UI thread.
            ReturnDefaultElement scheduleResp = liveApi.queryChannelEpgList(
                    this.channelId,
                    "0",
                    this.dayOffset);
            return scheduleResp;
        }

        @Override
        protected void onPostExecute(ReturnDefaultElement scheduleResp) {
            if (isCancelled()) {
                return;
            }

            // A null response, a non-zero resultCode, or null schedules each leave the current
            // list and the cache unchanged.
            if (scheduleResp == null) {
                return;
            }

            if (scheduleResp.resultCode != 0) {
                return;
            }

            if (scheduleResp.schedules == null) {
                return;
            }

            // Cache these schedules
            EpgScheduleManager.getInstance().cacheSchedules(
                    channel.channelInfo.channelName,
                    channelId,
                    date + dayOffset,
                    scheduleResp.schedules);

            // refresh epg programs view
            showPrograms(scheduleResp.schedules);

            super.onPostExecute(scheduleResp);
        }
    }
}
