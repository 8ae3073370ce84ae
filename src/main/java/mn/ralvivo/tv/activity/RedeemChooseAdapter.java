/*
 * Shows content choices as cards with a poster, title and checkbox, tracking the checked card in
 * checkedPosition. A click toggles that card's box. A check records the position and rebinds all
 * cards, so every other box is set unchecked. Focus pulses the card, and key events go to the
 * externally assigned keyListener.
 */
package mn.ralvivo.tv.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;

import java.util.List;

import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewAnimUtils;

public final class RedeemChooseAdapter extends RecyclerView.Adapter<RedeemChooseAdapter.RedeemViewHolder> {
    /**
     * Attached to each card only when it is bound, so it must be assigned before binding to reach
     * those cards.
     */
    View.OnKeyListener keyListener;
    // -1 while nothing is checked
    int checkedPosition = -1;
    private Context context;
    private List<ElementContentInfo> items;

    public RedeemChooseAdapter(Context context, List<ElementContentInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RedeemViewHolder holder, final int position) {
        ElementContentInfo item = items.get(position);
        // With nothing recorded, the bind leaves the box in whatever state the reused view already
        // has.
        if (checkedPosition != -1) {
            holder.checkBox.setChecked(checkedPosition == position);
        }
        ImageLoader.getInstance();
        ImageLoader.loadImageNoPlaceholder(holder.poster, item.poster, context);
        holder.title.setText(item.name);
        holder.itemView.setId(position);
        // The listener captures the position from this bind, and the rebind after a check replaces
        // it with a fresh one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click toggles the box. A check records the position and refreshes the other
                // rows; an uncheck clears the recorded position.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    checkedPosition = position;
                    notifyDataSetChanged();
                } else {
                    // Unchecking only clears the record; other cards are not rebound.
                    checkedPosition = -1;
                }
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ViewAnimUtils.pulse(view);
                    return;
                }
                ViewAnimUtils.reversePulse(view);
            }
        });
        holder.itemView.setOnKeyListener(keyListener);
    }

    @NonNull
    @Override
    public RedeemViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_redeem_choose, null, false);
        return new RedeemViewHolder(view);
    }

    final class RedeemViewHolder extends RecyclerView.ViewHolder {
        private ImageView poster;
        private TextView title;
        CheckBox checkBox;

        public RedeemViewHolder(View view) {
            super(view);
            poster = (ImageView) view.findViewById(R.id.poster);
            title = (TextView) view.findViewById(R.id.title);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }
}
