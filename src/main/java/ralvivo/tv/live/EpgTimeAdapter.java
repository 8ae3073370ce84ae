/*
 * A RecyclerView adapter for a horizontal bar of date slots, where each item shows a weekday label
 * and a short date. The adapter is also the focus and key listener of every item view. Each item
 * view's id holds its adapter position, set on bind and read back in both handlers to find the
 * slot. The movingDown flag links the two handlers: onKey sets it when Down is pressed, and the
 * focus-loss branch of onFocusChange reads it to pick the unfocused colour.
 */
package ralvivo.tv.live;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;

import java.util.ArrayList;

import mn.ralvivo.tv.ThemeStyle;

public final class EpgTimeAdapter extends RecyclerView.Adapter implements View.OnFocusChangeListener, View.OnKeyListener {
    private Context                 context;
    private ArrayList<TimeSlot>     items;
    /**
     * Fixed at construction. The copied list is never changed afterwards, so this always equals
     * items.size().
     */
    private int                     itemCount;
    private TimeSelectListener      listener;
    /**
     * Set by a Down key press just before focus leaves the bar. Cleared whenever a slot gains
     * focus.
     */
    private boolean                 movingDown = false;

    /**
     * Define time item entity.
     */
    public static final class TimeSlot {
        public String   displayDate;
        public String   fullDate;
        /**
         * Passed through untouched to the listener. LiveEpgController fills it with the loop index
         * it also gives DateUtil.formatDateOffsetDays, and compares it to detect a repeated
         * selection.
         */
        public int      offset;
    }

    /**
     * Listener for item selected.
     */
    public interface TimeSelectListener {
        void onTimeSelected(int position, TimeSlot timeSlot);

        void onEpgDown();
    }

    /**
     * Copies the given time slots; the listener may be null.
     * @param context
     * @param items
     */
    public EpgTimeAdapter(Context context, ArrayList<TimeSlot> items, TimeSelectListener listener) {
        this.context    = context;
        this.items      = new ArrayList<TimeSlot>();
        // The slots are copied into a new list, so adding or removing items in the caller's list
        // later does not change what the adapter shows.
        this.items.addAll(items);
        this.itemCount  = this.items.size();
        this.listener   = listener;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TimeViewHolder holder = (TimeViewHolder)viewHolder;
        TimeSlot       slot   = items.get(position);

        // weekView gets fullDate and timeView gets displayDate; onFocusChange recolours both views
        // together.
        holder.weekView.setText(slot.fullDate);
        holder.timeView.setText(slot.displayDate);

        holder.itemView.setTag(holder);
        // The position is stored as the view id because onFocusChange and onKey only receive the
        // View. Each rebind overwrites it with the current position.
        holder.itemView.setId(position);
        holder.itemView.setOnFocusChangeListener(this);
        holder.itemView.setOnKeyListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.live_epg_time_item, null);
        return new TimeViewHolder(view);
    }


    /**
     * Define EPG time item view holder
     */
    public final class TimeViewHolder extends RecyclerView.ViewHolder {
        protected TextView weekView;
        protected TextView timeView;

        public TimeViewHolder(View itemView) {
            super(itemView);

            this.weekView = (TextView)itemView.findViewById(R.id.live_epg_week);
            this.timeView = (TextView)itemView.findViewById(R.id.live_epg_time);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Relies on onBindViewHolder having set the id to a valid index into items.
        int     position = view.getId();
        TimeSlot slot     = items.get(position);

        TextView timeView = (TextView)view.findViewById(R.id.live_epg_time);
        TextView weekView = (TextView)view.findViewById(R.id.live_epg_week);
        if (hasFocus) {
            // Cleared on every focus gain, so a later focus loss that is not caused by Down falls
            // back to the color_9b9b9b branch.
            movingDown = false;

            // Only theme values 0 and 1 recolour the focused slot. Any other value leaves the
            // colours it had before.
            if (ThemeStyle.theme == 0) {
                timeView.setTextColor(ContextCompat.getColor(context, R.color.color_ff1d58));
                weekView.setTextColor(ContextCompat.getColor(context, R.color.color_ff1d58));
            } else if (ThemeStyle.theme == 1) {
                timeView.setTextColor(ContextCompat.getColor(context, R.color.color_bd0307));
                weekView.setTextColor(ContextCompat.getColor(context, R.color.color_bd0307));
            }

            if (listener != null) {
                // Fires on every focus gain, including refocusing the same slot. LiveEpgController
                // ignores a slot whose offset equals the current one.
                listener.onTimeSelected(position, slot);
            }

        } else {
            // When focus left because Down was pressed, the slot takes color_ffffff. When it left
            // sideways, it takes color_9b9b9b. This lets the slot that was left for the program
            // list look different from the others.
            if (movingDown) {
                timeView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
                weekView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
            } else {
                weekView.setTextColor(ContextCompat.getColor(context, R.color.color_9b9b9b));
                timeView.setTextColor(ContextCompat.getColor(context, R.color.color_9b9b9b));
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled. Key-up events return false and fall through to default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }

        boolean didConsume = false;
        int     position = v.getId();
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // do not allow to focus on up key
            didConsume = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Down is always consumed, so the default focus search never runs. Instead, the
            // listener decides where focus goes. movingDown is set first so the coming focus loss
            // uses the color_ffffff branch.
            didConsume = true;
            movingDown = true;
            if (listener != null) {
                listener.onEpgDown();
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left is consumed only on the first slot, which keeps focus inside the bar. On other
            // slots it returns false and the default search moves focus left.
            if (position == 0) {
                // do not allow move left
                didConsume = true;
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // With seven slots, the last position is 6, so Right is consumed only there. Other
            // positions let focus move right.
            if (position == (items.size() - 1)) {
                // do not allow move right
                didConsume = true;
            }
        }

        return didConsume;
    }
}
