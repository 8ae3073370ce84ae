/*
 * Shows a rental or purchase confirmation dialog for a piece of content or a package. show() loads
 * the content's products on a background AsyncTask and opens a parental PIN prompt; the dialog
 * itself appears only after a correct PIN. Pressing agree runs PurchaseTask. Its result stays on
 * screen for two seconds and is then passed to resultHandler, which may notify the owner and then
 * dismisses the dialog. show(), PackageSelectionListener and both tasks all use product,
 * packageSelected, contentId and contentType, so these must be set before agree is pressed.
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
import mn.ralvivo.tv.ElementInfoManager;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.common.ErrorMessages;
import ralvivo.tv.live.ChannelPlayUrlManager;
import mn.ralvivo.tv.payment.PriceFormatter;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader2;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;

/**
 * 租借购买弹框
 */
public class RentalDialog2 implements View.OnClickListener {
    private static final String TAG = "k";
    /**
     * Owner callback. onDestroy runs when the dialog closes without a purchase or the PIN prompt
     * is cancelled. onPause runs after a successful purchase.
     */
    LifecycleCallback listener;//监听
    public Activity activity;//活动
    ImageView logoView;//logo
    TextView descriptionText;//描述文本
    TextView subtitleText;//副文本
    Button agreeButton;//同意按钮
    Button disagreeButton;//不同意按钮
    private ImageView loadingImage;//加载图片
    String contentId;//内容id
    String contentType;//内容类型
    public Dialog dialog = null;//收费弹框
    /**
     * Set either by ContentTask, from the first product returned for the content, or directly by
     * PackageSelectionListener; PurchaseTask reads it.
     */
    ElementProductInfo product = null;//产品信息
    /**
     * True makes PurchaseTask buy product as a package; nothing in this class sets it back to
     * false.
     */
    boolean packageSelected = false;//是否已选包
    /**
     * Set on a successful purchase; while it is true the dismiss listener skips onDestroy.
     */
    private boolean purchased = false;//是否已购买
    /**
     * Text passed to show(). ContentTask builds the price line from priceLabel for purchase type 3
     * and from defaultTitle otherwise.
     */
    private String priceLabel;
    private String defaultTitle;
    private ContentTask contentTask;
    private PurchaseTask purchaseTask;

    public RentalDialog2(Activity activity, LifecycleCallback listener) {
        this.activity = activity;
        this.listener = listener;

        dialog = new Dialog(this.activity, R.style.no_title_dialog);//定义弹框
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.atv_dialog_rental, null);//加载视图
        dialog.setContentView(contentView);
        // Back and outside touches cannot close the dialog; in this class it closes only through
        // the dismiss call in onWrongPin.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//监听关闭事件
            @Override public void onDismiss(DialogInterface dialog) {
                // Closing without a completed purchase counts as abandoning it. After a purchase
                // the owner gets onPause from resultHandler instead.
                if (RentalDialog2.this.listener != null && !purchased) {
                    RentalDialog2.this.listener.onDestroy();//监听
                }
            }
        });

        logoView = (ImageView) contentView.findViewById(R.id.rental_dialog_logo);//加载logo
        logoView.setAdjustViewBounds(true);
        if (DisplayMetricsUtil.isFullHd()) {
            logoView.setMaxHeight(80);//最大高度
        } else {
            logoView.setMaxHeight(53);
        }
        descriptionText = (TextView) contentView.findViewById(R.id.rental_dialog_text1);//描述文本
        subtitleText = (TextView) contentView.findViewById(R.id.rental_dialog_text2);//副文本

        agreeButton = (Button) contentView.findViewById(R.id.rental_dialog_agree);//同意按钮
        ThemeStyle.applyButtonBackground(agreeButton);
        agreeButton.setOnClickListener(this);//监听按钮事件
        disagreeButton = (Button) contentView.findViewById(R.id.rental_dialog_disagree);//不同意按钮
        ThemeStyle.applyButtonBackground(disagreeButton);
        disagreeButton.setOnClickListener(this);//监听
        loadingImage = (ImageView) contentView.findViewById(R.id.rental_dialog_load_image);//加载背景图
        // Themes other than 0 and 1 keep the image set in the layout.
        if (ThemeStyle.theme == 0) {//按主题选择加载动画
            loadingImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingImage.setImageResource(R.drawable.animation_loading_red);
        }
    }

    // 上报家长控制记录
    void reportParentControl(String pin, String action, String productId, String contentId) {
        // Fire-and-forget report: NoOpObserver ignores the response and any error.
        Observable.create(new ParentControlSource(this, pin, action, productId, contentId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NoOpObserver(this));
    }

    /**
     * Only a running task is cancelled; a pending or finished one is just dropped. The reference
     * is always cleared because an AsyncTask can execute only once, so the next show() needs a new
     * instance.
     */
    private void cancelContentTask() {//取消内容任务
        if (contentTask != null
                        && contentTask.getStatus() == AsyncTask.Status.RUNNING) {
            contentTask.cancel(true);
        }
        contentTask = null;
    }

    private void cancelPurchaseTask() {//取消购买任务
        if (purchaseTask != null
                        && purchaseTask.getStatus() == AsyncTask.Status.RUNNING) {
            purchaseTask.cancel(true);
        }
        purchaseTask = null;
    }

    /**
     * Fetches the products for the content on a worker thread. It writes the first product into
     * product and a price line into descriptionText, but does not show the dialog.
     */
    final class ContentTask extends AsyncTask { //内容任务
        /**
         * These fields shadow the outer contentId and contentType, so the request uses the values
         * from the moment the task was created.
         */
        private String contentId = "";
        private String contentType = "";

        public ContentTask(String contentId, String contentType) {
            this.contentId = contentId;
            this.contentType = contentType;
        }

        @Override protected Object doInBackground(Object[] objects) {
            // Cancellation is checked once before the network call; a cancel during the call is
            // caught in onPostExecute.
            if (isCancelled()) {
                return null;
            }
            APIXMediaProduct api = new APIXMediaProduct();
            return api.getContentProducstList(contentId, contentType);//获取产品列表
        }

        @Override protected void onPostExecute(Object result) {
            ReturnDefaultElement contentProducts = (ReturnDefaultElement) result;
            if (isCancelled()) {
                return;
            }
            if (contentProducts != null) {
                // handleErrorCode is evaluated first for every result. Any failure leaves product
                // unchanged, so it may still be null or may hold a product from an earlier show().
                if (TokenCheckUtils.handleErrorCode(contentProducts.resultCode, activity)
                                || contentProducts.resultCode != 0
                                || contentProducts.products == null || contentProducts.products.isEmpty()) {
                    Logger.debug(TAG, "ContentTask return");
                    return;
                }
                product = contentProducts.products.get(0);
                String cycleUnit;
                // Known units are replaced by localized words; any other value is shown as sent.
                if (product.cycleUnit.equals("Year")) {
                    cycleUnit = activity.getString(R.string.year);
                } else if (product.cycleUnit.equals("Month")) {
                    cycleUnit = activity.getString(R.string.month);
                } else if (product.cycleUnit.equals("Day")) {
                    cycleUnit = activity.getString(R.string.day);
                } else if (product.cycleUnit.equals("Hour")) {
                    cycleUnit = activity.getString(R.string.hour);
                } else {
                    cycleUnit = product.cycleUnit;
                }
                String msg;
                // Example: purchaseType "3", priceLabel "Movie", cycle 2 and cycleUnit "Day" give
                // "Movie <price word>: <formatted price><currency>/2 <day word>", with no space
                // before the currency.
                if (product.purchaseType.equals("3")) {
                    descriptionText.setText(priceLabel + " " + activity.getString(R.string.price) + ":");
                    msg = new StringBuffer().append(descriptionText.getText().toString())
                                    .append(" ").append(PriceFormatter.formatPrice(product.price))
                                    .append(product.currency).append("/").append(product.cycle)
                                    .append(" " + cycleUnit).toString();
                    descriptionText.setText(msg);
                } else {
                    descriptionText.setText(defaultTitle);
                    msg = new StringBuffer().append(descriptionText.getText().toString())
                                    .append(" ").append(PriceFormatter.formatPrice(product.price))
                                    .append(product.currency).append("/").append(product.cycle)
                                    .append(" " + cycleUnit).toString();
                    descriptionText.setText(msg);
                }
                super.onPostExecute(result);
            } else {
                Logger.debug(TAG, "ContentTask result empty");
            }
        }
    }

    /**
     * Buys product on a worker thread. A package selection buys by product id alone. Otherwise the
     * content id is sent as the preset program id for purchase type 3 or for live content, and
     * contentType is passed along.
     */
    final class PurchaseTask extends AsyncTask {//购买任务

        @Override protected Object doInBackground(Object[] objects) {
            if (isCancelled()) {
                return null;
            }
            if (packageSelected) {
                APIXMediaProduct api = new APIXMediaProduct();
                // The price is sent as Double.toString text; for example, 9.9 becomes "9.9" and 10
                // becomes "10.0".
                return api.purchase(product.productId, "", "", "ralvivo",
                                Double.toString(product.price));//购买产品
            } else if (product == null) {
                return null;
            } else {
                Logger.debug("XMDialogRental", "PurchaseTask type: " + contentType);
                String presetProgramId = "";
                // purchaseType is held as text and must be an integer string such as "3" for
                // parseInt.
                if (Integer.parseInt(product.purchaseType) == 3) {
                    presetProgramId = contentId;
                }
                if (contentType.equals("live")) {
                    presetProgramId = contentId;
                }
                APIXMediaProduct api = new APIXMediaProduct();
                return api.purchase(product.productId, presetProgramId,
                                contentType, "ralvivo", Double.toString(product.price));
            }
        }

        @Override protected void onPostExecute(Object result) {
            ReturnDefaultElement purchaseResult = (ReturnDefaultElement) result;
            // Cancelled results are dropped without touching the views or resultHandler.
            if (!isCancelled()) {
                AnimationUtil.stopAnimation(loadingImage);
                Message msg = new Message();
                msg.what = 1;
                // On success, purchased is set before resultHandler closes the dialog, so the
                // dismiss listener does not call onDestroy.
                if (purchaseResult != null && purchaseResult.resultCode == 0) {
                    ChannelPlayUrlManager.getInstance().startPlayback();
                    purchased = true;
                    ViewUtil.hide(agreeButton);
                    ViewUtil.hide(disagreeButton);
                    if (contentType
                                    .equalsIgnoreCase("additionalScreen")) {
                        SharedSettings.getInstance();
                        SharedSettings.setPlayerLimitTime(Long.valueOf(0L));//播放时长
                        SharedSettings.setShowAdditionalScreenButton(false);
                    }
                    descriptionText.setText("");
                    subtitleText.setText(activity.getString(R.string.rental_thank_you_tips));
                    msg.arg1 = 0;
                    // Either outcome stays on screen for 2000 ms before resultHandler acts; arg1
                    // carries 0 for success and -1 for failure.
                    resultHandler.sendMessageDelayed(msg, 2000);
                    super.onPostExecute(result);
                } else {
                    ViewUtil.hide(subtitleText);
                    ViewUtil.hide(agreeButton);
                    ViewUtil.hide(disagreeButton);
                    // Only result code 2014 gets a specific message from ErrorMessages; any other
                    // code, or a null result, shows the generic failure text.
                    if (purchaseResult != null && purchaseResult.resultCode == 2014) {
                        String errorMsg = ErrorMessages.getErrorMessage(activity,
                                        purchaseResult.resultCode);
                        descriptionText.setText(errorMsg);
                    } else {
                        descriptionText.setText(activity.getString(R.string.rental_purchase_failure));
                    }
                    msg.arg1 = -1;
                    resultHandler.sendMessageDelayed(msg, 2000);
                }
            }
        }
    }

    /**
     * Common close path, called by the disagree button and by resultHandler: it cancels both tasks
     * and dismisses the dialog.
     */
    public final void onWrongPin() {
        cancelContentTask();
        cancelPurchaseTask();
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * Does nothing while the dialog is already showing. ContentTask may finish before or after the
     * PIN is entered, so the parental report below is sent only if product has loaded by then.
     */
    public final void show(String title, String id, String type, String price) {
        if (dialog != null && !dialog.isShowing()) {//弹框存在
            this.priceLabel = price;
            this.defaultTitle = title;
            subtitleText.setText(activity.getString(R.string.rental_add_monthly));
            contentId = id;
            contentType = type;
            cancelContentTask();
            contentTask = new ContentTask(contentId, contentType);//初始化内容任务
            contentTask
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
        } else {
            return;
        }
        ParentalLockDialog parentalLock = new ParentalLockDialog(activity,
                        Boolean.valueOf(true));
        parentalLock.listener = new ParentalLockDialog.ParentalLockListener() {

            @Override public void onWrongPin() {//错误的pin
            }

            @Override public void onPinEntered(String pin) {
                ImageLoader2.getInstance();
                ImageLoader2.loadImage(activity, logoView,
                                ElementInfoManager.getInstance().configInfo.en_logo,
                                ElementInfoManager.getInstance().configInfo.zh_logo);//加载图片

                ViewUtil.show(descriptionText);
                ViewUtil.show(subtitleText);
                ViewUtil.show(agreeButton);
                ViewUtil.show(disagreeButton);

                if (product != null) {
                    reportParentControl(pin, "purchase", product.productId, contentId);
                }

                dialog.show();//显示
                ViewUtil.requestFocusSafely(agreeButton);
            }

            @Override public void onCancel() {
                if (listener != null) {
                    listener.onDestroy();
                }
            }
        };
        parentalLock.show();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rental_dialog_agree:
                // Presses are ignored while the loading image is visible. Any earlier purchase
                // task is cancelled before a new one starts, since an AsyncTask runs only once.
                if (!ViewUtil.isVisible(loadingImage)) {
                    AnimationUtil.startAnimation(loadingImage);
                    cancelPurchaseTask();
                    purchaseTask = new PurchaseTask();//购买任务
                    purchaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                }
                break;
            case R.id.rental_dialog_disagree:
                onWrongPin();
                break;
            default:
        }

    }

    /**
     * Bound to the looper of the thread that built the dialog. For arg1 0 it calls
     * listener.onPause; in every case it then closes the dialog through onWrongPin.
     */
    @SuppressLint({"HandlerLeak"})
    private Handler resultHandler = new Handler() {
        @Override public final void handleMessage(Message msg) {
            if (msg.arg1 != -1 && msg.arg1 == 0 && listener != null) {
                listener.onPause();
            }
            onWrongPin();
        }
    };
}
