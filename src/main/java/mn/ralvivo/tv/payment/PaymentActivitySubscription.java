/*
 * Shows the user's current subscription and a grid comparing all products by feature. Loading is a
 * chain driven through the handler. onCreate requests mode 0, and the current-product task fills
 * the poster, name and expiry, then requests mode 1. The all-products task stores the list and
 * starts the feature task, which builds the rows and sets the grid's adapter. Postpaid users also
 * get a bill task that writes the amount due into the price view. onPause cancels running product
 * and feature tasks, and onResume restarts whichever link was cancelled.
 */
package mn.ralvivo.tv.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaRalviVo;
import com.tellato.xmedia.acpi.APIXMediaProduct;
import com.tellato.xmedia.elements.ElementProductInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;
import java.util.Iterator;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.player.SharedSettings;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ThemeBackgroundUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public class PaymentActivitySubscription extends BaseActivity {
	// message.what selects the request: 0 = current product, 1 = all products
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			// Any product task still running is cancelled first, and the field then points at the
			// new one, so onPause and onResume only ever see the latest.
			cancelTask(productTask);
			productTask = new ProductLoadTask(message.what);
			productTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	};
	private Activity activity;
	private ATVHorizontalGridView gridView;
	private TextView nameView;
	private ImageView posterView;
	private TextView priceView;
	private ProductLoadTask productTask;
	private ArrayList<ElementProductInfo> products;
	private FeatureLoadTask featureTask;
	private ArrayList<SectionRow> rows;
	private Context appContext;
	private TextView expiryView;
	private TextView voIdView;
	private View rootView;

	private static void cancelTask(AsyncTask task) {
		// Only a RUNNING task is cancelled; pending or finished tasks are left alone. As a result,
		// isCancelled() later reports true only for tasks stopped mid-run.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
	}

	private static boolean hasFeature(ElementProductInfo productInfo,
			String featureId) {

		// Linear search by featureId over the product's own feature list.
		for (ElementProductInfo.ProductFetureInfo fetureInfo : productInfo.features) {
			if (featureId.equals(fetureInfo.featureId))
				return true;
		}

		return false;
	}


	@Override
	@SuppressLint("RestrictedApi")
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// The search key opens the search screen on key down. The event is still passed on to the
		// default dispatch.
		if (action == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				ActivityLauncher.launchActivity(this, XMSearchActivity.class);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_atv_me_subscription_new);
		activity = this;
		appContext = getApplicationContext();
		rootView = findViewById(R.id.rl_root);
		posterView = (ImageView)findViewById(R.id.subscription_poster);
		nameView = (TextView)findViewById(R.id.subscription_name);
		expiryView = (TextView)findViewById(R.id.subscription_expiry);
		priceView = (TextView)findViewById(R.id.subscription_price);
		voIdView = (TextView) findViewById(R.id.ottme_userinfo_vooid);
		voIdView.setText(SharedSettings.getInstance().getUserVooid());
		gridView = (ATVHorizontalGridView) findViewById(R.id.subscription_gridview);
		ThemeBackgroundUtil.getInstance().applyThemeBackground(rootView);
		handler.sendEmptyMessage(0);
		// The bill is fetched only for the postpaid plan. Its task runs alongside the product
		// chain and is not cancelled on pause.
		if (SharedSettings.getInstance().getUserPayPlan().equals("postpaid")) {
			new BillLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelTask(productTask);
		cancelTask(featureTask);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restart whichever part of the loading chain was cancelled in onPause.
		if (productTask != null && productTask.isCancelled()) {
			// Resends the mode the cancelled task had. An interrupted mode 0 load therefore
			// restarts there and continues to mode 1 on its own.
			handler.sendEmptyMessage(productTask.mode);
		} else if (featureTask != null && featureTask.isCancelled()) {
			// A feature task exists only after products were stored, so only the feature load
			// needs to run again.
			featureTask = new FeatureLoadTask();
			featureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	final class BillLoadTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected final Object doInBackground(Object[] paramArrayOfObject) {
			if (isCancelled()) return null;   
			APIXMediaRalviVo mediaRalviVo = new APIXMediaRalviVo();
			ReturnDefaultElement result = mediaRalviVo.getBillInfo();
			return result;
		}

		@Override
		protected void onPostExecute(Object paramObject)
		{
			ReturnDefaultElement result = (ReturnDefaultElement) paramObject;
			if (!isCancelled() && result!=null) {
				// When the error code is handled there, the bill amount is not shown.
				boolean handleResult = TokenCheckUtils.handleErrorCode(result.resultCode, activity);
				if(handleResult) {
					return;
				}
				if (result.bill!=null) {
					priceView.setText(getString(R.string.bill_total_amount) + " "+result.bill.paymentAmount);
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * One grid row. A "title" row holds the products and a "content" row holds one feature's
	 * cells; type picks which section binds it.
	 */
	public final class SectionRow {
		public ArrayList<ElementProductInfo.ProductFetureInfo> features;
		public ArrayList<ElementProductInfo> products;
		public String type = "";
	}

	final class FeatureLoadTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected final Object doInBackground(Object[] paramArrayOfObject) {
			if (isCancelled()) return null;   
			APIXMediaProduct apixMediaProduct = new APIXMediaProduct();
			ReturnDefaultElement result = apixMediaProduct.getFeatureList();
			return result;
		}

		@Override
		protected void onPostExecute(Object paramObject)
		{
			ReturnDefaultElement result = (ReturnDefaultElement) paramObject;
			if (!isCancelled() && result!=null) {
				boolean handleResult = TokenCheckUtils.handleErrorCode(result.resultCode, activity);
				if(handleResult) {
					return;
				}
				if (result!=null && result.features!=null && !result.features.isEmpty()) {
					ArrayList<ElementProductInfo.ProductFetureInfo> listedFeatures = result.features;
					// One title row with the products, then one row per feature holding each product's value
					rows = new ArrayList<SectionRow>();
					SectionRow titleRow = new SectionRow();
					titleRow.type = "title";
					titleRow.products = products;
					rows.add(titleRow);
					// Example: with products A and B, where only A lists feature F, the row
					// becomes [F, A's F entry, F]. Each content row therefore has one leading
					// feature cell plus a cell per product. A product lacking the feature gets the
					// listed feature itself as its cell.
					Iterator<ElementProductInfo.ProductFetureInfo> iter = listedFeatures.iterator();
					while (iter.hasNext()) {
						ElementProductInfo.ProductFetureInfo features = iter.next();
						ArrayList<ElementProductInfo.ProductFetureInfo> subFeatures = new ArrayList<ElementProductInfo.ProductFetureInfo>();
						subFeatures.add(features);
						int k = 0;
						while(k < products.size()) {
							ElementProductInfo prouctInfo = products.get(k);
							if(hasFeature(prouctInfo, features.featureId)) {
								// Every matching entry is added, so a product listing the same
								// featureId twice adds two cells. Each match takes the listed
								// feature's featureType so FeatureSection renders the column
								// consistently.
								for (ElementProductInfo.ProductFetureInfo subFetureInfo : prouctInfo.features) {
									if(features.featureId.equals(subFetureInfo.featureId)) {
										subFetureInfo.featureType = features.featureType;
										subFeatures.add(subFetureInfo);
									}
								}
							} else {
								subFeatures.add(features);
							}
							k++;
						}
						SectionRow contentRow = new SectionRow();
						contentRow.type = "content";
						contentRow.features = subFeatures;
						rows.add(contentRow);
					}
					// The adapter is set only when features came back; an empty or missing list
					// leaves the grid as it was.
					RowAdapter rowAdapter = new RowAdapter();
					gridView.setAdapter(rowAdapter);
				}
				super.onPostExecute(result);
			}
		}
	}

	final class ProductLoadTask extends AsyncTask<Object, Object, Object> {
		private int mode;

		ProductLoadTask(int mode) {
			this.mode = mode;
		}

		@Override
		protected final Object doInBackground(Object[] paramArrayOfObject) {
			if (isCancelled()) return null;   
			if (mode == 0) {
				APIXMediaRalviVo mediaRalviVo = new APIXMediaRalviVo();
				ReturnDefaultElement result = mediaRalviVo.getCurrentEffectiveProducstList("base");
				return result;
			} else {
				APIXMediaRalviVo mediaRalviVo = new APIXMediaRalviVo();
				ReturnDefaultElement result = mediaRalviVo.queryProducts();
				return result;
			}
		}

		@Override
		protected void onPostExecute(Object paramObject)
		{
			ReturnDefaultElement result = (ReturnDefaultElement) paramObject;
			// A cancelled or null result stops here without starting the next step of the chain.
			if (isCancelled() || result==null) {
				return;
			}
			boolean handleResult = TokenCheckUtils.handleErrorCode(result.resultCode, activity);
			if(handleResult) {
				return;
			}

			if (mode == 0) {
				// Only the first current product is shown.
				if (result!=null && result.resultCode==0 && result.products!=null && !result.products.isEmpty()) {
					ElementProductInfo productInfo = result.products.get(0);
					ImageLoader.getInstance().loadImage(posterView, productInfo.poster, R.mipmap.atv_default_420x236, appContext);
					nameView.setText(productInfo.productName);
					String expiredTime = productInfo.expiredTime;
					// expiredTime must be a numeric string. It is parsed before the permanent
					// check, so even permanent products need one.
					long expiredTimeLong = Long.parseLong(expiredTime);
					final String expiredDate = DateUtil.formatTimestamp(expiredTimeLong, "yyyy-MM-dd");
					if (productInfo.isPermanent.equals("Y")) {
						ViewUtil.hide(expiryView);
					} else {
						ViewUtil.show(expiryView);
						expiryView.setText(getString(R.string.purchase_expired) + expiredDate);
					}
				}
				// The all-products request follows whenever mode 0 gets a result that is not
				// handled as an error, even if no current product came back.
				handler.sendEmptyMessage(1);
			} else {
				if (result!=null && result.resultCode == 0) {
					if (result.products!=null && !result.products.isEmpty()) {
						// Stored for the feature task, which builds its rows from this list. A
						// mode 1 load with no products leaves the earlier products and rows
						// untouched.
						products = result.products;
						// Load features
						cancelTask(featureTask);
						featureTask = new FeatureLoadTask();
						featureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	final class RowAdapter extends RecyclerView.Adapter<RowViewHolder> {
		@Override
		@SuppressLint("InflateParams")
		public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new RowViewHolder(LayoutInflater.from(appContext).inflate(
					R.layout.activity_atv_me_subscription_item_new, null));
		}

		@Override
		public void onBindViewHolder(RowViewHolder holder, int pos) {
			SectionRow row = rows.get(pos);
			// Both halves are hidden first so a recycled holder never shows the previous row's
			// section. The section bound next shows the half it uses.
			ViewUtil.hide(holder.contentView);
			ViewUtil.hide(holder.titleView);
			if(row.type.equals("title")) {
				// A new section object is created on each bind and attached to the matching half
				// of the row layout.
				new SubscriptionGridPage(activity, holder.titleView, row).bind();
			} else {
				new FeatureSection(activity, holder.contentView, row).bind();
			}
			holder.itemView.setTag(holder);
			holder.itemView.setId(pos);
		}

		@Override
		public int getItemCount() {
			return rows.size();
		}
	}

	final class RowViewHolder extends RecyclerView.ViewHolder {
		public View contentView;
		public View titleView;

		public RowViewHolder(View inflater) {
			super(inflater);
			titleView = inflater.findViewById(R.id.subscription_title_item);
			contentView = inflater.findViewById(R.id.subscription_content_item);
		}
	}
}
