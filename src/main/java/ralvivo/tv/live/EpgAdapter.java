package ralvivo.tv.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementChannelInfo;
import com.tellato.xmedia.elements.ElementScheduleInfo;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;

/**
 * EpgAdapter is responsible for displaying EPG (Electronic Program Guide) data in a RecyclerView.
 * It handles UI binding, focus changes, and item click events for EPG entries.
 */
public final class EpgAdapter extends RecyclerView.Adapter<EpgAdapter.EpgViewHolder>
        implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    private Activity activity;
    private ArrayList<ElementScheduleInfo> epgItems;
    /**
     * Mirrors the list size and serves as the DPAD_DOWN bound in onKey.
     */
    private int itemCount = 0;
    private EpgItemListener listener;
    /**
     * Row showing the animated status icon instead of a catch-up icon; -1 means none.
     */
    private int selectedIndex = -1;
    private ElementChannelInfo currentChannel;
    /**
     * Catch-up icons appear only when this is at most 4. At exactly 4, only programs that have
     * already started qualify.
     */
    private int currentEpgIndex = 0;
    /**
     * Constructor for EpgAdapter.
     *
     * @param activity The activity where the adapter is used.
     * @param items    The list of EPG items to be displayed.
     * @param selected The index of the currently selected EPG item.
     * @param l        Listener for EPG item interactions.
     */
    @SuppressLint("UseSparseArrays")
    public EpgAdapter(Activity activity, ArrayList<ElementScheduleInfo> items, int selected,  EpgItemListener l) {
        this.activity = activity;
        this.selectedIndex = selected;
        itemCount = items.size();
        // Keeps its own copy, so later changes to the caller's list have no effect until
        // updateItems.
        epgItems = new ArrayList<>();
        epgItems.addAll(items);
        listener = l;
    }

    /**
     * Sets the current channel and its corresponding epg index.
     *
     * @param mCurrentEpgTimeIndex The current epg time index.
     * @param elementChannelInfo   The channel information object.
     */
    public final void setCurrentChannel(int mCurrentEpgTimeIndex, ElementChannelInfo elementChannelInfo) {
        currentEpgIndex = mCurrentEpgTimeIndex;
        currentChannel = elementChannelInfo;
    }

    /**
     * Updates the adapter with new data.
     *
     * @param epgsByChannel The new list of EPG items.
     * @param selected      The index of the currently selected EPG item.
     */
    public final void updateItems(ArrayList<ElementScheduleInfo> epgsByChannel, int selected) {
        selectedIndex = selected;
        epgItems.clear();
        epgItems.addAll(epgsByChannel);

        itemCount = epgsByChannel.size();
        // Full refresh because both the contents and the selected row may change.
        notifyDataSetChanged();
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in the data set.
     */
    @Override
    public final int getItemCount() {
        return epgItems.size();
    }

    /**
     * Binds the data for a specific EPG item to the ViewHolder.
     *
     * @param holder The ViewHolder for the item.
     * @param index  The position of the item in the data set.
     */
    @Override
    public final void onBindViewHolder(final EpgViewHolder holder, int index) {
        ElementScheduleInfo epg = epgItems.get(index);
        holder.timeText.setText(epg.startTime + " - " + epg.endTime);
        holder.descText.setText(epg.scheduleName);
        // The selected row never shows the catch-up icon.
        if (selectedIndex == index) {
            ViewUtil.hide(holder.catchupIcon);
            ViewUtil.show(holder.statusIcon);
            ImageLoader.getInstance();
            ImageLoader.loadGif(holder.statusIcon, activity);
        } else {
            ViewUtil.hide(holder.statusIcon);
            // setCurrentChannel must run before any non-selected row is bound, since
            // currentChannel is dereferenced here. Any isTimeShift other than "no" allows
            // catch-up, and any isCatchUp other than "0" marks the program as catch-up-capable.
            Logger.debug("Ash", "isCanPlayCatchup===>" + currentChannel.isTimeShift);
            // Check if catch-up is enabled for this channel.
            boolean isCanPlayCatchup = !currentChannel.isTimeShift.equals("no");
            if (isCanPlayCatchup) {
                Logger.debug("Ash", "info.isCatchUp===>" + epg.isCatchUp);
                // Check if this epg program has catch-up.
                isCanPlayCatchup = !epg.isCatchUp.equals("0");
                if (!isCanPlayCatchup) {
                    ViewUtil.hide(holder.catchupIcon);
                } else {
                    Logger.debug("Ash", "mCurrentEpgTimeIndex===>" + currentEpgIndex);
                    // Check if the current epg time index allows catch-up.
                    if (currentEpgIndex <= 4) {
                        switch (currentEpgIndex) {
                            case 4:
                                // Only programs that have already started can be caught up.
                                Logger.debug("Ash", "startTime===>" + epg.startTime);
                                // Pads "HH:mm" to "HH:mm:ss" to match the parse pattern. The start
                                // time is read against today's date, not the program's own date.
                                String timeString = epg.startTime + ":00";

                                // Get current time
                                String now = DateUtil.nowFormatted(
                                        "yyyy-MM-dd HH:mm:ss");

                                // Get date now
                                String nowDate = DateUtil.nowFormatted("yyyy-MM-dd");

                                // Set default return value
                                isCanPlayCatchup = false;

                                // Check if today is after 2020-01-01
                                if (nowDate.compareTo("2020-01-01") > 0) {
                                    // Parse date time start
                                    Long startTimeStamp =
                                            DateUtil.parseTimestamp(nowDate + " " + timeString,
                                                    "yyyy-MM-dd HH:mm:ss");
                                    // Parse date time now
                                    Long nowTimeStamp =
                                            DateUtil.parseTimestamp(now, "yyyy-MM-dd HH:mm:ss");
                                    // Strictly later, so a program starting this very second gets
                                    // no icon yet.
                                    if (nowTimeStamp > startTimeStamp) {
                                        isCanPlayCatchup = true;
                                    }
                                }

                                if (!isCanPlayCatchup) {
                                    ViewUtil.hide(holder.catchupIcon);
                                } else {
                                    ViewUtil.show(holder.catchupIcon);
                                }
                                break;
                            default:
                                ViewUtil.show(holder.catchupIcon);
                                break;
                        }
                    } else {
                        ViewUtil.hide(holder.catchupIcon);
                    }
                }
            } else {
                ViewUtil.hide(holder.catchupIcon);
            }
        }
        // The view id is the adapter position; onClick and onKey read it back with getId() to find
        // the item.
        holder.itemView.setTag(holder);
        holder.itemView.setId(index);
        holder.itemView.setOnFocusChangeListener(this);
        holder.itemView.setOnKeyListener(this);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * Binds the data for a specific EPG item to the ViewHolder with payloads.
     *
     * @param holder  The ViewHolder for the item.
     * @param index   The position of the item in the data set.
     * @param payloads A list of payloads to update parts of the item.
     */
    @Override
    public final void onBindViewHolder(EpgViewHolder holder, int index, List payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            if (((String) payloads.get(0)).equals("0")) {
                ImageLoader.getInstance();
                ImageLoader.loadGif(holder.statusIcon, activity);
            } else {
                ViewUtil.hide(holder.statusIcon);
            }
        } else {
            // Without payloads, falls back to the full bind.
            super.onBindViewHolder(holder, index, payloads);
        }
    }

    /**
     * Handles click events for the EPG items.
     *
     * @param view The clicked view.
     */
    @Override
    public final void onClick(View view) {
        ImageView catchupIcon = view.findViewById(R.id.live_epg_catchup_icon);
        int index = view.getId();
        // Clicks act only on rows whose catch-up icon is visible, so the listener only receives
        // catch-up-capable programs.
        if (!ViewUtil.isVisible(catchupIcon)) {
            return;
        }

        if (listener != null) {
            listener.onEpgItemClicked(this.epgItems.get(index));
        }
    }

    /**
     * Creates a new ViewHolder for an EPG item.
     *
     * @param viewGroup The ViewGroup into which the new View will be added.
     * @param type     The view type of the new View.
     * @return A new ViewHolder for the item.
     */
    @Override
    public final EpgViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // A null parent means the root's layout params from the XML are not applied.
        View itemView = View.inflate(activity, R.layout.live_epg_content_item, null);
        return new EpgViewHolder(itemView);
    }

    /**
     * Handles focus changes for the EPG items.
     *
     * @param view The view whose focus has changed.
     * @param hasFocus The new focus state of the view.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        TextView textView = view.findViewById(R.id.live_epg_time);
        TextView desTime = view.findViewById(R.id.live_epg_des);
        // Marquee scrolling needs the view to be selected. Themes other than 0 and 1 keep the
        // current text color.
        if (hasFocus) {
            desTime.setSelected(true);
            desTime.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            if (ThemeStyle.theme == 0) {
                textView.setTextColor(ContextCompat.getColor(activity, R.color.color_ff1d58));
                desTime.setTextColor(ContextCompat.getColor(activity, R.color.color_ff1d58));
            } else if (ThemeStyle.theme == 1) {
                textView.setTextColor(ContextCompat.getColor(activity, R.color.color_bd0307));
                desTime.setTextColor(ContextCompat.getColor(activity, R.color.color_bd0307));
            }
        } else {
            desTime.setSelected(false);
            desTime.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(ContextCompat.getColor(activity, R.color.color_9b9b9b));
            desTime.setTextColor(ContextCompat.getColor(activity, R.color.color_9b9b9b));
        }
    }

    /**
     * Handles key events for the EPG items.
     *
     * @param view  The view handling the key event.
     * @param keyCode The code of the key event.
     * @param keyEvent The key event object.
     * @return True if the event was handled, false otherwise.
     */
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only key-down is handled, so each press acts once.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        int index = view.getId();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up on the first row hands focus control to the listener and consumes the key.
                if (index == 0 && listener != null) {
                    listener.onTopItemUp();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down on the last row is consumed so focus cannot leave the list.
                if (index == itemCount - 1) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            // Left and right are always consumed, so horizontal focus never moves out of an item.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
        }
        return false;
    }

    /**
     * Interface definition for a callback to be invoked when an EPG item is clicked
     * or when up is pressed on the first item.
     */
    public interface EpgItemListener {
        void onEpgItemClicked(ElementScheduleInfo program);
        void onTopItemUp();
    }

    /**
     * ViewHolder class for holding the views of an EPG item.
     */
    final class EpgViewHolder extends RecyclerView.ViewHolder {
        private TextView descText;
        private ImageView statusIcon;
        private TextView timeText;
        private ImageView catchupIcon;

        /**
         * Constructor for the ViewHolder.
         *
         * @param itemView The view for the EPG item.
         */
        public EpgViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.live_epg_time);
            descText = itemView.findViewById(R.id.live_epg_des);
            statusIcon = itemView.findViewById(R.id.live_epg_status);
            catchupIcon = itemView.findViewById(R.id.live_epg_catchup_icon);
        }
    }
}
