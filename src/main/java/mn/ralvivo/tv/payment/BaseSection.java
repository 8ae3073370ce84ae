/*
 * Holds the state shared by one section of the subscription comparison grid: the hosting activity,
 * the row's view, and the row's features or products. featureCount is the item count that
 * subclasses report.
 */
package mn.ralvivo.tv.payment;

import android.app.Activity;
import android.view.View;

import com.tellato.xmedia.elements.ElementProductInfo;

import java.util.ArrayList;

public abstract class BaseSection implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
	protected int featureCount;
	protected ArrayList<ElementProductInfo.ProductFetureInfo> features;
	protected ArrayList<ElementProductInfo> products;
	protected Activity activity;
	protected PaymentActivitySubscription.SectionRow row;
	protected View view;

	public BaseSection(Activity activity, View view, PaymentActivitySubscription.SectionRow row) {
		this.activity = activity;
		this.view = view;
		this.row = row;
		if(row.features != null) {
			this.features = row.features;
			featureCount = features.size();
		}
		if(row.products != null) {
			this.products = row.products;
			// When a row carries both lists, featureCount ends up as the product count because
			// this assignment runs last. With neither list it stays 0.
			featureCount = products.size();
		}
	}

	protected abstract void bind();
}
