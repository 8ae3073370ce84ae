/*
 * Handles the parental PIN outcome for a RentalDialog when no product is chosen. When a PIN is
 * entered and allowPurchase is false, it closes the rental dialog and shows a ConfirmDialog with
 * the refusal text instead. Otherwise it reports the PIN use in the background, loads the logo,
 * fills the rental dialog with the cancel-screen confirmation, shows it and focuses agree.
 * Cancelling the PIN step calls the rental dialog's callback.onDestroy when one is set.
 */
package mn.ralvivo.tv.dialog;

import com.ralvivo.smarttv.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mn.ralvivo.tv.ElementInfoManager;
import mn.ralvivo.tv.util.ImageLoader2;
import mn.ralvivo.tv.util.ViewUtil;

public final class NoProductPinListener implements
        ParentalLockDialog.ParentalLockListener {
    final RentalDialog rental;

    public NoProductPinListener(RentalDialog rental) {
        this.rental = rental;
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
        // The report runs on an IO thread with product code "-1"; NoOpObserver discards its reply,
        // and showing the dialog does not wait for it.
        Observable.create(new ParentControlReportSource(rental, pin, "purchase", "-1", "")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NoOpObserver(rental));

        ImageLoader2.getInstance();
        ImageLoader2.loadImage(rental.activity, rental.logoView, ElementInfoManager.getInstance().configInfo.en_logo, ElementInfoManager.getInstance().configInfo.zh_logo);

        rental.text1View.setText(rental.activity.getString(R.string.cancel_screen_confirm_text));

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
