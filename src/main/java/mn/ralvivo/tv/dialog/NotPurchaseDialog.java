/*
 * Shows a one-button notice built from the not-purchase layout, topped by the configured logo.
 * show opens it once, and a second call while it is visible does nothing. Pressing the button
 * reports onResume to the optional callback and dismisses.
 */
package mn.ralvivo.tv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.ElementInfoManager;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader2;

public final class NotPurchaseDialog implements View.OnClickListener {

    /**
     * Not passed to the constructor; callers assign it, and while it is null a click only closes
     * the dialog. A back-key cancel, when allowed, bypasses onClick and so never reaches this
     * callback.
     */
    public LifecycleCallback callback;
    private Activity activity;
    private Dialog dialog = null;
    private ImageView logoImage;

    public NotPurchaseDialog(Activity activity, boolean cancelable) {
        this.activity = activity;
        this.dialog = new Dialog(this.activity, R.style.no_title_dialog);
        // 设置Content前设定
        View view = LayoutInflater.from(this.activity).inflate(R.layout.atv_dialog_not_purchase, null);
        this.dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        /*
         * 获取dialog中的资源
         * */

        logoImage = (ImageView) view.findViewById(R.id.not_purchase_logo);
        logoImage.setAdjustViewBounds(true);
        logoImage.setMaxHeight(DisplayMetricsUtil.isFullHd() ? 80 : 53);
        // Only the click listener needs this button, so no field keeps it.
        Button sureButton = (Button) view.findViewById(R.id.not_purchase_sure);
        ThemeStyle.applyButtonBackground(sureButton);
        sureButton.setOnClickListener(this);
    }

    public final void show() {

        if (dialog == null || dialog.isShowing()) {
            return;
        }
        //顶部加载图片
        ImageLoader2.getInstance().loadImage(activity, logoImage, ElementInfoManager.getInstance().configInfo.en_logo, ElementInfoManager.getInstance().configInfo.zh_logo);
        dialog.show();
    }

    @Override
    public final void onClick(View v) {
        if (callback != null) {
            callback.onResume();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
