/*
 * Drives a nine-slot live TV channel list: it keeps the full channel list, picks which channels
 * sit in each slot around the focused one, and binds each slot's views, with the focused slot also
 * showing the current and next EPG programs. Channels arrive through ChannelQueryTask, which
 * fetches them on the AsyncTask worker thread, stores them in the ChannelRepository singleton and
 * hands them to updateChannels on the UI thread. A redraw needs rebuildDisplayList to fill
 * displayList with nine entries before refreshItems binds them to the holders in slot order.
 * selectedIndex, focusIndex, selectedChannelId and playingIndex are shared by the controller and
 * its holders; binding the focused slot rewrites playingIndex, which the catch-up and play-status
 * checks then read.
 */
package ralvivo.tv.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaLive;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;
import java.util.Iterator;

import mn.ralvivo.tv.ThemeStyle;
import ralvivo.tv.live.EpgScheduleManager.EpgProgram;
import mn.ralvivo.tv.common.ChannelEntry;
import mn.ralvivo.tv.text.XMTextViewMarquee;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;

final public class ChannelController {
    Context context;
    View rootView;

    /**
     * Nine holders built in the constructor, one per on-screen slot; holder i shows displayList
     * entry i.
     */
    ArrayList<ChannelItemHolder> itemHolders;

    /**
     * Id of the channel marked as playing: bind shows the play animation on any slot whose channel
     * id equals it, and updateChannels moves both indexes to the entry carrying it.
     */
    String selectedChannelId = "";
    /**
     * Position in channels that rebuildDisplayList puts in slot 7; every shown assignment sets it
     * together with focusIndex, so the two stay equal.
     */
    int selectedIndex = 0;
    /**
     * Position read by getFocusedChannel, getNextChannel and getPreviousChannel.
     */
    int focusIndex = 0;
    /**
     * Index of the focused channel's current program, or -1 when none was found; rewritten each
     * time the focused holder binds a channel with an id.
     */
    int playingIndex = -1;

    /**
     * Receives the delayed messages of type 115 posted by postChannelUpdate.
     */
    private Handler handler;
    /**
     * Filled by updateChannels and null until its first call, so onChannelSelected,
     * getCurrentChannel and the other readers need that call first.
     */
    ArrayList<ChannelEntry> channels;
    /**
     * Always nine entries after rebuildDisplayList; slots without a channel hold newly created
     * ChannelEntry objects, whose views bind hides when the channel id is empty.
     */
    ArrayList<ChannelEntry> displayList;

    ChannelQueryTask queryTask;

    /**
     * Loads the channel list in doInBackground and applies it in onPostExecute, which AsyncTask
     * runs on the UI thread.
     */
    final class ChannelQueryTask extends AsyncTask {

        ChannelQueryTask() {}

        @Override
        protected final Object doInBackground(Object[] params) {
            APIXMediaLive liveProxy = new APIXMediaLive();
            return liveProxy.queryAllChannel(0, -1, null);
        }

        @Override
        protected final void onPostExecute(Object result) {
            ReturnDefaultElement returnDefaultElement = (ReturnDefaultElement) result;
            // A null result, a non-zero resultCode or an empty channel list is ignored, leaving
            // the repository and the controller's list as they were.
            if (returnDefaultElement != null && returnDefaultElement.resultCode == 0 && returnDefaultElement.channels != null && !returnDefaultElement.channels.isEmpty()) {
                ChannelRepository channels = ChannelRepository.getInstance();
                // The repository converts and stores the channels first, so updateChannels copies
                // the new entries.
                channels.setChannels(returnDefaultElement.channels);
                ChannelController.this.updateChannels(channels);
                super.onPostExecute(returnDefaultElement);
            }
        }

    }

    public ChannelController(Context context, View rootView, Handler handler) {
        this.context = context;
        this.rootView = rootView;
        this.handler = handler;

        // Holders are created in on-screen order so that holder i matches displayList slot i.
        this.itemHolders = new ArrayList();
        this.itemHolders.add(new ChannelItemHolder(0, rootView.findViewById(R.id.atv_channels_1), 0));
        this.itemHolders.add(new ChannelItemHolder(0, rootView.findViewById(R.id.atv_channels_2), 1));
        this.itemHolders.add(new ChannelItemHolder(0, rootView.findViewById(R.id.atv_channels_3), 2));
        this.itemHolders.add(new ChannelItemHolder(0, rootView.findViewById(R.id.atv_channels_4), 3));
        this.itemHolders.add(new ChannelItemHolder(0, rootView.findViewById(R.id.atv_channels_5), 4));
        this.itemHolders.add(new ChannelItemHolder(0, rootView.findViewById(R.id.atv_channels_6), 5));
        this.itemHolders.add(new ChannelItemHolder(0, rootView.findViewById(R.id.atv_channels_7), 6));
        // Only the eighth view, slot 7, gets mode 1, the focused layout with EPG details, matching
        // the slot rebuildDisplayList gives the focused channel.
        this.itemHolders.add(new ChannelItemHolder(1, rootView.findViewById(R.id.atv_channels_8), 7));
        this.itemHolders.add(new ChannelItemHolder(0, rootView.findViewById(R.id.atv_channels_9), 8));
    }

    private void refresh() {
        // Rebuilds only the slot data; the views keep their old content until refreshItems runs.
        rebuildDisplayList(this.selectedIndex);
    }

    public final ChannelEntry getCurrentChannel() {
        // No bounds check: an empty list or an out-of-range selectedIndex throws
        // IndexOutOfBoundsException.
        return this.channels.get(this.selectedIndex);
    }

    public final void setSelectedIndex(int index) {
        // The value is not checked against channels and the slots are not rebuilt here; an index
        // past the end makes getCurrentChannel and rebuildDisplayList throw.
        this.selectedIndex = index;
        this.focusIndex = index;
    }

    final void postChannelUpdate(String channelId) {
        // Removing any pending message 115 before posting a new one 100 ms later debounces channel
        // switches: calls at 0, 40 and 80 ms deliver a single message at about 180 ms carrying the
        // third channel id.
        int what = 115;
        Handler handler = this.handler;
        handler.removeMessages(what);
        int delayMillis = 100;

        Message msg = new Message();
        msg.what = what;
        msg.obj = channelId;

        handler.sendMessageDelayed(msg, delayMillis);
    }

    public final void onChannelSelected(ChannelEntry channel) {
        // With no channels loaded nothing is rebuilt, bound or shown.
        if (this.channels.isEmpty()) {
            return;
        }
        // An index of -1 keeps the current selection and only redraws around it; otherwise the
        // entry's index, which is its position in channels, becomes both selected and focused.
        if (channel.index == -1) {
            this.channels.get(this.focusIndex);
        } else {
            int selectedIndex = channel.index;
            this.selectedIndex = selectedIndex;
            this.focusIndex = selectedIndex;
        }

        // Slot data is rebuilt before refreshItems binds it, and the root view is shown only once
        // the slots hold the new content.
        this.rebuildDisplayList(this.selectedIndex);
        this.refresh();
        this.refreshItems();
        ViewUtil.show(this.rootView);
    }

    final void updateChannels(ChannelRepository channels) {
        if (this.channels == null) {
            this.channels = new ArrayList();
        }

        // The controller keeps its own list object and copies the entries in, so the repository
        // later swapping in a new list does not change this one.
        this.channels.clear();
        this.channels.addAll(channels.channels);
        // ChannelEntry.index equals the entry's position in the list, because toChannelItems
        // numbers kept entries in order, so it can serve as selectedIndex. If no entry matches
        // selectedChannelId, the previous indexes are kept while they fit the new list, otherwise
        // both return to the first channel. With duplicate ids the last match wins.
        Iterator iterator = this.channels.iterator();
        while (iterator.hasNext()) {
            ChannelEntry ch = (ChannelEntry) iterator.next();
            if (ch.channelInfo.channelId.equals(this.selectedChannelId)) {
                this.selectedIndex = ch.index;
                this.focusIndex = ch.index;
            }
        }
        // Example: with focusIndex 10 and a new list of 5 channels with no id match, both indexes
        // go back to 0.
        if (this.selectedIndex >= this.channels.size() || this.focusIndex >= this.channels.size()) {
            this.selectedIndex = 0;
            this.focusIndex = 0;
        }
        // Only displayList is rebuilt here; refreshItems must still run for the slots to show the
        // new list.
        this.refresh();
    }

    public final EpgScheduleManager.EpgProgram getFocusedProgram() {
        // The focused holder's program from its last bind of a channel with an id; null if that
        // bind found no current program or no bind has happened.
        return this.itemHolders.get(7).currentProgram;
    }

    /**
     * The channel in slot 7, the one the list has focus on.
     */
    public final ChannelEntry getFocusedChannel() {
        // Unlike getNextChannel, this throws instead of returning null when channels is empty.
        return this.channels.get(this.focusIndex);
    }

    // Slot 7 holds the focused channel, slot 8 the one after it and the slots before 7
    // the preceding channels, wrapping around the end of the list.
    final void rebuildDisplayList(int index) {
        // Every branch appends exactly nine entries, which refreshItems relies on; for two or more
        // channels index must lie in 0..size-1, or channels.get throws.
        this.displayList.clear();
        int size = this.channels.size();
        int slotCount = 9;

        // A single channel has no neighbours: seven empty entries, the channel in slot 7, then one
        // empty entry in slot 8; index is not read.
        if (size == 1) {
            ChannelEntry ch = null;

            for (int i = 0; i < 7; i++) {
                ch = new ChannelEntry();
                this.displayList.add(ch);
            }

            this.displayList.add(this.channels.get(0));
            ch = new ChannelEntry();
            this.displayList.add(ch);
        } else {
            if (size >= 2) {
                // Short lists are right-aligned: 9 - size empty entries lead, then temp, a
                // rotation holding each channel once and ending with the focused channel and the
                // one after it.
                if (size <= slotCount) {
                    int fillCount = 9 - size;
                    for (int i = 0; i < fillCount; i++) {
                        ChannelEntry ch = new ChannelEntry();
                        this.displayList.add(ch);
                    }

                    int i4;
                    ArrayList temp = new ArrayList();
                    for (i4 = 0; i4 < size; i4++) {
                        ChannelEntry ch = new ChannelEntry();
                        temp.add(ch);
                    }

                    int nextIndex;
                    i4 = index + 1;
                    // The channel after the last one is the first, so index size - 1 gives
                    // nextIndex 0.
                    if (i4 < size) {
                        nextIndex = i4;
                    } else {
                        nextIndex = 0;
                    }

                    // Last slot takes the channel after the focused one
                    i4 = size - 1;
                    temp.set(i4, this.channels.get(nextIndex));

                    // Places the focused channel at size - 2 and its predecessors before it, until
                    // temp or the start of channels is reached.
                    while (index >= 0 && i4 > 0) {
                        i4 -= 1;
                        temp.set(i4, this.channels.get(index));
                        index--;
                    }

                    // Wraps to the end of channels to fill the rest of temp. Example: size 3,
                    // index 0 gives temp [ch2, ch0, ch1] after six empty entries, so slot 6 is
                    // ch2, slot 7 ch0 and slot 8 ch1.
                    index = size - 1;
                    while (index >= 0 && i4 > 0) {
                        i4 -= 1;
                        temp.set(i4, this.channels.get(index));
                        index--;
                    }

                    Iterator iterator = temp.iterator();
                    while (iterator.hasNext()) {
                        ChannelEntry channel = (ChannelEntry) iterator.next();
                        this.displayList.add(channel);
                    }

                    return;
                }
            }

            // Reached for more than nine channels and for an empty list; with no channels the size
            // check below fails and all nine slots stay empty entries.
            int i3;
            ChannelEntry ch = null;
            for (i3 = 0; i3 < slotCount; i3++) {
                ch = new ChannelEntry();
                this.displayList.add(ch);
            }

            i3 = index + 1;

            if (i3 >= size) {
                i3 = 0;
            }

            if (this.channels.size() > 0) {
                this.displayList.set(8, this.channels.get(i3));
                i3 = 8;

                // Fills slots 7 down to 0 from the focused channel backwards, then wraps from the
                // last channel. Example: 20 channels and index 2 give slot 8 ch3, slots 7 to 5
                // ch2, ch1, ch0, and slots 4 to 0 ch19 down to ch15.
                for (; index >= 0 && i3 > 0; index--) {
                    this.displayList.set(i3-1, this.channels.get(index));
                    i3--;
                }

                index = size - 1;
                while (index >= 0 && i3 > 0) {
                    this.displayList.set(i3-1, this.channels.get(index));
                    i3--;
                    index--;
                }
            }
        }
    }

    public final ChannelEntry getNextChannel() {
        if (this.channels.isEmpty()) {
            return null;
        }

        // Reads focusIndex without changing it and wraps past the end: with 5 channels and
        // focusIndex 4 this returns channel 0.
        int index = this.focusIndex + 1;
        if (index >= this.channels.size()) {
            index = 0;
        }

        return this.channels.get(index);
    }

    public final ChannelEntry getPreviousChannel() {
        if (this.channels.isEmpty()) {
            return null;
        }

        // Wraps below the start: with 5 channels and focusIndex 0 this returns channel 4.
        int index = this.focusIndex - 1;
        if (index < 0) {
            index = this.channels.size() - 1;
        }

        return this.channels.get(index);
    }

    public final void refreshItems() {
        if (this.itemHolders.size() <= 0) {
            return;
        }
        // Needs the nine entries rebuildDisplayList produces. Binding runs in slot order, and slot
        // 7's bind sets playingIndex as a side effect.
        for (int i = 0; i < 9; i++) {
            this.itemHolders.get(i).bind(this.displayList.get(i));
        }
    }

    /**
     * Views of one slot: mode 0 shows number, logo, name and play status, any other mode also
     * shows the current and next EPG programs or, without a current program, a compact no-EPG
     * layout.
     */
    final class ChannelItemHolder {

        /**
         * EPG list and current program of the last bound channel; only a focused holder fills
         * them.
         */
        ArrayList<EpgProgram> epgPrograms = null;
        EpgProgram currentProgram = null;

        private View itemView;
        private int mode;
        public int position;

        public TextView channelNoText;
        public ImageView iconView;
        public TextView nameText;
        public ImageView playStatusIcon;
        public XMTextViewMarquee epgNameText;
        public ImageView epgPlayStatusIcon;
        public TextView startTimeText;
        public TextView endTimeText;
        public XMTextViewMarquee descriptionText;
        public SeekBar progressBar;
        public TextView nextTimeText;
        public TextView nextEpgNameText;
        public ImageView nextPlayStatusIcon;
        public ImageView nextArrowIcon;
        public TextView nextDescriptionText;
        public View epgLayout;
        public View nullLayout;
        public TextView nullNoText;
        public ImageView nullIcon;
        public TextView nullNameText;
        public ImageView nullPlayStatusIcon;

        public ChannelItemHolder(int mode, View itemView, int pos) {
            this.mode = mode;
            this.itemView = itemView;
            this.position = pos;
            // Mode 0 looks up only the basic views and leaves the EPG fields null, so only a
            // focused holder may run the EPG binding methods.
            if (this.mode == 0) {
                this.channelNoText = (TextView) this.itemView.findViewById(R.id.channel_normal_item_no);
                this.iconView = (ImageView) this.itemView.findViewById(R.id.channel_normal_item_icon);
                this.nameText = (TextView) this.itemView.findViewById(R.id.channel_normal_item_name);
                this.playStatusIcon = (ImageView) this.itemView.findViewById(R.id.channel_normal_item_playstatus);
            } else {
                this.channelNoText = (TextView) this.itemView.findViewById(R.id.channel_focused_item_no);
                this.iconView = (ImageView) this.itemView.findViewById(R.id.channel_focused_item_icon);
                this.nameText = (TextView) this.itemView.findViewById(R.id.channel_focused_item_name);
                // Themes 0 and 1 each get their own accent color for the name; any other theme
                // keeps the layout's color.
                if (ThemeStyle.theme == 0) {
                    this.nameText.setTextColor(ContextCompat.getColor(ChannelController.this.context, R.color.color_ff1d58));
                } else if (ThemeStyle.theme == 1) {
                    this.nameText.setTextColor(ContextCompat.getColor(ChannelController.this.context, R.color.color_bd0307));
                }

                this.playStatusIcon = (ImageView) this.itemView.findViewById(R.id.channel_focused_item_playstatus);
                this.epgNameText = (XMTextViewMarquee) this.itemView.findViewById(R.id.channel_focused_item_cur_epgname);
                this.epgPlayStatusIcon = (ImageView) this.itemView.findViewById(R.id.channel_focused_item_cur_epgname_playstatus);
                this.startTimeText = (TextView) this.itemView.findViewById(R.id.channel_focused_item_seekbar_starttime);
                this.endTimeText = (TextView) this.itemView.findViewById(R.id.channel_focused_item_seekbar_endtime);
                this.descriptionText = (XMTextViewMarquee) this.itemView.findViewById(R.id.channel_focused_item_description);
                // One of two seek bars is picked by theme; for any other theme progressBar stays
                // null, which bindEpgInfo checks before use.
                if (ThemeStyle.theme == 0) {
                    this.progressBar = (SeekBar) this.itemView.findViewById(R.id.channel_focused_item_seekbar);
                } else if (ThemeStyle.theme == 1) {
                    this.progressBar = (SeekBar) this.itemView.findViewById(R.id.channel_focused_item_seekbar_red);
                }
                this.nextArrowIcon = (ImageView) this.itemView.findViewById(R.id.channel_focused_item_next_arrow);
                this.nextTimeText = (TextView) this.itemView.findViewById(R.id.channel_focused_item_next_time);
                this.nextEpgNameText = (TextView) this.itemView.findViewById(R.id.channel_focused_item_next_epgname);
                this.nextPlayStatusIcon = (ImageView) this.itemView.findViewById(R.id.channel_focused_item_next_epgname_playstatus);
                this.nextDescriptionText = (TextView) this.itemView.findViewById(R.id.channel_focused_item_next_description);
                this.epgLayout = this.itemView.findViewById(R.id.channel_focused_item_epg_layout);
                this.nullLayout = this.itemView.findViewById(R.id.channel_focused_item_null_layout);
                this.nullNoText = (TextView) this.itemView.findViewById(R.id.channel_focused_item_null_no);
                this.nullIcon = (ImageView) this.itemView.findViewById(R.id.channel_focused_item_null_icon);
                this.nullNameText = (TextView) this.itemView.findViewById(R.id.channel_focused_item_null_name);
                if (ThemeStyle.theme == 0) {
                    this.nullNameText.setTextColor(ContextCompat.getColor(ChannelController.this.context, R.color.color_ff1d58));
                } else if (ThemeStyle.theme == 1) {
                    this.nullNameText.setTextColor(ContextCompat.getColor(ChannelController.this.context, R.color.color_bd0307));
                }
                
                this.nullPlayStatusIcon = (ImageView) this.itemView.findViewById(R.id.channel_focused_item_null_playstatus);
            }
        }

        private static int calcProgressPercent(String startTime, String currentTime, String endTime) {
            int startSeconds = parseTimeToSeconds(startTime);
            int endSeconds = parseTimeToSeconds(endTime);
            // An end not after the start, such as a program crossing midnight, sets the total to 1
            // to avoid dividing by zero; the caller clamps the result.
            int totalDuration = endSeconds - startSeconds;
            if (totalDuration <= 0) {
                totalDuration = 1;
            }

            int currentSeconds = parseTimeToSeconds(currentTime);
            // Example: start 20:00, end 21:00, now 20:15 gives 900 * 100 / 3600 = 25. For 23:30 to
            // 00:30 at 23:45 the total becomes 1 and the result 90000, which bindEpgInfo clamps to
            // 100.
            return ((currentSeconds - startSeconds) * 100) / totalDuration;
        }

        private static int parseTimeToSeconds(String timeStr) {
            // Reads only hours and minutes, so seconds are ignored: "12:05" gives 43500. A string
            // with no colon throws ArrayIndexOutOfBoundsException, and non-digit parts throw
            // NumberFormatException.
            String[] parts = timeStr.split(":");
            int hours = Integer.parseInt(parts[0]);
            int minutes = Integer.parseInt(parts[1]);
            return (hours * 60 * 60) + (minutes * 60);
        }

        private boolean isCatchupAvailable(EpgProgram program) {
            // Catch-up needs the selected channel's selected flag, which toChannelItems sets only
            // for time-shift channels with a numeric time-shift value; an out-of-range
            // selectedIndex skips this check.
            if(selectedIndex < channels.size()) {
                ChannelEntry selected = channels.get(selectedIndex);
                if(!selected.selected) {
                    return false;
                }
            }

            // An isCatchUp of "0" disables catch-up; any other value goes on to the time checks.
            if(program.isCatchUp.equals("0")) {
                return false;
            }
            // The program must come before the playing one and have started before now today; a
            // start of 08:30 is checked as today's date at 08:30:00.
            return program.index >= 0 && playingIndex > program.index && isPastTime(program.startTime + ":00");
        }

        static boolean isPastTime(String time) {
            // Both strings are parsed with the same pattern so they compare as timestamps; time
            // must be HH:mm:ss because it is appended to today's date.
            String now = DateUtil.nowFormatted("yyyy-MM-dd HH:mm:ss");
            String today = DateUtil.nowFormatted("yyyy-MM-dd");
            long epoch = DateUtil.parseTimestamp(today + " " + time, "yyyy-MM-dd HH:mm:ss");
            long currentEpoch = DateUtil.parseTimestamp(now, "yyyy-MM-dd HH:mm:ss");
            // Strictly later: at exactly the start second the program does not count as past.
            return currentEpoch > epoch;
        }

        /**
         * Used on the focused slot when no current program is known: shows number, name and logo
         * in the compact layout, and the play animation when this is the selected channel.
         */
        private void bindNullChannel(ChannelEntry entry) {
            ViewUtil.show(this.nullLayout);
            this.nullNoText.setText(entry.label);
            this.nullNameText.setText(entry.channelInfo.channelName);

            ImageLoader.getInstance().loadImage(this.nullIcon, entry.channelInfo.logo, R.mipmap.atv_item_apps_bg_default, context);

            if (entry.channelInfo.channelId.equals(ChannelController.this.selectedChannelId)) {
                ViewUtil.show(this.nullPlayStatusIcon);
                ImageLoader.getInstance().loadGif(this.nullPlayStatusIcon, context);
            } else {
                ViewUtil.hide(this.nullPlayStatusIcon);
            }
        }

        private void hideEpgLayout() {
            ViewUtil.hide(this.epgLayout);
            hideNextEpg();
        }

        private void hideNextEpg() {
            ViewUtil.hide(this.nextArrowIcon);
            ViewUtil.hide(this.nextEpgNameText);
            ViewUtil.hide(this.nextTimeText);
            ViewUtil.hide(this.nextDescriptionText);
        }

        final void bindEpgInfo() {
            // Needs currentProgram set and a focused holder, since it writes to the EPG views that
            // mode 0 leaves null.
            this.epgNameText.setText(this.currentProgram.scheduleName);
            // The catch-up icon is drawn left of the name at 19dp with 29dp padding; the else
            // branch clears both because the view is reused for each channel and would otherwise
            // keep the icon.
            if(isCatchupAvailable(this.currentProgram)) {
                Drawable drawable = ContextCompat.getDrawable(ChannelController.this.context, R.mipmap.atv_catchup_icon);
                drawable.setBounds(0, 0, ChannelController.this.context.getResources().getDimensionPixelOffset(R.dimen.dp_19), ChannelController.this.context.getResources().getDimensionPixelOffset(R.dimen.dp_19));
                this.epgNameText.setCompoundDrawablePadding(ChannelController.this.context.getResources().getDimensionPixelOffset(R.dimen.dp_29));
                this.epgNameText.setCompoundDrawables(drawable, null, null, null);
            } else {
                this.epgNameText.setCompoundDrawablePadding(ChannelController.this.context.getResources().getDimensionPixelOffset(R.dimen.dp_0));
                this.epgNameText.setCompoundDrawables(null, null, null, null);
            }
            if (this.currentProgram.index == ChannelController.this.playingIndex) {
                ViewUtil.show(this.epgPlayStatusIcon);
                ImageLoader.getInstance().loadGif(this.epgPlayStatusIcon, context);
            } else {
                ViewUtil.hide(this.epgPlayStatusIcon);
            }
            this.startTimeText.setText(this.currentProgram.startTime);
            this.endTimeText.setText(this.currentProgram.endTime);
            ViewUtil.show(this.startTimeText);
            ViewUtil.show(this.endTimeText);

            final String startTime = this.currentProgram.startTime;
            // Progress uses the current time at minute precision and is computed only when the
            // slot is bound, so it does not advance on its own.
            final String nowTime = DateUtil.nowFormatted("HH:mm");
            final String endTime = this.currentProgram.endTime;

            int percent = calcProgressPercent(startTime, nowTime, endTime);
            // Clamped to 0..100, since a time outside the program's range or the midnight case
            // yields values past either end.
            if (percent >= 100) {
                percent = 100;
            } else if (percent <= 0) {
                percent = 0;
            }

            if (this.progressBar != null) {
                ViewUtil.show(this.progressBar);
                this.progressBar.setProgress(percent);
            }
            this.descriptionText.setText(this.currentProgram.description);
        }

        public final void bind(ChannelEntry ch) {
            // The basic views are shown first so a slot that last held an empty entry becomes
            // visible again; an entry without a channel id then hides them.
            ViewUtil.show(this.channelNoText);
            ViewUtil.show(this.iconView);
            ViewUtil.show(this.nameText);
            if (TextUtils.isEmpty(ch.channelInfo.channelId)) {
                ViewUtil.hide(this.channelNoText);
                ViewUtil.hide(this.iconView);
                ViewUtil.hide(this.nameText);
                ViewUtil.hide(this.playStatusIcon);
            } else if (this.mode == 0) {
                this.channelNoText.setText(ch.label);
                ImageLoader.getInstance().loadImage(this.iconView, ch.channelInfo.logo, R.mipmap.atv_apps_app_bg_default, context);
                this.nameText.setText(ch.channelInfo.channelName);
                // The play animation marks the channel whose id equals selectedChannelId.
                if (ch.channelInfo.channelId.equals(ChannelController.this.selectedChannelId)) {
                    ViewUtil.show(this.playStatusIcon);
                    ImageLoader.getInstance().loadGif(this.playStatusIcon, context);
                } else {
                    ViewUtil.hide(this.playStatusIcon);
                }
            } else {
                this.channelNoText.setText(ch.label);
                this.nameText.setText(ch.channelInfo.channelName);
                // A TextView scrolls a MARQUEE ellipsis only while selected, so setSelected(true)
                // starts the scrolling name.
                this.nameText.setSelected(true);
                this.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                ImageLoader.getInstance().loadImage(this.iconView, ch.channelInfo.logo, R.mipmap.atv_apps_app_bg_default, context);
                if (ch.channelInfo.channelId.equals(ChannelController.this.selectedChannelId)) {
                    ViewUtil.show(this.playStatusIcon);
                    ImageLoader.getInstance().loadGif(this.playStatusIcon, context);
                } else {
                    ViewUtil.hide(this.playStatusIcon);
                }
                // Cleared so a channel with no current program does not keep the previous
                // channel's one.
                this.currentProgram = null;

                String channelId = ch.channelInfo.channelId;
                Logger.debug("ChannelControler", "channelId: " + channelId);

                // EPG lists come from EpgScheduleManager, which ChannelRepository.setChannels
                // fills from each channel's todayProgram.
                this.epgPrograms = EpgScheduleManager.getInstance().getEpgPrograms(channelId, false);
                if(this.epgPrograms!=null && !this.epgPrograms.isEmpty()) {
                    if (this.currentProgram == null) {
                        this.currentProgram = findCurrentProgram(this.epgPrograms);
                    }

                    // No program covers the current time: playingIndex becomes -1 and the compact
                    // no-EPG layout replaces the EPG block.
                    if(this.currentProgram == null) {
                        ChannelController.this.playingIndex = -1;

                        hideEpgLayout();
                        bindNullChannel(ch);
                    } else {
                        // The focused channel's current program becomes the playing one that the
                        // catch-up and play-status checks compare against.
                        ChannelController.this.playingIndex = this.currentProgram.index;

                        ViewUtil.hide(this.nullLayout);
                        ViewUtil.show(this.epgLayout);

                        bindEpgInfo();
                        // With a single program there is no next one to show.
                        if(this.epgPrograms.size()!=1) {
                            bindNextEpg();
                        }
                    }
                } else {
                    ChannelController.this.playingIndex = -1;

                    hideEpgLayout();
                    bindNullChannel(ch);
                }

            }
        }

        final void bindNextEpg() {
            // Looks the next program up by position, which assumes a program's index matches its
            // place in epgPrograms; after the last program the next-program views are hidden.
            int nextIndex = this.currentProgram.index + 1;
            if (nextIndex >= this.epgPrograms.size()) {
                hideNextEpg();
                return;
            }
            EpgProgram nextProgram = this.epgPrograms.get(nextIndex);
            if (nextProgram.index == this.currentProgram.index) {
                hideNextEpg();
                return;
            }
            ViewUtil.show(this.nextArrowIcon);
            ViewUtil.show(this.nextEpgNameText);
            ViewUtil.show(this.nextTimeText);
            ViewUtil.show(this.nextDescriptionText);
            // Shown as start and end joined by " - ", for example "21:00 - 22:00".
            this.nextTimeText.setText(nextProgram.startTime + " - " + nextProgram.endTime);
            this.nextEpgNameText.setText(nextProgram.scheduleName);
            if(isCatchupAvailable(nextProgram)) {
                Drawable drawable = ContextCompat.getDrawable(ChannelController.this.context, R.mipmap.atv_catchup_icon);
                drawable.setBounds(0, 0, ChannelController.this.context.getResources().getDimensionPixelOffset(R.dimen.dp_19), ChannelController.this.context.getResources().getDimensionPixelOffset(R.dimen.dp_19));
                this.nextEpgNameText.setCompoundDrawablePadding(ChannelController.this.context.getResources().getDimensionPixelOffset(R.dimen.dp_29));
                this.nextEpgNameText.setCompoundDrawables(drawable, null, null, null);
            } else {
                this.nextEpgNameText.setCompoundDrawablePadding(ChannelController.this.context.getResources().getDimensionPixelOffset(R.dimen.dp_0));
                this.nextEpgNameText.setCompoundDrawables(null, null, null, null);
            }
            if(nextProgram.index == ChannelController.this.playingIndex) {
                ViewUtil.show(this.nextPlayStatusIcon);
                ImageLoader.getInstance().loadGif(this.nextPlayStatusIcon, context);
            } else {
                ViewUtil.hide(this.nextPlayStatusIcon);
            }
            this.nextDescriptionText.setText(nextProgram.description);
        }


        static EpgProgram findCurrentProgram(ArrayList<EpgProgram> programs) {
            if(programs==null || programs.isEmpty()) {
                return null;
            }

            // Get current time
            long timestamp = DateUtil.getCurrentTimestamp("HH:mm");
            // Returns the first program whose start and end, parsed in the same HH:mm pattern as
            // now, enclose now inclusively; where one program ends and the next starts in the same
            // minute, the earlier in the list wins. A program whose end value is below its start,
            // as across midnight, never matches.
            Iterator iterator = programs.iterator();

            while (iterator.hasNext()) {
                EpgProgram epgProgram = (EpgProgram) iterator.next();
                long e1 = DateUtil.parseTimestamp(epgProgram.startTime, "HH:mm");
                long e2 = DateUtil.parseTimestamp(epgProgram.endTime, "HH:mm");
                if (e1 <= timestamp && e2 >= timestamp) {
                    return epgProgram;
                }
            }

            // Null when no program covers now, which bind treats as having no EPG.
            return null;
        }
    }
}
