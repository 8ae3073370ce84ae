/*
 * Shows and changes the number of additional viewing screens. onCreate binds the minus and add
 * buttons and calls loadScreenInfo, which fetches screen info on an IO thread with RxJava. Back on
 * the main thread it stores the product, screen counts and purchase flag, updates the counters,
 * enables or dims the two buttons and writes a description in Mongolian or English. Clicking
 * either button builds a RentalDialog whose onPause callback reloads the screen info, then shows a
 * ParentalLockDialog whose listener holds that rental dialog. Both branches read allowPurchase and
 * the add branch passes product, so their values come from the most recent successful load.
 */
package mn.ralvivo.tv.activity;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaDevice;
import com.tellato.xmedia.elements.ElementProductInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.dialog.RentalDialog;
import mn.ralvivo.tv.dialog.ParentalLockDialog;
import mn.ralvivo.tv.dialog.NoProductPinListener;
import mn.ralvivo.tv.dialog.ProductPinListener;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ToastUtil;

public class AdditionalScreenActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton minusButton;
    private ImageButton addButton;
    private TextView addedScreensView;
    private TextView totalScreensView;
    private TextView descriptionView;
    private ImageView posterView;

    private Activity activity;
    private ElementProductInfo product;
    private ElementProductInfo.AdditionalScreenInfo screenInfo;
    /**
     * Starts false, so a click before the first response passes false to the dialog.
     */
    private boolean allowPurchase = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_screen);

        minusButton = (ImageButton) findViewById(R.id.minus_button);
        addedScreensView = (TextView) findViewById(R.id.additional_screens_quailty);
        addButton = (ImageButton) findViewById(R.id.add_button);
        totalScreensView = (TextView) findViewById(R.id.total_screens_quailty);
        descriptionView = (TextView) findViewById(R.id.screen_descrip);
        posterView = (ImageView) findViewById(R.id.additional_screens_poster);

        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        activity = this;
        loadScreenInfo();
    }

    private void loadScreenInfo() {
        // The emitter only calls onNext and never onComplete. An exception thrown by getScreenInfo
        // is routed by Observable.create to onError, which is delivered on the main thread.
        Observable.create((ObservableOnSubscribe<ReturnDefaultElement>)
                object -> object.onNext(new APIXMediaDevice().getScreenInfo()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object o) {
                        ReturnDefaultElement response = (ReturnDefaultElement) o;
                        // A non-zero result code leaves every field and view unchanged.
                        if (response.resultCode == 0) {
                            if (response.products != null && !response.products.isEmpty()) {
                                // Only the first product is used; when there is none, an empty
                                // ElementProductInfo is stored instead of null.
                                product = response.products.get(0);
                            } else product = new ElementProductInfo();

                            screenInfo = response.additionalScreenInfo;
                            // Purchase is allowed only when the flag is "Y" or "y"; any other text
                            // turns it off.
                            allowPurchase = response.allowPurchaseAdditionalScreen.equalsIgnoreCase("Y");

                            // The empty-string prefix turns the int counts into text, so setText
                            // takes a CharSequence instead of treating the number as a string
                            // resource id.
                            addedScreensView.setText("" + screenInfo.addedScreen);
                            totalScreensView.setText("" + screenInfo.totalScreen);

                            //minus button
                            if (screenInfo.addedScreen == 0) {
                                minusButton.setEnabled(false);
                                minusButton.setAlpha(0.1F);
                            } else {
                                minusButton.setEnabled(true);
                                minusButton.setAlpha(1F);
                            }

                            //add button
                            if (screenInfo.addedScreen == screenInfo.additionalScreenLimit) {
                                addButton.setEnabled(false);
                                addButton.setAlpha(0.1F);
                            } else {
                                addButton.setEnabled(true);
                                addButton.setAlpha(1F);
                            }

                            if (product == null) {
                                minusButton.setEnabled(false);
                                minusButton.setAlpha(0.1F);
                                addButton.setEnabled(false);
                                addButton.setAlpha(0.1F);
                            } else {
                                ImageLoader.getInstance();
                                ImageLoader.loadImageNoPlaceholder(posterView, product.poster, activity);
                            }

                            // With total 5, added 2 and limit 3, tvScreen is 5 - 2 = 3 main
                            // screens and canView is 3 + 3 = 6, so the English text reads "up to 3
                            // additional screens… up to 6 screens… the 3 main screens".
                            int canView = screenInfo.totalScreen - screenInfo.addedScreen + screenInfo.additionalScreenLimit;
                            int tvScreen = screenInfo.totalScreen - screenInfo.addedScreen;
                            //set description
                            SharedSettings.getInstance();
                            // Any language other than "mn", compared without regard to case, gets
                            // the English text. The Mongolian text uses only tvScreen and the
                            // limit, not canView.
                            String lang = SharedSettings.getLanguage();
                            if (lang.equalsIgnoreCase("mn")) {
                                String html = "\u0422\u0430 \u043d\u044d\u043c\u044d\u043b\u0442 \u0434\u044d\u043b\u0433\u044d\u0446 \u0430\u0432\u0441\u043d\u0430\u0430\u0440 TB \u0441\u0443\u0432a\u0433, \u043a\u0438\u043d\u043e \u043a\u043e\u043d\u0442\u0435\u043d\u0442\u0443\u0443\u0434\u044b\u0433 \u04af\u043d\u0434\u0441\u044d\u043d "
                                        + tvScreen + " \u0434\u044d\u043b\u0433\u044d\u0446\u044d\u044d\u0441 \u0433\u0430\u0434\u043d\u0430 \u043d\u044d\u043c\u044d\u043b\u0442\u044d\u044d\u0440 "
                                        + screenInfo.additionalScreenLimit + " \u0445\u04af\u0440\u0442\u044d\u043b\u0445 \u0434\u044d\u043b\u0433\u044d\u0446\u044d\u044d\u0440 \u043d\u044d\u0433\u044d\u043d \u0437\u044d\u0440\u044d\u0433 \u04af\u0437\u044d\u0445 \u0431\u043e\u043b\u043e\u043c\u0436\u0442\u043e\u0439. \u04ae\u0439\u0447\u0438\u043b\u0433\u044d\u044d \u0446\u0443\u0446\u043b\u0430\u0433\u0434\u0430\u0445 \u0445\u04af\u0440\u0442\u044d\u043b \u0441\u0430\u0440 \u0431\u04af\u0440 \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0430\u0430\u0440 \u0441\u0443\u043d\u0433\u0430\u0433\u0434\u0430\u0445\u044b\u0433 \u0430\u043d\u0445\u0430\u0430\u0440\u043d\u0430 \u0443\u0443.";
                                descriptionView.setText(html);
                            } else {
                                String html = "By purchasing up to " + screenInfo.additionalScreenLimit +
                                        " additional screens, you can watch TV channels, movies and contents on up to "
                                        + canView + " screens in addition to the "
                                        + tvScreen + " main screens at the same time. Please note that the service will automatically renew each month until canceled.";
                                descriptionView.setText(html);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is logged and shown as a server-error toast, and the counters
                        // and buttons keep their earlier state.
                        Logger.debug("AdditionalScreen", "getScreenInfo failed: " + e);
                        ToastUtil.showToast(activity, activity.getString(R.string.server_error), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minus_button: {
                //release additional screen
                RentalDialog releaseDialog = new RentalDialog(activity, new LifecycleCallback() {
                    @Override
                    public void onResume() {

                    }

                    @Override
                    public void onPause() {
                        //load additional screen info
                        loadScreenInfo();
                    }

                    @Override
                    public void onDestroy() {

                    }
                });
                // The flag from the last load decides whether the dialog may go on to a purchase.
                releaseDialog.allowPurchase = allowPurchase;
                // This runs only when the dialog exists and is not showing. hasAdditionalScreen is
                // set only here, marking the flow as a release.
                if (releaseDialog.dialog != null && !releaseDialog.dialog.isShowing()) {
                    releaseDialog.hasAdditionalScreen = true;
                    ParentalLockDialog lockDialog = new ParentalLockDialog(releaseDialog.activity, Boolean.TRUE);
                    // NoProductPinListener receives only the rental dialog, so no product travels
                    // with the release flow.
                    lockDialog.listener = new NoProductPinListener(releaseDialog);
                    lockDialog.show();
                }
                break;
            }
            case R.id.add_button: {
                //purchase additional screen
                RentalDialog purchaseDialog = new RentalDialog(activity, new LifecycleCallback() {
                    @Override
                    public void onResume() {

                    }

                    @Override
                    public void onPause() {
                        //load additional screen info
                        loadScreenInfo();
                    }

                    @Override
                    public void onDestroy() {

                    }
                });
                // The product reference and flag are read at click time, so a reload that finishes
                // later does not change what this dialog receives.
                ElementProductInfo selectedProduct = product;
                boolean purchaseAllowed = allowPurchase;
                Logger.debug("robin", "show===>");
                purchaseDialog.allowPurchase = purchaseAllowed;
                // This uses the same guard as release but leaves hasAdditionalScreen unset.
                if (purchaseDialog.dialog != null && !purchaseDialog.dialog.isShowing()) {
                    ParentalLockDialog lockDialog = new ParentalLockDialog(purchaseDialog.activity, Boolean.TRUE);
                    // ProductPinListener gets both the rental dialog and the product from the last
                    // load, unlike the release branch.
                    lockDialog.listener = new ProductPinListener(purchaseDialog, selectedProduct);
                    lockDialog.show();
                }
                break;
            }
        }
    }
}
