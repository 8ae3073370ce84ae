/*
 * Shows a grid of subscription products that can be bought with the remote. bind() puts a
 * SubscriptionAdapter on the section's root view. The adapter fills each card from the inherited
 * products list and gives every card the same click and focus listener. It stores the card's
 * position as the view id and its holder as the tag, so the listener can find the product and
 * views again. A click does nothing for a product already bought. Users not on a "postpaid" plan
 * get NotPurchaseDialog. Everyone else goes through a parental-lock dialog tied to a rental
 * dialog.
 */
package mn.ralvivo.tv.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementProductInfo;

import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.dialog.NotPurchaseDialog;
import mn.ralvivo.tv.dialog.PackageSelectionListener;
import mn.ralvivo.tv.dialog.ParentalLockDialog;
import mn.ralvivo.tv.dialog.RentalDialog2;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVVerticalGridView;

public final class SubscriptionGridPage extends BaseSection {

    /**
     * Set only in bind(); the section's root view must be an ATVVerticalGridView or the cast
     * throws.
     */
    private ATVVerticalGridView grid;
    
	public SubscriptionGridPage(Activity activity, View v, PaymentActivitySubscription.SectionRow section) {
		super(activity, v, section);
	}

	@Override
	protected void bind() {
	    grid = (ATVVerticalGridView) view;
        ViewUtil.show(grid);
	    
	    // A new adapter is built on each bind() call, so a rebind drops any earlier adapter state.
	    grid.setAdapter(new SubscriptionAdapter());
	}

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns false so no key is consumed at section level and the grid's own focus movement
        // handles the remote.
        return false;
    }
    
    @Override
    public void onClick(View v) {
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
    
    /**
     * Acts as the data source for the grid and as the one click and focus listener shared by every
     * card, so the item views hold no per-item listener objects.
     */
    @SuppressLint("InflateParams")
    final class SubscriptionAdapter extends
            RecyclerView.Adapter implements View.OnClickListener, View.OnFocusChangeListener {
        
        /**
         * Handed to every RentalDialog2 created on click as its lifecycle listener.
         */
        private LifecycleCallback dialogListener = new LifecycleCallback() {
            
            @Override
            public void onResume() {
            }
            
            @Override
            public void onPause() {
            }
            
            @Override
            public void onDestroy() {
            }
        };
        
        @Override
        public int getItemCount() {
            // The count comes from the inherited featureCount, not from products.size().
            // onBindViewHolder and both listeners index products by position, so products must
            // hold at least featureCount entries.
            return featureCount;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder fHolder, int position) {
            SubscriptionItemHolder holder = (SubscriptionItemHolder) fHolder;
            
            ElementProductInfo p = products.get(position);
            holder.nameText.setText(p.productName);
            
            ViewUtil.show(holder.priceText);
            // The price reads as the PriceFormatter output for the product price, then one space,
            // then the product's currency string.
            holder.priceText.setText(
                PriceFormatter.formatPrice(p.price) 
                    + " " + p.currency);
            
            // A recycled holder is rebound here, so the listeners, tag and id are reset for the
            // new position each time.
            holder.itemView.setOnFocusChangeListener(this);
            holder.itemView.setOnClickListener(this);
            
            // keep a holder reference;
            holder.itemView.setTag(holder);
            // The adapter position is stored as the view id. onClick and onFocusChange read it
            // back to look up the product without keeping a separate map.
            holder.itemView.setId(position);
        }
        
        @Override
        public void onClick(View v) {
            int pos = v.getId();
            ElementProductInfo product = products.get(pos);
            
            // A product flagged "Y" is already bought, so clicking it opens nothing. The focused
            // card shows the bought marker instead, as set in onFocusChange.
            if (product.isBuy.equals("Y")) {
                return;
            }
            
            // Only the exact plan string "postpaid" can continue to rental. Any other plan gets
            // the NotPurchaseDialog and stops here.
            String payPlan = SharedSettings.getInstance().getUserPayPlan();
            if (!payPlan.equals("postpaid")) {
                NotPurchaseDialog dialog = new NotPurchaseDialog(activity, true);
                dialog.show();
                return;
            }
            
            // The rental dialog is built first. The parental lock opens only while its inner
            // dialog exists and is not already showing, which stops repeated clicks from stacking
            // lock dialogs. PackageSelectionListener receives both the rental dialog and the
            // chosen product.
            RentalDialog2 d = new RentalDialog2(activity, dialogListener);
            if (d.dialog != null && !d.dialog.isShowing() && product != null) {
                ParentalLockDialog lockDialog = new ParentalLockDialog(d.activity, Boolean.TRUE);
                lockDialog.listener = new PackageSelectionListener(d, product);
                lockDialog.show();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(
                    R.layout.activity_atv_me_subscription_item, null);
            
            SubscriptionItemHolder holder = new SubscriptionItemHolder(view);
            return holder;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The tag was set to this card's holder in onBindViewHolder, so the cast matches.
            SubscriptionItemHolder holder = (SubscriptionItemHolder)v.getTag();
            ElementProductInfo product = products.get(v.getId());
            
            // When focused, the card hides name and price. It shows either the buy label or, for a
            // product flagged "Y", the bought marker, and then pulses the card.
            if (hasFocus) {
                holder.nameLayout.setBackgroundResource(R.mipmap.subscription_bg_name_focus);
                ViewUtil.hide(holder.nameText);
                ViewUtil.hide(holder.priceText);
                
                if (product.isBuy.equals("Y")) {
                    ViewUtil.hide(holder.buyText);
                    ViewUtil.show(holder.buyedView);
                } else {
                    ViewUtil.show(holder.buyText);
                    ViewUtil.hide(holder.buyedView);
                }
                
                ViewAnimUtils.pulse(v);
            } else {
                // Losing focus restores the plain background, name and price, hides both purchase
                // views and reverses the pulse.
                holder.nameLayout.setBackgroundResource(R.mipmap.subscription_bg_name);
                ViewUtil.show(holder.nameText);
                ViewUtil.show(holder.priceText);
                ViewUtil.hide(holder.buyText);
                ViewUtil.hide(holder.buyedView);
                ViewAnimUtils.reversePulse(v);
            }
        }
    }

    /**
     * Caches the card's child views once per inflated layout so binding and focus changes skip
     * repeated findViewById calls.
     */
    final class SubscriptionItemHolder extends RecyclerView.ViewHolder {
        
        private TextView nameText;
        private TextView priceText;
        private TextView buyText;
        private View buyedView;
        private View nameLayout;
        
        public SubscriptionItemHolder(View root) {
            super(root);
            
            nameLayout = root.findViewById(R.id.subscription_item_name_layout);
            nameText = (TextView) root.findViewById(R.id.subscription_item_name);
            priceText = (TextView) root.findViewById(R.id.subscription_item_price);
            buyText = (TextView) root.findViewById(R.id.subscription_item_buy);
            buyedView = root.findViewById(R.id.subscription_item_buyed);
        }
    }
}
