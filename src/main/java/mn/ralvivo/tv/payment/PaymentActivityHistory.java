/*
 * Loads purchase history in two chained queries on a background executor: the handler's message 0
 * runs the package query, and when that task finishes it posts message 1, which runs the TVOD
 * query. Each successful, non-empty result reveals its title and grid and fills it with
 * PurchaseItem rows built from the orders, through PurchaseAdapter for packages and HistoryAdapter
 * for TVOD. queryTask holds whichever query is current, and cancelQuery clears it before each new
 * query and on destroy.
 */
package mn.ralvivo.tv.payment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaProduct;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementOrderInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ThemeBackgroundUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public class PaymentActivityHistory extends BaseActivity {
    private ImageView loadingImage;
    private View packageTitle;
    private ATVHorizontalGridView packageGrid;
    private View rootView;

    private View tvodTitle;
    private View tvodTotal;
    private TextView tvodTotalPrice;
    private ATVHorizontalGridView tvodGrid;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            if (message.what == 0) {
                cancelQuery();
                // Message 0 creates an orderType 0 task and message 1 an orderType 1 task; any
                // other what value is ignored.
                queryTask = new HistoryQueryTask(0);
                queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else if (message.what == 1) {
                cancelQuery();
                queryTask = new HistoryQueryTask(1);
                queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    };

    /**
     * Assigned by the handler and set back to null by cancelQuery; null whenever no query is
     * current.
     */
    private HistoryQueryTask queryTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atv_me_purchase_history);

        this.rootView = findViewById(R.id.rl_root);

        loadingImage = findViewById(R.id.purchase_history_load_img);
        if (ThemeStyle.theme == 0) {
            loadingImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingImage.setImageResource(R.drawable.animation_loading_red);
        }

        ThemeBackgroundUtil.getInstance().applyThemeBackground(rootView);

        this.packageTitle = findViewById(R.id.purchase_history_package_title);
        this.packageGrid = findViewById(R.id.purchase_history_package_gridview);
        this.tvodTitle = findViewById(R.id.purchase_history_tvod_title);
        this.tvodTotal = findViewById(R.id.purchase_history_tvod_total);
        this.tvodTotalPrice = findViewById(R.id.purchase_history_tvod_total_price);
        this.tvodGrid = findViewById(R.id.purchase_history_tvod_gridview);

        AnimationUtil.startAnimation(loadingImage);
        // The first query is posted rather than run inline, so it starts after onCreate returns.
        this.handler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a still-running query so its result is not rendered into a destroyed activity.
        this.cancelQuery();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_SEARCH) {
            ActivityLauncher.launchActivity(this, XMSearchActivity.class);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only a RUNNING task is cancelled, but the reference is dropped in every case. When message 1
     * arrives, the package task's onPostExecute has already returned, so this call only clears the
     * reference.
     */
    private void cancelQuery() {
        if (queryTask != null) {
            if (queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                queryTask.cancel(true);
            }
        }
        queryTask = null;
    }

    final class HistoryQueryTask extends AsyncTask {
        private int orderType;

        public HistoryQueryTask(int orderType) {
            this.orderType = orderType;
        }

        protected final Object doInBackground(Object[] objArr) {
            if (isCancelled()) {
                return null;
            }
            // orderType 0 asks for order types "1,2" and any other value for "3"; the second
            // argument is always empty.
            return new APIXMediaProduct().queryOrderList((orderType == 0) ? "1,2" : "3", "");
        }

        protected final void onPostExecute(Object obj) {
            ReturnDefaultElement returnDefaultElement = (ReturnDefaultElement) obj;
            // A cancelled task returns before posting message 1, so cancelling the package query
            // also prevents the TVOD query.
            if (isCancelled()) {
                return;
            }
            AnimationUtil.stopAnimation(loadingImage);

            // Package orders are loaded first, then the TVOD orders
            if (this.orderType == 0) {
                // Posted before the result is checked, so the TVOD query runs even when the
                // package query fails or returns nothing.
                handler.sendEmptyMessage(1);
            }

            // Any non-null response, successful or not, is passed to TokenCheckUtils with its
            // resultCode before rendering.
            if (returnDefaultElement != null) {
                TokenCheckUtils.handleErrorCode(returnDefaultElement.resultCode, PaymentActivityHistory.this);
            }

            // Only resultCode 0 renders; a null or failed response leaves both sections as laid
            // out, with the loading animation already stopped.
            if (returnDefaultElement != null && returnDefaultElement.resultCode == 0) {
                if (this.orderType == 0) {
                    if (returnDefaultElement != null && returnDefaultElement.resultCode == 0) {
                        // An empty order list leaves the package title and grid unrevealed.
                        if (returnDefaultElement.orders != null && !returnDefaultElement.orders.isEmpty()) {
                            ViewUtil.show(packageTitle);
                            ViewUtil.show(packageGrid);

                            ArrayList<PurchaseItem> purchaseItems = new ArrayList<PurchaseItem>();
                            for (ElementOrderInfo elementOrderInfo : returnDefaultElement.orders) {
                                PurchaseItem item = new PurchaseItem();
                                item.productName = elementOrderInfo.productName;
                                item.poster = elementOrderInfo.poster;
                                item.permanent = elementOrderInfo.isPermanent;
                                // The price string is the currency text followed directly by the
                                // formatted price, with no separator.
                                item.price = elementOrderInfo.currency + PriceFormatter.formatPrice(elementOrderInfo.price);
                                // Both timestamps are parsed as longs and formatted with the
                                // yyyy-MM-dd pattern by DateUtil.formatTimestamp.
                                item.effectiveTime = DateUtil.formatTimestamp(Long.valueOf(elementOrderInfo.effectiveTime).longValue(), "yyyy-MM-dd");
                                item.expiredTime = DateUtil.formatTimestamp(Long.valueOf(elementOrderInfo.expiredTime).longValue(), "yyyy-MM-dd");
                                purchaseItems.add(item);
                            }

                            PurchaseAdapter purchaseAdapter = new PurchaseAdapter(purchaseItems);
                            packageGrid.setAdapter(purchaseAdapter);
                        }
                    }
                } else if (this.orderType == 1) {
                    if (returnDefaultElement != null && returnDefaultElement.resultCode == 0) {
                        if (returnDefaultElement.orders != null && !returnDefaultElement.orders.isEmpty()) {
                            ViewUtil.show(tvodTitle);
                            ViewUtil.show(tvodGrid);

                            ElementOrderInfo tvodOrder = returnDefaultElement.orders.get(0);

                            ArrayList<PurchaseItem> purchaseItems = new ArrayList<PurchaseItem>();
                            for (ElementOrderInfo elementOrderInfo : returnDefaultElement.orders) {
                                PurchaseItem item = new PurchaseItem();
                                item.productName = elementOrderInfo.productName;
                                item.poster = elementOrderInfo.poster;
                                item.permanent = elementOrderInfo.isPermanent;
                                item.price = elementOrderInfo.currency + PriceFormatter.formatPrice(elementOrderInfo.price);
                                // Only TVOD rows carry contentInfo; package rows keep the null
                                // default.
                                item.contentInfo = elementOrderInfo.contentInfo;
                                item.effectiveTime = DateUtil.formatTimestamp(Long.valueOf(elementOrderInfo.effectiveTime).longValue(), "yyyy-MM-dd");
                                item.expiredTime = DateUtil.formatTimestamp(Long.valueOf(elementOrderInfo.expiredTime).longValue(), "yyyy-MM-dd");
                                purchaseItems.add(item);
                            }
                            // TVOD orders use HistoryAdapter, while package orders above use
                            // PurchaseAdapter, both fed the same kind of PurchaseItem rows.
                            HistoryAdapter historyAdapter = new HistoryAdapter(purchaseItems);
                            tvodGrid.setAdapter(historyAdapter);
                        }
                    }
                }
            }
            super.onPostExecute(obj);
        }
    }

    /**
     * Binds PurchaseItem rows into the package grid; each cell shows poster, name, effective and
     * expiry dates and price, and pulses while focused.
     */
    final class PurchaseAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnFocusChangeListener {
        private ArrayList<PurchaseItem> items;

        public PurchaseAdapter(ArrayList<PurchaseItem> items) {
            this.items = items;
        }

        public final int getItemCount() {
            if (this.items == null) {
                return 0;
            }
            return this.items.size();
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new PurchaseViewHolder(View.inflate(viewGroup.getContext(), R.layout.activity_atv_me_purchase_history_item, null));
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PurchaseViewHolder holder2 = (PurchaseViewHolder) holder;
            PurchaseItem item = this.items.get(position);

            // Posters load through ImageLoader with atv_default_420x236 as the placeholder
            // resource.
            ImageLoader.getInstance().loadImage(holder2.posterView, item.poster, R.mipmap.atv_default_420x236, PaymentActivityHistory.this);
            holder2.nameView.setText(item.productName);

            // Permanent purchases have no expiry date to show
            if (item.permanent.equals("Y")) {
                ViewUtil.hide(holder2.expiredView);
            } else {
                // Any other permanent value, including the empty default, shows the expiry line.
                ViewUtil.show(holder2.expiredView);
            }

            if (TextUtils.isEmpty(item.effectiveTime)) {
                holder2.effectiveView.setText("");
            } else {
                // The label resource is joined directly to the formatted date with no separator.
                holder2.effectiveView.setText(getResources().getString(R.string.purchase_effective) + item.effectiveTime);
            }

            // Checked after the permanent test above, so permanent purchases never get expiry
            // text.
            if (ViewUtil.isVisible(holder2.expiredView)) {
                if (TextUtils.isEmpty(item.expiredTime)) {
                    holder2.expiredView.setText("");
                } else {
                    holder2.expiredView.setText(getResources().getString(R.string.purchase_expired) + item.expiredTime);
                }
            }

            holder2.priceView.setText(item.price);
            // Empty price text hides the price view.
            if (TextUtils.isEmpty(item.price)) {
                ViewUtil.hide(holder2.priceView);
            }

            // The holder is stored as the tag so onFocusChange can reach textLayout from the
            // focused view.
            holder2.itemView.setId(position);
            holder2.itemView.setTag(holder2);
            holder2.itemView.setOnFocusChangeListener(this);
        }

        public final void onClick(View view) {
        }

        /**
         * Gaining focus sets the text background image and plays a pulse; losing focus reverses
         * the pulse.
         */
        public final void onFocusChange(View view, boolean isSelected) {
            PurchaseViewHolder holder = (PurchaseViewHolder) view.getTag();

            if (isSelected) {
                holder.textLayout.setBackgroundResource(R.mipmap.atv_purchase_vod_text_bg);
                ViewAnimUtils.pulse(view);
            } else {
                // Clearing to transparent removes the focused background image.
                holder.textLayout.setBackgroundColor(Color.TRANSPARENT);
                ViewAnimUtils.reversePulse(view);
            }
        }

        /**
         * Caches the poster, name, date, price and text-layout views of one inflated item.
         */
        final class PurchaseViewHolder extends RecyclerView.ViewHolder {
            public ImageView posterView;
            public TextView nameView;
            public TextView effectiveView;
            public TextView expiredView;
            public TextView priceView;
            public LinearLayout textLayout;

            public PurchaseViewHolder(View view) {
                super(view);

                this.posterView = view.findViewById(R.id.purchase_history_item_poster);
                this.nameView = view.findViewById(R.id.purchase_history_item_name);
                this.effectiveView = view.findViewById(R.id.purchase_history_item_effective_time);
                this.expiredView = view.findViewById(R.id.purchase_history_item_expired_time);
                this.priceView = view.findViewById(R.id.purchase_history_item_price);
                this.textLayout = view.findViewById(R.id.purchase_history_item_text_layout);
            }
        }
    }

    /**
     * Display-ready strings for one order row; every string starts empty, so the adapter's isEmpty
     * and equals checks see empty text rather than null before a field is assigned.
     */
    public static final class PurchaseItem {
        public String productName = "";
        public String poster = "";
        public String effectiveTime = "";
        public String expiredTime = "";
        public String price = "";
        public String permanent = "";
        public ElementContentInfo contentInfo = null;
    }
}
