/*
 * Handles the parental PIN outcome for a RentalDialog that offers one additional-screen product.
 * When a PIN is entered and allowPurchase is true, it stores the product on the rental dialog,
 * reports the PIN use in the background and shows the dialog with the product's price line and
 * confirmation text. RentalDialog's PurchaseTask later reads that stored product when agree is
 * pressed. When purchase is not allowed, it closes the rental dialog and shows a ConfirmDialog
 * instead.
 */
package mn.ralvivo.tv.dialog;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementProductInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mn.ralvivo.tv.ElementInfoManager;
import mn.ralvivo.tv.util.ImageLoader2;
import mn.ralvivo.tv.util.ViewUtil;

public final class ProductPinListener implements
        ParentalLockDialog.ParentalLockListener {
    final ElementProductInfo product;
    final RentalDialog rental;

    public ProductPinListener(RentalDialog rental,
                              ElementProductInfo product) {
        this.rental = rental;
        this.product = product;
    }

    @Override
    public final void onPinEntered(String pin) {
        if (!rental.allowPurchase) {
            rental.close();
            ConfirmDialog dialog = new ConfirmDialog(rental.activity, false, rental.listener);
            dialog.show(rental.activity.getString(R.string.additional_not_allow_purchase),
                    rental.activity.getString(R.string.dialog_sure), null);
            return;
        }
        // Must come first: the report and the text below both read rental.product, and
        // PurchaseTask sends nothing while it is null.
        rental.product = product;
        Observable.create(new ParentControlReportSource(rental, pin, "purchase", rental.product.productId, ""))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NoOpObserver(rental));

        ImageLoader2.getInstance();
        ImageLoader2.loadImage(rental.activity, rental.logoView, ElementInfoManager.getInstance().configInfo.en_logo, ElementInfoManager.getInstance().configInfo.zh_logo);

        // E.g. price 5.0, currency USD, cycle 1 and cycleUnit month give the one-additional-screen
        // label, then "5.0USD/1month", a line break and the confirmation text.
        rental.text1View.setText(rental.activity.getString(R.string.one_additional_screen)
                + rental.product.price + rental.product.currency + "/" + rental.product.cycle
                + rental.product.cycleUnit + "\n" + rental.activity.getString(R.string.additional_screen_confirm_text));

        ViewUtil.show(rental.text1View);
        ViewUtil.show(rental.text2View);
        ViewUtil.show(rental.agreeButton);
        ViewUtil.show(rental.disagreeButton);

        rental.dialog.show();
        ViewUtil.requestFocusSafely(rental.agreeButton);
    }

    @Override
    public final void onCancel() {
        if (rental.callback != null) {
            rental.callback.onDestroy();
        }
    }

    @Override
    public final void onWrongPin() {
    }
}
