/*
 * Builds a prompt on a no-title dialog from the default dialog layout, which holds a logo, a
 * message and three buttons. The constructor inflates and wires every view once. Each show call
 * then decides whether the sure and cancel pair or the lone single-sure button is visible, loads
 * the configured logo and opens the dialog. Either sure button reports onPause to the
 * LifecycleCallback and cancel reports onDestroy, then the click dismisses. The dismiss listener
 * reports onResume, so the callback also hears onResume after a back-key cancel when the dialog is
 * cancelable.
 */
package mn.ralvivo.tv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.ElementInfoManager;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader2;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ViewUtil;

public final class ConfirmDialog implements View.OnClickListener {

	private Activity activity;
	private Dialog dialog = null;
	private ImageView logoImage;
	private TextView messageView;
	private Button sureButton;
	private Button cancelButton;
	private Button singleSureButton;
	private LifecycleCallback callback;

	public ConfirmDialog(Activity activity, boolean cancelable, LifecycleCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.dialog = new Dialog(activity, R.style.no_title_dialog);
		// 设置Content前设定
		View view = LayoutInflater.from(activity).inflate(R.layout.atv_dialog_default, null);
		this.dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		/*
		 * 获取dialog中的资源
		 * */

		logoImage = (ImageView) view.findViewById(R.id.atv_dialog_logo);
		logoImage.setAdjustViewBounds(true);
		// Caps the logo at 80 pixels high on full-HD screens and 53 otherwise; with
		// adjustViewBounds the width scales to keep the aspect ratio.
		logoImage.setMaxHeight(DisplayMetricsUtil.isFullHd() ? 80 : 53);
		messageView = (TextView) view.findViewById(R.id.atv_dialog_message);
		sureButton = (Button) view.findViewById(R.id.atv_dialog_sure);
		ThemeStyle.applyButtonBackground(sureButton);
		sureButton.setOnClickListener(this);
		cancelButton = (Button) view.findViewById(R.id.atv_dialog_cancel);
		ThemeStyle.applyButtonBackground(cancelButton);
		cancelButton.setOnClickListener(this);
		singleSureButton = (Button) view.findViewById(R.id.atv_dialog_single_sure);
		ThemeStyle.applyButtonBackground(singleSureButton);
		singleSureButton.setOnClickListener(this);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialogInterface) {
				if (callback != null) {
					callback.onResume();
				}
			}
		});
	}

	public final void show(String message, String sureText, String cancelText) {

		// A second show while open is ignored, so the visible prompt keeps its message and labels.
		if (dialog == null || dialog.isShowing()) {
			return;
		}
		ViewUtil.show(messageView);//先显示  在判断是否单个按键按钮的显示与隐藏。
		messageView.setText(message);
		Logger.debug("dialog_dev", "sure===>" + sureText);
		Logger.debug("dialog_dev", "cancel===>" + cancelText);
		boolean isCancel = false;
		// Both texts null or empty fall back to the default sure and cancel strings in the
		// two-button layout; for example show("Quit?", null, "") shows both buttons with default
		// labels.
		if (TextUtils.isEmpty(sureText) && TextUtils.isEmpty(cancelText)) {
			isCancel = smallCancelShowOrGone(false, activity.getString(R.string.dialog_sure), activity.getString(R.string.dialog_cancel));
		} else {
			isCancel = smallCancelShowOrGone(true, sureText, cancelText);
		}
		// True means two buttons: the single button is hidden and cancel shown, sure having been
		// shown by the helper. False hides the pair and shows only the single button.
		if (isCancel) {
			ViewUtil.hide(singleSureButton);
		} else {
			ViewUtil.hide(sureButton);
			ViewUtil.hide(cancelButton);
		}
		ViewUtil.show(isCancel ? cancelButton : singleSureButton);
		//顶部加载图片
		ImageLoader2.getInstance().loadImage(activity, logoImage, ElementInfoManager.getInstance().configInfo.en_logo, ElementInfoManager.getInstance().configInfo.zh_logo);
		dialog.show();
	}

	/**
	 * Sets the labels and reports the layout: true for two buttons, false for one. When exactly
	 * one text is null, the other labels the single button, or the default sure string if that
	 * text is empty; ("Retry", null) gives a single "Retry" button. Otherwise both texts are
	 * applied as given, and only sureButton is made visible here.
	 */
	private boolean smallCancelShowOrGone(boolean isTwoBut, String sureText, String cancelText) {
		if (isTwoBut) {
			if (sureText != null && cancelText == null) {//第一个按键存在话显示第一个按键的内容，否则显示默认值
				if (sureText.isEmpty()) {
					singleSureButton.setText(activity.getString(R.string.dialog_sure));
				} else {
					singleSureButton.setText(sureText);
				}
				return false;//带第三个按钮
			} else if (sureText == null && cancelText != null) {
				if (cancelText.isEmpty()) {
					singleSureButton.setText(activity.getString(R.string.dialog_sure));
				} else {
					singleSureButton.setText(cancelText);
				}
				return false;//带第三个按钮
			} else {
				sureButton.setText(sureText);
				ViewUtil.show(sureButton);
				cancelButton.setText(cancelText);
				return true;
			}
		} else {//显示两个按钮
			sureButton.setText(activity.getString(R.string.dialog_sure));
			ViewUtil.show(sureButton);
			cancelButton.setText(activity.getString(R.string.dialog_cancel));
			return true;
		}
	}

	public final boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public final void dismiss() {
		if (dialog == null) {
			return;
		}

		dialog.dismiss();
	}

	@Override
	public final void onClick(View v) {
		// Both sure buttons map to onPause and cancel to onDestroy; any other id reaches no
		// callback but still dismisses. The callback runs before dismiss, so the onResume from the
		// dismiss listener comes after it.
		switch (v.getId()) {
			case R.id.atv_dialog_single_sure:
			case R.id.atv_dialog_sure:
				if (callback != null) {
					callback.onPause();
				}
				break;
			case R.id.atv_dialog_cancel:
				if (callback != null) {
					callback.onDestroy();
				}
				break;
		}

		dismiss();
	}

}
