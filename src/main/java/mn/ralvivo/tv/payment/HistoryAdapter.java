/*
 * Shows the user's purchase history as a list of poster cards, each with a name, effective and
 * expiry times, and a price. onCreateViewHolder captures the context that binding and clicks later
 * use, so nothing can be bound or clicked before a holder has been created. Clicking an item that
 * has content info opens that content's detail screen. Focus swaps the text background and pulses
 * the card.
 */
package mn.ralvivo.tv.payment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;

import java.util.ArrayList;

import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>
		implements View.OnClickListener, View.OnFocusChangeListener {

	private static final String TAG = "b";
	private ArrayList<PaymentActivityHistory.PurchaseItem> items;
	private Context context;

	public HistoryAdapter(ArrayList<PaymentActivityHistory.PurchaseItem> items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be built before any data arrives.
		if (items == null) return 0;
		return items.size();
	}

	@Override
	public void onBindViewHolder(final HistoryViewHolder holder, int pos) {
		PaymentActivityHistory.PurchaseItem item = items.get(pos);
		ElementContentInfo contentInfo = item.contentInfo;
		// Prefer the attached content's poster and title. Purchases without content info fall back
		// to the item's own poster and product name.
		if (contentInfo != null) {
			ImageLoader.getInstance().loadImage(holder.posterView, contentInfo.poster, R.mipmap.atv_default_420x236, context);
			holder.nameView.setText(contentInfo.title);
		} else {
			ImageLoader.getInstance().loadImage(holder.posterView, item.poster, R.mipmap.atv_default_420x236, context);
			holder.nameView.setText(item.productName);
		}
		// A purchase marked permanent with "Y" hides the expiry line; any other value shows it.
		if (item.permanent.equals("Y")) {
			ViewUtil.hide(holder.expiredView);
		} else {
			ViewUtil.show(holder.expiredView);
		}
		// An empty effective time leaves the field blank instead of showing the label alone.
		// Otherwise the localized label is prefixed to the time.
		if (TextUtils.isEmpty(item.effectiveTime)) {
			holder.effectiveView.setText("");
		} else {
			holder.effectiveView.setText(context.getResources().getString(R.string.purchase_effective) + item.effectiveTime);
		}
		// The expiry text is filled only when the view was just made visible above, which happens
		// only for non-permanent items.
		if (ViewUtil.isVisible(holder.expiredView)) {
			if (TextUtils.isEmpty(item.expiredTime)) {
				holder.expiredView.setText("");
			} else {
				holder.expiredView.setText(context.getResources().getString(R.string.purchase_expired) + item.expiredTime);
			}
		}
		holder.priceView.setText(item.price);
		// An empty price also hides the price view, after its text has been set to that empty
		// value.
		if(TextUtils.isEmpty(item.price)) {
			ViewUtil.hide(holder.priceView);
		}

		// The position is stored as the view id so onClick can map the view back to its item. The
		// holder goes in the tag for onFocusChange.
		holder.itemView.setId(pos);
		holder.itemView.setTag(holder);
		holder.itemView.setOnClickListener(this);
		holder.itemView.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		int pos = view.getId();
		// The id was set at bind time, so it is checked against the current size before indexing.
		// Items without content info do nothing on click.
		if (pos < getItemCount()) {
			PaymentActivityHistory.PurchaseItem item = items.get(pos);
			Logger.debug(TAG, "onClick pos: " + pos);
			if (item.contentInfo!=null) {
				ActivityLauncher.openVodDetail(context, item.contentInfo.contentId, item.contentInfo.name);
			}
		}
	}

	@Override
	public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stored here because binding needs its resources and onClick needs it to start the detail
		// screen.
		context = parent.getContext();
		return new HistoryViewHolder(
				View.inflate(context, R.layout.activity_atv_me_purchase_history_item, null));
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		HistoryViewHolder holder = (HistoryViewHolder) view.getTag();
		if (hasFocus) {
			// The focused card gets the highlighted text background and grows; losing focus
			// reverses both.
			holder.layout.setBackgroundResource(R.mipmap.atv_purchase_vod_text_bg);
			ViewAnimUtils.pulse(view);
		} else {
			// Clearing to transparent removes the focus background.
			holder.layout.setBackgroundColor(Color.TRANSPARENT);
			ViewAnimUtils.reversePulse(view);
		}
	}

	final class HistoryViewHolder extends RecyclerView.ViewHolder {
		public ImageView posterView;
		public TextView nameView;
		public TextView effectiveView;
		public TextView expiredView;
		public TextView priceView;
		public LinearLayout layout;

		public HistoryViewHolder(View view) {
			super(view);
			posterView = (ImageView) view.findViewById(R.id.purchase_history_item_poster);
			nameView = (TextView)view.findViewById(R.id.purchase_history_item_name);
			effectiveView = (TextView)view.findViewById(R.id.purchase_history_item_effective_time);
			expiredView = (TextView)view.findViewById(R.id.purchase_history_item_expired_time);
			priceView = (TextView)view.findViewById(R.id.purchase_history_item_price);
			layout = (LinearLayout)view.findViewById(R.id.purchase_history_item_text_layout);
		}
	}
}
