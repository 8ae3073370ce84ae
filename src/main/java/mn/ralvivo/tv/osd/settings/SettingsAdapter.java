/*
 * Backs a settings grid with one row per string, showing an icon only on the selected row. Each
 * bound row gets its position as view id and this adapter as its click, key and focus listener. A
 * click on another row moves the selection with two partial updates, payload "1" hiding the old
 * icon and "0" showing the new one, then sends a 12296 message with the row in arg1 to the handler
 * given at construction. Key handling keeps D-pad focus inside the list.
 */
package mn.ralvivo.tv.osd.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ViewUtil;

@SuppressLint("UseSparseArrays")
public final class SettingsAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener {
	
	private Context context;
	private Handler handler;
	
	/**
	 * Fixed from the items size at construction; onKey uses it to find the last row.
	 */
	private int itemCount = 0;
	
	/**
	 * Package-visible so SourceView can read the current selection.
	 */
	int selectedIndex = 0;
	
	private ArrayList<String> items;
	
	public SettingsAdapter(Context context, ArrayList<String> items, Handler handler, int selectedIndex) {
		super();
		
		this.context = context;
		this.handler = handler;
		this.selectedIndex = selectedIndex;
		this.itemCount = items.size();
		
		this.items = new ArrayList<String>();
		this.items.addAll(items);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup listview, int i) {
		return new ItemHolder(View.inflate(context, R.layout.osd_settings_sub_item, null));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
		ItemHolder holder = (ItemHolder) viewHolder;
		holder.title.setText(items.get(i));
		
		if(selectedIndex == i) {
			ViewUtil.show(holder.icon);
		}else {
			ViewUtil.hide(holder.icon);
		}
		
		holder.itemView.setTag(holder);
		// The position stored as id is what onKey and onClick read back.
		holder.itemView.setId(i);
		holder.itemView.setOnFocusChangeListener(this);
		holder.itemView.setOnKeyListener(this);
		holder.itemView.setOnClickListener(this);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		ItemHolder itemHolder = (ItemHolder) holder;
		
		// super always runs below and calls the two-argument bind, so text, icon and listeners are
		// set on every bind, payload or not.
		if(payloads != null && !payloads.isEmpty()) {
			String selected = (String) payloads.get(0);
			if(selected.equals("0")) {
				ViewUtil.show(itemHolder.icon);
			}else {
				ViewUtil.hide(itemHolder.icon);
			}
		}
		
		// Full HD rows are 720 by 96 pixels, others 480 by 64.
		int width = DisplayMetricsUtil.isFullHd() ? 720 : 480; 
		int height = DisplayMetricsUtil.isFullHd() ? 96 : 64;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
		itemHolder.itemView.setLayoutParams(params);
		
		super.onBindViewHolder(itemHolder, position, payloads);
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only key-down is handled; key-up returns false and passes on.
		if(event.getAction() == KeyEvent.ACTION_UP) {
			return false;
		}
		
		int id = view.getId();
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up on row 0, down on the last row, and left or right on any row are consumed, so
				// focus does not leave the list.
				if(id == 0) {
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(id == itemCount - 1) {
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return true;
		}
		
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		if(focus) {
			view.setBackgroundResource(R.mipmap.atv_settings_item_bg);
		}else {
			view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		// Clicking the row already selected sends nothing.
		if(id == selectedIndex) {
			return;
		}
		
		// Notify model change
		notifyItemChanged(selectedIndex, "1");
		
		selectedIndex = id;
		notifyItemChanged(selectedIndex, "0");
		
		Message message = new Message();
		message.arg1 = selectedIndex;
		message.what = 12296;
		
		// Notify model selected
		handler.sendMessage(message);
	}
	
	class ItemHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private TextView title;
		
		public ItemHolder(View itemView) {
			super(itemView);
			
			icon = (ImageView) itemView.findViewById(R.id.settings_content_icon);
			title = (TextView) itemView.findViewById(R.id.settings_content_name);
		}
	}
}
