/*
 * Feeds the top-level settings grid with title and value rows, tracks the focused row by using
 * each row's position as its view id, and on click sends that row's title to the owner's handler
 * as message 12296. It keeps its own copy of the item list, which setItems replaces.
 */
package mn.ralvivo.tv.osd.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;

import java.util.ArrayList;

import mn.ralvivo.tv.util.DisplayMetricsUtil;

public final class SettingsMenuAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnFocusChangeListener
{
    private Context context;
    private ArrayList<MenuItem> items;
    /**
     * Position of the last row that gained focus; onClick reads it instead of the clicked view.
     */
    private int selectedId;
    private Handler handler;
    
    @SuppressLint({ "UseSparseArrays" })
    public SettingsMenuAdapter(final Context context, final ArrayList<MenuItem> items, final Handler handler) {
        this.selectedId = 0;
        this.context = context;
        this.handler = handler;
        (this.items = new ArrayList<MenuItem>()).addAll(items);
    }
    
    public final void setItems(final ArrayList<MenuItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }
    
    @Override
    public final int getItemCount() {
        return this.items.size();
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MenuViewHolder vh = (MenuViewHolder)holder;
        vh.nameView.setText(this.items.get(position).title);
        vh.subtitleView.setText(this.items.get(position).subtitle);
        vh.itemView.setTag(vh);
        // The view id equals the position so onFocusChange can recover the row index from getId.
        vh.itemView.setId(position);
        vh.itemView.setNextFocusUpId(View.NO_ID);
        vh.itemView.setNextFocusDownId(View.NO_ID);
        // Pointing up on the first row and down on the last row at the row's own id keeps focus
        // inside the grid at both ends; a single-row list gets only the up link.
        if (position == 0) {
            vh.itemView.setNextFocusUpId(position);
        }
        else if (position == this.items.size() - 1) {
            vh.itemView.setNextFocusDownId(position);
        }
        vh.itemView.setOnFocusChangeListener(this);
        vh.itemView.setOnClickListener(this);
        // Row size is 480 by 86, scaled 1.5 times to 720 by 129 on full-HD displays.
        int w = 480;
        int h = 86;
        if (DisplayMetricsUtil.isFullHd()) {
            w = 720;
            h = 129;
        }
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, h);
        vh.itemView.setLayoutParams(layoutParams);
    }
    
    @Override
    public final void onClick(final View v) {
        final Message msg = new Message();
        // Sends the title, not an index, because the receiving handler chooses the sub view by
        // comparing it with the localized labels.
        msg.obj = this.items.get(this.selectedId).title;
        msg.what = 12296;
        this.handler.sendMessage(msg);
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int i) {
        final View contentView = View.inflate(this.context, R.layout.osd_settings_main_item, null);
        return new MenuViewHolder(contentView);
    }
    
    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        // Focus gain records the row index for onClick and switches to the highlighted background
        // and text color; focus loss restores the normal background and grey value text.
        final int idx = v.getId();
        final TextView subTextView = (TextView)v.findViewById(R.id.setting_menu_subtitle);
        if (hasFocus) {
            this.selectedId = idx;
            v.setBackgroundResource(R.mipmap.atv_settings_item_bg);
            subTextView.setTextColor(ContextCompat.getColor(this.context, 17170443));
        }
        else {
            v.setBackgroundColor(ContextCompat.getColor(this.context, 17170445));
            subTextView.setTextColor(ContextCompat.getColor(this.context, R.color.color_9b9b9b));
        }
    }
    
    /**
     * One menu row: title is the setting's label, subtitle the current value shown under it.
     */
    public static final class MenuItem
    {
        public String subtitle;
        public String title;
        
        public MenuItem(final String title, final String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }
    }
    
    final class MenuViewHolder extends RecyclerView.ViewHolder
    {
        private TextView nameView;
        private TextView subtitleView;
        
        public MenuViewHolder(final View itemView) {
            super(itemView);
            this.nameView = (TextView)itemView.findViewById(R.id.setting_menu_name);
            this.subtitleView = (TextView)itemView.findViewById(R.id.setting_menu_subtitle);
        }
    }
}
