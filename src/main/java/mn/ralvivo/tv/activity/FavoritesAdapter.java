/*
 * Binds a grid of favorite content cards for a TV remote, each showing a poster, name, optional
 * watch-progress percentage, lock badge and, in selection mode, a check overlay. The adapter is
 * the click, focus and key listener for every card. Each card's view id is set to its adapter
 * position, so those handlers can look up the item and its selection state. selectedMap holds the
 * per-position selection state; setSelectionMode fills or clears it, and binding and clicks in
 * selection mode look up each position there. D-pad moves off the top row or past a row end are
 * handed to a FavoritesListener.
 */
package mn.ralvivo.tv.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoritesViewHolder> implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * While true, cards show the shadow and check overlay, and a click toggles selection instead
     * of opening the item.
     */
    boolean selectionMode = false;
    // Value 0 marks a selected position, 1 an unselected one
    HashMap<Integer, Integer> selectedMap = new HashMap<>();

    private Context context;
    /**
     * When false, the percentage badge stays hidden on every card whatever the progress.
     */
    boolean showProgress = true;
    ArrayList<ElementContentInfo> items;
    /**
     * Receives top-row and row-end focus hand-offs from onKey; while null, those keys fall back to
     * default focus handling.
     */
    FavoritesListener listener;

    /**
     * The list is kept by reference, so changes to it show up once the caller notifies the
     * adapter.
     */
    public FavoritesAdapter(Context context, ArrayList<ElementContentInfo> list) {
        this.context = context;
        this.items = list;
    }

    @NonNull
    @Override
    public FavoritesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new FavoritesViewHolder(View.inflate(context, R.layout.activity_atv_me_favorites_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull FavoritesViewHolder favoritesViewHolder, int i) {
        bindItem(favoritesViewHolder, i);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoritesViewHolder favoritesViewHolder, int i, @NonNull List<Object> payloads) {
        Logger.debug("MeFavoritesAdapter", "onBindViewHolder payload");
        if (payloads.isEmpty()) {
            bindItem(favoritesViewHolder, i);
        }
        if (selectionMode) {
            ViewUtil.show(favoritesViewHolder.posterShadow);
            ViewUtil.show(favoritesViewHolder.check);
            // Reads this position's entry in selectedMap, which setSelectionMode puts in place
            // when the mode turns on.
            if (selectedMap.get(i).intValue() == 0) {
                favoritesViewHolder.check.setBackgroundResource(R.mipmap.ralvivo_icon_select);
                return;
            }
            favoritesViewHolder.check.setBackgroundResource(R.mipmap.ralvivo_icon_select_normal);
            return;
        }
        ViewUtil.hide(favoritesViewHolder.posterShadow);
        ViewUtil.hide(favoritesViewHolder.check);
    }

    /**
     * Fills one card from items at position, then wires the adapter's listeners onto it; its
     * selection block repeats the overlay logic of the payload bind.
     */
    private void bindItem(FavoritesViewHolder viewholder, int position) {

        final ElementContentInfo item = items.get(position);
        viewholder.name.setText(item.name);
        final String imageUrl;
        // Prefers the horizontal TV poster and falls back to item.poster when it is null or empty.
        String url = item.hPosterTV;
        if (TextUtils.isEmpty(url)) {
            imageUrl = item.poster;
        } else {
            imageUrl = url;
        }

        Logger.debug("MeFavoritesAdapter", "onBindViewHolder no payload");

        ImageLoader.getInstance();
        ImageLoader.loadImage(viewholder.poster, imageUrl, R.mipmap.atv_default_275x160, context);

        // Progress bar
        double total = !TextUtils.isEmpty(item.duration) && !item.duration.contains(".") ? Double.parseDouble(item.duration) : 0;
        double elapsed = !TextUtils.isEmpty(item.playProgress) && !item.playProgress.contains(".") ? Double.parseDouble(item.playProgress) : 0;
        // Each string counts as 0 when it is empty or contains a dot, so only text without a dot
        // is parsed; other non-numeric text makes Double.parseDouble throw NumberFormatException.
        // A zero total gives 0 percent instead of a division by zero.
        double percent = total == 0 ? 0.0d : elapsed / total;
        // Example: duration "3600" and playProgress "1800" give 0.5, scaled to 50.00 and rounded
        // to 50, shown as "50%". Progress "1" of "300" gives 0.33, which rounds to 0, so the badge
        // is hidden.
        int per = (int) Math.round(new BigDecimal(percent * 100.0d).setScale(2, RoundingMode.HALF_UP).doubleValue());
        if (per == 0 || !showProgress) {
            ViewUtil.hide(viewholder.percent);
        } else {
            ViewUtil.show(viewholder.percent);
            viewholder.percent.setText(per + "%");
            // Alpha 178 of 255 makes the badge background about 70% opaque.
            viewholder.percent.getBackground().setAlpha(178);
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ralvivo_icon_play);
            // setCompoundDrawables does not use the drawable's intrinsic size, so the play icon
            // needs explicit bounds (dp_9 by dp_11).
            drawable.setBounds(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_9), context.getResources().getDimensionPixelOffset(R.dimen.dp_11));
            viewholder.percent.setCompoundDrawables(drawable, null, null, null);

        }

        // Selection mode
        if (selectionMode) {
            ViewUtil.show(viewholder.posterShadow);
            ViewUtil.show(viewholder.check);
            ImageView checkView;
            int checkRes;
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

        // The lock view is optional in the layout; when it is missing, the item's lock flag is not
        // shown.
        if (viewholder.lock != null && item != null) {
            if (item.isLock) {
                ViewUtil.show(viewholder.lock);
            } else {
                ViewUtil.hide(viewholder.lock);
            }
        }

        // The tag hands the shared listeners this holder, and the id stores the position that
        // onClick and onKey use to index items and selectedMap; both are rewritten on every full
        // bind, so they follow the card's current position.
        viewholder.itemView.setTag(viewholder);
        viewholder.itemView.setId(position);
        viewholder.itemView.setOnFocusChangeListener(this);
        viewholder.itemView.setOnClickListener(this);
        viewholder.itemView.setOnKeyListener(this);
    }

    /**
     * Collects the items whose map value is 0. The result follows HashMap iteration order, not
     * list order, and is empty outside selection mode because the map is cleared then.
     */
    public ArrayList<ElementContentInfo> getSelectedItems() {
        ArrayList<ElementContentInfo> selected = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : selectedMap.entrySet()) {
            if (entry.getValue().intValue() == 0) {
                selected.add(items.get(entry.getKey().intValue()));
            }
        }
        return selected;
    }

    /**
     * Entering the mode marks every position unselected (1); leaving clears the map. The adapter
     * is notified only when the mode actually flips. A null payload rebinds everything. A non-null
     * one sends a ranged change over all items, which the payload bind turns into an overlay-only
     * redraw.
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
        // A null list reports zero items.
        ArrayList<ElementContentInfo> list = items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onClick(final View v) {
        FavoritesViewHolder holder = (FavoritesViewHolder) v.getTag();
        int id = v.getId();
        if (!selectionMode) {
            ElementContentInfo item = items.get(v.getId());
            ActivityLauncher.openVodDetail(context, item.contentId, item.name);
            return;
        }
        // Select/unselect the clicked item
        if (selectedMap.get(id).intValue() == 0) {
            selectedMap.put(v.getId(), 1);
            holder.check.setBackgroundResource(R.mipmap.ralvivo_icon_select_normal);
            return;
        }
        selectedMap.put(v.getId(), 0);
        holder.check.setBackgroundResource(R.mipmap.ralvivo_icon_select);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        FavoritesViewHolder holder = (FavoritesViewHolder) view.getTag();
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
                        FavoritesListener l = this.listener;
                        if (l != null) {
                            l.onRightFromRowEnd(id + 1);
                            return true;
                        }
                    } else if (id == items.size() - 1) {
                        return true;
                    }
                }
            } else if (id <= 4) {
                FavoritesListener l = this.listener;
                if (l != null) {
                    l.onUpFromFirstRow();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Callbacks for moving focus out of the grid; nextPosition is the position just after the
     * row-end card.
     */
    public interface FavoritesListener {
        void onUpFromFirstRow();

        void onRightFromRowEnd(int nextPosition);
    }

    /**
     * Looks up the card's subviews once per inflated layout; findViewById gives null for an id the
     * layout lacks, and bindItem tolerates that only for lock.
     */
    final class FavoritesViewHolder extends RecyclerView.ViewHolder {
        protected ImageView poster;
        protected ImageView posterShadow;
        protected TextView name;
        protected TextView percent;
        protected ImageView check;
        public ImageView lock;

        public FavoritesViewHolder(View view) {
            super(view);
            poster = (ImageView) view.findViewById(R.id.playhistory_item_poster);
            posterShadow = (ImageView) view.findViewById(R.id.playhistory_item_poster_shadow);
            name = (TextView) view.findViewById(R.id.playhistory_item_name);
            percent = (TextView) view.findViewById(R.id.playhistory_item_percent);
            check = (ImageView) view.findViewById(R.id.playhistory_item_check);
            lock = (ImageView) view.findViewById(R.id.playhistory_item_right_lock);
        }
    }
}
