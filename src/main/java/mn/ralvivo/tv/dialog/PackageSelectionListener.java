/*
 * Handles the parental PIN result when a package, not a single content item, is bought through a
 * RentalDialog2. A correct PIN stores the chosen product on the dialog, marks the purchase as a
 * package purchase, reports the PIN use, then fills and shows the dialog with the package price.
 */
package mn.ralvivo.tv.dialog;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementProductInfo;

import mn.ralvivo.tv.ElementInfoManager;
import mn.ralvivo.tv.payment.PriceFormatter;
import mn.ralvivo.tv.util.ImageLoader2;
import mn.ralvivo.tv.util.ViewUtil;

public final class PackageSelectionListener implements ParentalLockDialog.ParentalLockListener {
    final RentalDialog2 rentalDialog;
    final ElementProductInfo productInfo;

    public PackageSelectionListener(RentalDialog2 dialog, ElementProductInfo productinfo) {
        rentalDialog = dialog;
        productInfo = productinfo;
    }

    @Override
    public final void onWrongPin() {
    }

    @Override
    public final void onPinEntered(String pin) {
        // Setting product and packageSelected before the dialog is shown makes PurchaseTask take
        // its package branch, which buys by product id alone.
        rentalDialog.product = productInfo;
        rentalDialog.packageSelected = true;
        if (rentalDialog.product != null) {
            rentalDialog.reportParentControl(pin, "purchase",
                                        rentalDialog.product.productId, "");
        }

        ImageLoader2.getInstance();
        ImageLoader2.loadImage(rentalDialog.activity, rentalDialog.logoView,
                                            ElementInfoManager.getInstance().configInfo.en_logo,
                                            ElementInfoManager.getInstance().configInfo.zh_logo);
        rentalDialog.descriptionText.setText(rentalDialog.activity.getString(R.string.rental_package_price)
                                + PriceFormatter.formatPrice(productInfo.price) + " " + productInfo
                                .currency);
        rentalDialog.subtitleText.setText(rentalDialog.activity.getString(R.string.rental_add_monthly));
        ViewUtil.show(rentalDialog.descriptionText);
        ViewUtil.show(rentalDialog.subtitleText);
        ViewUtil.show(rentalDialog.agreeButton);
        ViewUtil.show(rentalDialog.disagreeButton);

        // Empty strings rather than null mark that no single content item is involved, and keep
        // the contentType check in PurchaseTask.onPostExecute from failing.
        rentalDialog.contentId = "";
        rentalDialog.contentType = "";
        rentalDialog.dialog.show();
        ViewUtil.requestFocusSafely(rentalDialog.agreeButton);
    }

    @Override
    public final void onCancel() {
        // A cancelled PIN prompt hands control back to the owner through onDestroy.
        if (rentalDialog.listener != null) {
            rentalDialog.listener.onDestroy();
        }
    }
}
