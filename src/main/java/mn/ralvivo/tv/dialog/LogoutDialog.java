/*
 * Asks the user to confirm a logout, using the same layout and button-choice rules as
 * ConfirmDialog, but back cannot cancel it. show picks a two-button or single-button layout from
 * the given texts and opens the dialog. A click reports to the LifecycleCallback and dismisses,
 * and the dismiss listener reports onResume. Only the single-sure button can log out: when
 * logoutEnabled is set it clears the stored login result and runs LogoutTask, which calls the
 * logout API in the background and then restarts channel playback on the main thread. That button
 * posts a SelectionState event whether or not logout ran.
 */
package mn.ralvivo.tv.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import org.greenrobot.eventbus.EventBus;

import mn.ralvivo.tv.ElementInfoManager;
import mn.ralvivo.tv.SelectionState;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.callback.LifecycleCallback;
import ralvivo.tv.live.ChannelPlayUrlManager;
import mn.ralvivo.tv.signin.LoginTask;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader2;

@TargetApi(Build.VERSION_CODES.O)
@SuppressLint("InflateParams")
public final class LogoutDialog implements View.OnClickListener {

	private Context context;
	private Dialog dialog = null;
	private ImageView logoImage;
	private TextView messageView;
	private Button sureButton;
	private Button cancelButton;
	private Button singleSureButton;
	private LifecycleCallback callback;
	/**
	 * Set by callers; while false, the single-sure button only reports onPause, posts the event
	 * and closes.
	 */
	public boolean logoutEnabled = false;
	/**
	 * Keeps the latest task so that a repeated logout click can cancel one still running.
	 */
	private LogoutTask logoutTask;

	public LogoutDialog(Context context, LifecycleCallback callback) {
		this.context = context;
		this.callback = callback;
		this.dialog = new Dialog(context, R.style.no_title_dialog);
		// 设置Content前设定
		View view = LayoutInflater.from(context).inflate(R.layout.atv_dialog_default, null);
		this.dialog.setContentView(view);
		// Back presses and outside touches cannot close the dialog; only the buttons dismiss it.
		this.dialog.setCancelable(false);
		this.logoImage = (ImageView) view.findViewById(R.id.atv_dialog_logo);
		this.logoImage.setAdjustViewBounds(true);
		this.logoImage.setMaxHeight(DisplayMetricsUtil.isFullHd() ? 80 : 53);
		this.messageView = (TextView) view.findViewById(R.id.atv_dialog_message);
		this.sureButton = (Button) view.findViewById(R.id.atv_dialog_sure);
		ThemeStyle.applyButtonBackground(sureButton);
		this.sureButton.setOnClickListener(this);
		this.cancelButton = (Button) view.findViewById(R.id.atv_dialog_cancel);
		ThemeStyle.applyButtonBackground(cancelButton);
		this.cancelButton.setOnClickListener(this);
		this.singleSureButton = (Button) view.findViewById(R.id.atv_dialog_single_sure);
		ThemeStyle.applyButtonBackground(singleSureButton);
		this.singleSureButton.setOnClickListener(this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialogInterface) {
				if (callback != null) {
					callback.onResume();
				}
			}
		});
	}

	/**
	 * 显示
	 *
	 * @param message    主题
	 * @param sureText   ok按钮内容
	 * @param cancelText cancel按钮内容
	 */
	public final void show(String message, String sureText, String cancelText) {

		if (dialog == null || dialog.isShowing()) {
			return;
		}
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
		// All three buttons start hidden on each show, so nothing from a previous prompt stays
		// visible. The helper then shows sure for two buttons, and the caller shows cancel or the
		// single button.
		sureButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		singleSureButton.setVisibility(View.GONE);
		boolean isCancel = false;
		if (TextUtils.isEmpty(sureText) && TextUtils.isEmpty(cancelText)) {
			isCancel = smallCancelShowOrGone(false, context.getString(R.string.dialog_sure), context.getString(R.string.dialog_cancel));
		} else {
			isCancel = smallCancelShowOrGone(true, sureText, cancelText);
		}
		(isCancel ? cancelButton : singleSureButton).setVisibility(View.VISIBLE);//显示点击按钮
		ImageLoader2.getInstance().loadImage(context, logoImage, ElementInfoManager.getInstance().configInfo.en_logo, ElementInfoManager.getInstance().configInfo.zh_logo);
		dialog.show();
	}

	/**
	 * True means two buttons, with sure made visible here. False means one button, labelled by
	 * whichever text is non-null, or by the default sure string when that text is empty.
	 */
	private boolean smallCancelShowOrGone(boolean isTwoBut, String sureText, String cancelText) {
		if (isTwoBut) {
			if (sureText != null && cancelText == null) {//第一个按键存在话显示第一个按键的内容，否则显示默认值
				if (sureText.isEmpty()) {
					singleSureButton.setText(context.getString(R.string.dialog_sure));
				} else {
					singleSureButton.setText(sureText);
				}
				return false;//带第三个按钮
			} else if (sureText == null && cancelText != null) {
				if (cancelText.isEmpty()) {
					singleSureButton.setText(context.getString(R.string.dialog_sure));
				} else {
					singleSureButton.setText(cancelText);
				}
				return false;//带第三个按钮
			} else {
				sureButton.setText(sureText);
				sureButton.setVisibility(View.VISIBLE);
				cancelButton.setText(cancelText);
				return true;
			}
		} else {//显示两个按钮
			sureButton.setText(context.getString(R.string.dialog_sure));
			sureButton.setVisibility(View.VISIBLE);
			cancelButton.setText(context.getString(R.string.dialog_cancel));
			return true;
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			// The sure button of the pair only reports onPause; it never logs out.
			case R.id.atv_dialog_sure:
				if (callback != null) {
					callback.onPause();
				}
				break;

			case R.id.atv_dialog_single_sure:
				if (callback != null) {
					callback.onPause();
				}
				if (logoutEnabled) {
					// Clears the stored login result with a null element and empty strings before
					// the server logout starts.
					LoginTask.handleLoginResult((ReturnDefaultElement) null, "", "");
					// cancel(true) may interrupt the old task's thread. A cancelled task skips
					// onPostExecute, so only the newest one restarts playback.
					if (logoutTask != null && logoutTask.getStatus() == AsyncTask.Status.RUNNING) {
						logoutTask.cancel(true);
					}
					logoutTask = new LogoutTask();
					// Runs on the shared thread pool rather than the default serial executor, so
					// other queued AsyncTasks do not hold it back.
					logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				EventBus.getDefault().post(new SelectionState());
				break;

			case R.id.atv_dialog_cancel:
				if (callback != null) {
					callback.onDestroy();
				}
				break;
		}
		// Every click closes the dialog, which in turn reports onResume through the dismiss
		// listener.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * A non-static inner task, so it holds a reference to this dialog until it finishes.
	 */
	final class LogoutTask extends AsyncTask<Void, Void, ReturnDefaultElement> {
		@Override
		protected final ReturnDefaultElement doInBackground(Void... params) {
			APIXMediaUser apiXMediaUser = new APIXMediaUser();
			return apiXMediaUser.logout();
		}

		@Override
		protected final void onPostExecute(ReturnDefaultElement rtElement) {
			// Runs on the main thread; the logout result is not inspected, so playback restarts
			// whether or not the call succeeded.
			super.onPostExecute(rtElement);
			ChannelPlayUrlManager.getInstance().startPlayback();
		}
	}
}
