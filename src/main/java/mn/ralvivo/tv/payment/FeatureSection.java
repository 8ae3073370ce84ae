/*
 * Fills one feature row of the subscription comparison grid. bind() attaches an adapter to the
 * row's vertical grid, and each cell shows either the feature's name or one product's value for
 * it. The first cell is a focusable title that pulses on focus. The other cells are not focusable
 * and show either text or a yes/no icon, according to featureType.
 */
package mn.ralvivo.tv.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementProductInfo;

import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVVerticalGridView;

public final class FeatureSection extends BaseSection {
	private ATVVerticalGridView gridView;

	public FeatureSection(Activity activity, View view, PaymentActivitySubscription.SectionRow row) {
		super(activity, view, row);
	}

	@Override
	protected final void bind() {
		// The row's view must be an ATVVerticalGridView. A new adapter is created on every bind,
		// so the cells always reflect the current row's features list.
		gridView = (ATVVerticalGridView)view;
		ViewUtil.show(gridView);
		FeatureAdapter featureAdapter = new FeatureAdapter();
		gridView.setAdapter(featureAdapter);
	}

	@Override
	public final void onClick(View view) { }

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			ViewAnimUtils.pulse(view);
			return;
		}
		ViewAnimUtils.reversePulse(view);
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Returning false leaves every key to the default handling, so D-pad navigation between
		// cells works as usual.
		return false;
	}

	final class FeatureAdapter extends RecyclerView.Adapter<FeatureViewHolder> {
		@Override
		@SuppressLint("InflateParams")
		public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new FeatureViewHolder(LayoutInflater.from(activity).inflate(
					R.layout.activity_atv_me_subscription_content_item, null));
		}

		@Override
		public void onBindViewHolder(FeatureViewHolder holder, int pos) {
			// Position 0 is the listed feature itself, which the loading code puts first. Later
			// positions hold one entry per product column.
			ElementProductInfo.ProductFetureInfo feature = features.get(pos);
			if(pos == 0) {
				ViewUtil.show(holder.textView);
				ViewUtil.hide(holder.iconView);
				holder.textView.setText(feature.featureName);
			} else {
				// featureType on product entries was copied from the listed feature when the rows
				// were built, so every cell in a row takes the same branch. For an icon feature,
				// "Y" shows the yes icon and any other value shows the no icon.
				if(feature.featureType.equals("icon")) {
					ViewUtil.hide(holder.textView);
					ViewUtil.show(holder.iconView);
					if(feature.featureValue.equals("Y")) {
						holder.iconView.setBackgroundResource(R.mipmap.subscription_icon_y);
					} else {
						holder.iconView.setBackgroundResource(R.mipmap.subscription_icon_n);
					}
				} else {
					ViewUtil.show(holder.textView);
					ViewUtil.hide(holder.iconView);
					holder.textView.setText(feature.featureValue);
				}
			}
			if(pos==0) {
				holder.rowView.setBackgroundResource(R.mipmap.subscription_bg_title);
				// Only the title cell can take focus, so only title cells ever trigger the pulse
				// in onFocusChange.
				holder.itemView.setFocusable(true);
			} else {
				holder.rowView.setBackgroundResource(R.mipmap.subscription_bg_content);
				holder.itemView.setFocusable(false);
			}

			holder.itemView.setOnFocusChangeListener(FeatureSection.this);
			holder.itemView.setTag(holder);
			// The position is stored as the view id and the holder in the tag, the same way the
			// other adapters here identify their items.
			holder.itemView.setId(pos);
		}

		@Override
		public int getItemCount() {
			// For a feature row this is the size of its features list, as set by the base section.
			return featureCount;
		}
	}

	final class FeatureViewHolder extends RecyclerView.ViewHolder {
		public ImageView iconView;
		public View rowView;
		public TextView textView;

		public FeatureViewHolder(View inflater) {
			super(inflater);
			rowView = inflater.findViewById(R.id.subscription_item);
			textView = (TextView)inflater.findViewById(R.id.subscription_item_text);
			iconView = (ImageView)inflater.findViewById(R.id.subscription_item_icon);
		}
	}
}
