/*
 * Binds the play-history grid: each card gets a poster, name, watch-progress bar with percentage,
 * lock badge and, in selection mode, a check overlay. The adapter is the click, focus and key
 * listener for all cards. Each card's view id holds its adapter position, which those handlers use
 * to index items and selectedMap. setSelectionMode fills or clears selectedMap and drives the
 * overlay redraw through payload binds, and getSelectedCount reads it. D-pad moves off the top row
 * or past a row end are passed to a PlayHistoryListener.
 */
package mn.ralvivo.tv.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;

public final class PlayHistoryAdapter extends RecyclerView.Adapter<PlayHistoryAdapter.PlayHistoryViewHolder> implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * Target for focus hand-offs from onKey; a null listener leaves those keys to default
     * handling.
     */
    PlayHistoryListener listener;
    boolean selectionMode;
    // Value 0 marks a selected position, 1 an unselected one
    HashMap<Integer, Integer> selectedMap = new HashMap<>();
    private boolean showProgress = true;
    private Context context;
    ArrayList<ElementContentInfo> items;

    /**
     * Holds the caller's list by reference, so later edits appear only after the caller notifies
     * the adapter.
     */
    public PlayHistoryAdapter(Context context, ArrayList<ElementContentInfo> list) {
        this.context = context;
        this.items = list;
    }

    /**
     * Full bind of one card, called from both onBindViewHolder overloads. It sets content,
     * progress, overlay and lock, then attaches the adapter's listeners.
     */
    private void bindItem(PlayHistoryViewHolder viewholder, int position) {
        final ElementContentInfo item = items.get(position);
        viewholder.name.setText(item.name);
        String url = item.hPosterTV;
        // Falls back to item.poster when hPosterTV is null or empty.
        String imageUrl = TextUtils.isEmpty(url) ? item.poster : url;
        Logger.debug("MePlayHistoryAdapter", "onBindViewHolder no payload");
        ImageLoader.getInstance();
        ImageLoader.loadImage(viewholder.poster, imageUrl, R.mipmap.atv_default_275x160, context);

        // Progress bar
        double total = !TextUtils.isEmpty(item.duration) && !item.duration.contains(".") ? Double.parseDouble(item.duration) : 0;
        double elapsed = !TextUtils.isEmpty(item.playProgress) && !item.playProgress.contains(".") ? Double.parseDouble(item.playProgress) : 0;
        // A duration or progress string that is empty or holds a dot counts as 0; other text goes
        // to Double.parseDouble, which throws NumberFormatException if it is not a number. A zero
        // total yields 0 instead of a division by zero.
        double percent = total == 0 ? 0.0d : elapsed / total;
        // Worked case: duration "5400" and playProgress "1350" give 0.25, scaled to 25.00 and
        // rounded to 25, so the bar is set to 25 and the badge reads "25%". Below half a percent,
        // e.g. 2 of 600 (0.33), rounds to 0 and hides both views.
        int per = (int) Math.round(new BigDecimal(percent * 100.0d).setScale(2, RoundingMode.HALF_UP).doubleValue());
        if (per != 0 && showProgress) {
            ViewUtil.show(viewholder.progressBar);
            // The rounded whole percent goes straight into the bar as its progress value.
            viewholder.progressBar.setProgress(per);
            ViewUtil.show(viewholder.percent);
            viewholder.percent.setText(per + "%");
            // An alpha of 178 out of 255 leaves the badge background about 70% opaque.
            viewholder.percent.getBackground().setAlpha(178);
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ralvivo_icon_play);
            // Explicit bounds are required because setCompoundDrawables does not use the
            // drawable's intrinsic size.
            drawable.setBounds(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_9), context.getResources().getDimensionPixelOffset(R.dimen.dp_11));
            viewholder.percent.setCompoundDrawables(drawable, null, null, null);
        } else {
            ViewUtil.hide(viewholder.percent);
            ViewUtil.hide(viewholder.progressBar);
        }

        // Selection mode
        if (selectionMode) {
            ViewUtil.show(viewholder.posterShadow);
            ViewUtil.show(viewholder.check);
            ImageView checkView;
            int checkRes;
            // Needs an entry for this position, which setSelectionMode adds when the mode turns
            // on.
            if (selectedMap.get(position).intValue() == 0) {
                checkView = viewholder.check;
                checkRes = R.mipmap.ralvivo_icon_select;
            } else {
                checkView = viewholder.check;
                checkRes = R.mipmap.ralvivo_icon_select_normal;
            }
            checkView.setBackgroundResource(checkRes);
        } else {
            ViewUtil.hide(viewholder.posterShadow);
            ViewUtil.hide(viewholder.check);
        }

        // The lock view is optional in the layout; without it, the lock flag is ignored.
        if (viewholder.lock != null && item != null) {
            if (item.isLock) {
                ViewUtil.show(viewholder.lock);
            } else {
                ViewUtil.hide(viewholder.lock);
            }
        }

        viewholder.itemView.setTag(viewholder);
        // The id doubles as the position for onClick and onKey and is rewritten on every full
        // bind; the tag gives those listeners the holder.
        viewholder.itemView.setId(position);
        viewholder.itemView.setOnFocusChangeListener(this);
        viewholder.itemView.setOnClickListener(this);
        viewholder.itemView.setOnKeyListener(this);
    }

    /**
     * Counts entries with value 0; the count is zero outside selection mode, because leaving the
     * mode clears the map.
     */
    public int getSelectedCount() {
        int count = 0;
        for (Map.Entry<Integer, Integer> entry : selectedMap.entrySet()) {
            if (entry.getValue().intValue() == 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Turning the mode on marks every position unselected (1); turning it off empties the map.
     * Notifications go out only on an actual change. Without a payload the whole list rebinds.
     * With one, a ranged change over all items reaches the payload bind, which redraws just the
     * overlay.
     */
    public void setSelectionMode(boolean selectionMode, String payload) {
        boolean changed = selectionMode != this.selectionMode;
        if (selectionMode) {
            for (int i = 0; i < items.size(); i++) {
                selectedMap.put(i, 1);
            }
        } else {
            selectedMap.clear();
        }
        this.selectionMode = selectionMode;
        if (changed) {
            if (payload == null) {
                notifyDataSetChanged();
                return;
            }
            notifyItemRangeChanged(0, items.size(), payload);
        }
    }

    @Override
    public int getItemCount() {
        // Zero items while the list is null.
        ArrayList<ElementContentInfo> list = items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PlayHistoryViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayHistoryViewHolder holder, int position, @NonNull List<Object> payloads) {
        Logger.debug("MePlayHistoryAdapter", "onBindViewHolder payload");
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        }
        if (selectionMode) {
            ViewUtil.show(holder.posterShadow);
            ViewUtil.show(holder.check);
            if (selectedMap.get(position).intValue() == 0) {
                holder.check.setBackgroundResource(R.mipmap.ralvivo_icon_select);
                return;
            }
            holder.check.setBackgroundResource(R.mipmap.ralvivo_icon_select_normal);
            return;
        }
        ViewUtil.hide(holder.posterShadow);
        ViewUtil.hide(holder.check);
    }

    @Override
    public void onClick(View view) {
        PlayHistoryViewHolder holder = (PlayHistoryViewHolder) view.getTag();
        int id = view.getId();
        if (!selectionMode) {
            ElementContentInfo item = items.get(view.getId());
            ActivityLauncher.openVodDetail(context, item.contentId, item.name);
            return;
        }
        // Select/unselect the clicked item
        if (selectedMap.get(id).intValue() == 0) {
            selectedMap.put(view.getId(), 1);
            holder.check.setBackgroundResource(R.mipmap.ralvivo_icon_select_normal);
            return;
        }
        selectedMap.put(view.getId(), 0);
        holder.check.setBackgroundResource(R.mipmap.ralvivo_icon_select);
    }

    @NonNull
    @Override
    public PlayHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        return new PlayHistoryViewHolder(View.inflate(context, R.layout.activity_atv_me_playhistory_item, null));
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        PlayHistoryViewHolder holder = (PlayHistoryViewHolder) view.getTag();
        if (hasFocus) {
            holder.name.setSelected(true);
            holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            ViewAnimUtils.pulse(view);
            return;
        }
        holder.name.setSelected(false);
        holder.name.setEllipsize(null);
        ViewAnimUtils.reversePulse(view);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int id = view.getId();
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Items are laid out five per row
                    if (id <= items.size() - 1 && id % 5 == 4) {
                        PlayHistoryListener l = this.listener;
                        if (l != null) {
                            l.onRightFromRowEnd(id + 1);
                            return true;
                        }
                    } else if (id == items.size() - 1) {
                        return true;
                    }
                }
            } else if (id <= 4) {
                PlayHistoryListener l = this.listener;
                if (l != null) {
                    l.onUpFromFirstRow();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Focus hand-off callbacks; nextPosition is one past the row-end card.
     */
    public interface PlayHistoryListener {
        void onUpFromFirstRow();

        void onRightFromRowEnd(int nextPosition);
    }

    /**
     * Resolves the card subviews once per inflated layout. A missing id yields null, and only lock
     * is null-checked when binding.
     */
    final class PlayHistoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView poster;
        private ImageView posterShadow;
        private TextView name;
        private TextView percent;
        private ImageView check;
        private ImageView lock;
        private SeekBar progressBar;

        PlayHistoryViewHolder(View view) {
            super(view);
            poster = (ImageView) view.findViewById(R.id.playhistory_item_poster);
            posterShadow = (ImageView) view.findViewById(R.id.playhistory_item_poster_shadow);
            name = (TextView) view.findViewById(R.id.playhistory_item_name);
            percent = (TextView) view.findViewById(R.id.playhistory_item_percent);
            check = (ImageView) view.findViewById(R.id.playhistory_item_check);
            lock = (ImageView) view.findViewById(R.id.playhistory_item_right_lock);
            progressBar = (SeekBar) view.findViewById(R.id.playhistory_seekbar);
        }
    }
}
