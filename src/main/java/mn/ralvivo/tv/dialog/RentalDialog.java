/*
 * Drives a confirmation dialog for an additional screen, for either buying one or giving one up. A
 * PIN listener fills the texts and shows the dialog. Pressing agree starts the loading animation
 * and then either a reduce-screen request (when hasAdditionalScreen is set) or PurchaseTask for
 * product. Each outcome writes a message and posts a delayed message to handler, which may call
 * callback.onPause and then closes. close cancels any purchase and dismisses, and the dismiss
 * listener calls callback.onDestroy unless a purchase succeeded.
 */
package mn.ralvivo.tv.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaProduct;
import com.tellato.xmedia.elements.ElementProductInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ViewUtil;

public final class RentalDialog implements View.OnClickListener {
    public Dialog dialog = null;
    ImageView logoView;
    TextView text1View;
    TextView text2View;
    Button agreeButton;
    Button disagreeButton;
    public Activity activity = null;
    private PurchaseTask purchaseTask;
    /**
     * Set by ProductPinListener; PurchaseTask sends no request while it is null.
     */
    ElementProductInfo product = null;
    private ImageView loadingImage;
    private static final String TAG = RentalDialog.class.getSimpleName();
    /**
     * Set only after a successful purchase; it keeps the dismiss listener from calling
     * callback.onDestroy.
     */
    private boolean purchased = false;
    LifecycleCallback callback;

    public boolean hasAdditionalScreen = false;
    /**
     * hasAdditionalScreen chooses the agree action; when allowPurchase is false, the PIN listeners
     * close this dialog and show a refusal.
     */
    public boolean allowPurchase = false;

    public RentalDialog(Activity activity, LifecycleCallback callback) {
        this.activity = activity;
        this.callback = callback;

        dialog = new Dialog(this.activity, R.style.no_title_dialog);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.atv_dialog_rental, null);
        dialog.setContentView(view);
        // The back key does not dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                // Runs on every dismiss: after a failed purchase or a reduce-screen reply
                // purchased is false, so onDestroy fires; after a successful purchase it does not.
                if (RentalDialog.this.callback != null && !purchased) {
                    RentalDialog.this.callback.onDestroy();
                }
            }
        });

        logoView = (ImageView) view.findViewById(R.id.rental_dialog_logo);
        logoView.setAdjustViewBounds(true);
        // Caps the logo height in pixels, 80 on Full HD and 53 otherwise; adjustViewBounds keeps
        // the logo's aspect ratio.
        if (DisplayMetricsUtil.isFullHd()) {
            logoView.setMaxHeight(80);
        } else {
            logoView.setMaxHeight(53);
        }

        text1View = (TextView) view.findViewById(R.id.rental_dialog_text1);
        text2View = (TextView) view.findViewById(R.id.rental_dialog_text2);

        agreeButton = (Button) view.findViewById(R.id.rental_dialog_agree);
        ThemeStyle.applyButtonBackground(agreeButton);
        agreeButton.setOnClickListener(this);

        disagreeButton = (Button) view.findViewById(R.id.rental_dialog_disagree);
        ThemeStyle.applyButtonBackground(disagreeButton);
        disagreeButton.setOnClickListener(this);

        loadingImage = (ImageView) view.findViewById(R.id.rental_dialog_load_image);
        if (ThemeStyle.theme == 0) {
            loadingImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingImage.setImageResource(R.drawable.animation_loading_red);
        }
    }

    /**
     * Bound to the looper of the thread that builds the dialog, so delayed messages do their UI
     * work there. arg1 0 calls callback.onPause before closing, arg1 -1 only closes, and what is
     * never read.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != -1) {
                if (msg.arg1 == 0) {
                    if (callback != null) {
                        callback.onPause();
                    }
                }
            }
            close();
        }
    };

    /**
     * Given to ConfirmDialog by the PIN listeners; only onPause acts, by finishing the activity.
     */
    LifecycleCallback listener = new LifecycleCallback() {
        @Override
        public final void onResume() {
        }

        @Override
        public final void onPause() {
            activity.finish();
        }

        @Override
        public final void onDestroy() {
        }
    };

    /**
     * Cancels a running purchase first so that its result cannot update a dismissed dialog, then
     * dismisses, which fires the dismiss listener.
     */
    public final void close() {
        cancelPurchase();

        if (null == dialog) {
            return;
        }

        dialog.dismiss();
    }

    private void cancelPurchase() {
        if (purchaseTask != null && purchaseTask.getStatus() == AsyncTask.Status.RUNNING) {
            purchaseTask.cancel(true);
        }
        purchaseTask = null;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.rental_dialog_agree:
                // Acts only while the loading image is not visible; the animation is started
                // before either request.
                if (!ViewUtil.isVisible(loadingImage)) {
                    AnimationUtil.startAnimation(loadingImage);

                    if (hasAdditionalScreen) {
                        // The device call runs on an IO thread, and ReduceScreenObserver handles
                        // its reply on the main thread.
                        Observable.create(new ReduceScreenSource(this)).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ReduceScreenObserver(this));
                    } else {//购买附加屏
                        cancelPurchase();
                        purchaseTask = new PurchaseTask();
                        purchaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;
            case R.id.rental_dialog_disagree:
                // Closing without a purchase also triggers callback.onDestroy through the dismiss
                // listener.
                close();
                break;
            default:
                break;
        }
    }


    final class PurchaseTask extends AsyncTask<Void, Void, ReturnDefaultElement> {
        PurchaseTask() {
        }

        @Override
        protected final ReturnDefaultElement doInBackground(Void... params) {
            // Stops early if cancelled; a null product also yields null, which onPostExecute shows
            // as the generic failure.
            if (isCancelled()) {
                return null;
            }
            if (null == product) {
                return null;
            }
            APIXMediaProduct api = new APIXMediaProduct();
            // The price is sent as its Double string, e.g. 5.0 becomes "5.0".
            ReturnDefaultElement ret = api.purchase(product.productId, "",
                    "additionalScreen", "ralvivo", Double.toString(product.price));
            return ret;
        }

        @Override
        protected final void onPostExecute(ReturnDefaultElement ret) {
            if (isCancelled()) {
                return;
            }

            AnimationUtil.stopAnimation(loadingImage);

            Message msg = new Message();
            msg.what = 1;

            // purchased is set before arg1 0 is posted, so 2000 ms later the handler calls onPause
            // and close does not call onDestroy.
            if (ret != null && ret.resultCode == 0) {
                purchased = true;

                ViewUtil.hide(agreeButton);
                ViewUtil.hide(disagreeButton);
                text1View.setText("");
                text2View.setText(activity.getString(R.string.rental_thank_you_tips));

                msg.arg1 = 0;
                handler.sendMessageDelayed(msg, 2000);
                super.onPostExecute(ret);
            } else {
                ViewUtil.hide(text2View);
                ViewUtil.hide(agreeButton);
                ViewUtil.hide(disagreeButton);

                // 2014 shows its own error text, and 6016 shows the text for 1063; anything else,
                // including a null reply, shows the generic failure. After 2000 ms the handler
                // closes the dialog and onDestroy runs.
                if (ret != null && ret.resultCode == 2014) {
                    text1View.setText(ErrorMessages.getErrorMessage(activity,
                            ret.resultCode));
                } else if (ret != null && ret.resultCode == 6016) {
                    text1View.setText(ErrorMessages.getErrorMessage(activity, 1063));
                } else {
                    text1View.setText(activity.getString(R.string.rental_purchase_failure));
                }

                msg.arg1 = -1;
                handler.sendMessageDelayed(msg, 2000);
            }
        }
    }
}
