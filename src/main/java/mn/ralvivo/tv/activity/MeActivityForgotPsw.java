/*
 * Runs the forgot-password step: the user picks a mobile or email tab, enters an account, requests
 * a verification code and then submits it. The D-pad handlers in onKey switch the tabs and reset
 * the state tied to the old mode. onClick validates the input and starts SendCodeTask or
 * VerifyCodeTask on the thread pool. A successful send starts a Timer whose ticks go through
 * messageHandler to show a countdown on the send button. A successful verify stores the account,
 * opens MeActivityResetPsw and finishes this screen. A visible loadingImage serves as the busy
 * flag that blocks clicks and back presses while a request runs.
 */
package mn.ralvivo.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.heartbeat.ToastHelper;
import mn.ralvivo.tv.player.SharedSettings;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.ThemeBackgroundUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;

public class MeActivityForgotPsw extends BaseActivity implements
		android.view.View.OnClickListener, View.OnFocusChangeListener,
		View.OnKeyListener {

	/**
	 * Holds the last account text taken from the active field; SendCodeTask reads this field on
	 * its worker thread, and a successful verify saves it as the username.
	 */
	private String account = "";
	private String code = "";
	/**
	 * True while the mobile tab is active; it picks which edit text is read, which format rule
	 * applies and which error strings are shown.
	 */
	private boolean mobileMode = true;
	/**
	 * True only while a countdown runs after a successful send, so another send click is ignored
	 * until it ends.
	 */
	private boolean sending = false;

	private View mobileButton;
	private View emailButton;
	private View rootLayout;
	private View mobileCodeLayout;

	private EditText mobileCodeEdit;
	private EditText emailCodeEdit;

	private EditText codeEdit;
	private TextView codeFailText;
	private ToastHelper successTip;

	private Button sendButton;
	private Button submitButton;

	private ImageView loadingImage;

	/**
	 * Created on the first successful send; stopTimer cancels it and sets it to null, so the next
	 * send creates a new Timer.
	 */
	private Timer countdownTimer;

	private SendCodeTask sendCodeTask;
	private VerifyCodeTask verifyCodeTask;

	private Activity activity;

	/**
	 * Only tasks in RUNNING state are cancelled; a cancelled task gets onCancelled instead of
	 * onPostExecute, which still stops the loading animation.
	 */
	private void cancelTasks() {
		if (this.sendCodeTask != null
				&& this.sendCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.sendCodeTask.cancel(true);
		}
		if (this.verifyCodeTask != null
				&& this.verifyCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.verifyCodeTask.cancel(true);
		}
	}

	private static void setFocusBackground(View view, boolean focus) {
		int resourceId = focus ? R.mipmap.atv_me_sign_edittext_focus : R.mipmap.atv_me_sign_edittext_normal;
		view.setBackgroundResource(resourceId);
	}

	/**
	 * Clearing the flag puts the "get code" label back in place of the countdown digits; setting
	 * it leaves the text for the handler to overwrite.
	 */
	private void setSending(boolean sending) {
		this.sending = sending;
		if (sending)
			return;
		this.sendButton.setText(this.activity.getString(R.string.me_get_code));
	}

	/**
	 * Hiding also empties the text, so an old message cannot reappear when the view is shown
	 * again.
	 */
	private void showError(boolean show, String message) {
		if (show) {
			this.codeFailText.setVisibility(TextView.VISIBLE);
			this.codeFailText.setText(message);
		} else {
			this.codeFailText.setVisibility(TextView.GONE);
			this.codeFailText.setText("");
		}
	}

	/**
	 * Returns false for null or blank input, otherwise true only if every character is a digit;
	 * "0123" passes, but " 123" and "9911 2233" fail because the regex runs on the untrimmed
	 * string.
	 */
	private static boolean isDigitsOnly(String str) {
		// Check for null or blank string
		if (str == null || "".equals(str.trim())) {
			return false;
		}

		Pattern pattern = Pattern.compile("^[0-9]*$");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();

	}

	/**
	 * Also drops tick messages already queued, so a tick posted just before the stop cannot
	 * rewrite the button afterwards.
	 */
	private void stopTimer() {
		if (this.countdownTimer != null) {
			this.countdownTimer.cancel();
			this.countdownTimer = null;
			this.messageHandler.removeMessages(4097);
		}
	}

	/**
	 * Built with the no-argument constructor during activity construction, so it runs on the main
	 * thread and lets the Timer thread update the button safely.
	 */
	@SuppressLint("HandlerLeak") Handler messageHandler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			if(message.what == 4097) {
				// obj is the remaining seconds: the ticks carry 60, 59 and so on down to 1, and
				// the tick with 0, about 61 seconds after the send, restores the label and stops
				// the timer.
				int second = (Integer) message.obj;
				if(second > 0) {
					MeActivityForgotPsw.this.sendButton.setText(Integer.toString(second));
				} else {
					setSending(false);
					stopTimer();
				}
			}
		};
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {

				ActivityLauncher.launchActivity(this,
						XMSearchActivity.class);

			}

		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// While a request is in flight, back is ignored so the task can finish against a live
		// screen.
		if (ViewUtil.isVisible(this.loadingImage))
			return;
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_btn:
			// Ignored during a request or while the countdown is still running.
			if (ViewUtil.isVisible(this.loadingImage) || this.sending)
				return;

			showError(false, "");
			String phone = "";
			if (this.mobileMode) {
				phone = this.mobileCodeEdit.getText().toString();
			} else {
				phone = this.emailCodeEdit.getText().toString();
			}

			// Only emptiness is checked before sending; the digit format rules are checked only on
			// submit.
			if (phone.isEmpty()) {
				showError(true, this
						.getString(this.mobileMode ? R.string.login_mobile_empty
								: R.string.login_email_empty));
				return;
			}
			// The account must be stored before the task starts, because SendCodeTask reads this
			// field rather than its params.
			this.account = phone;

			AnimationUtil.startAnimation(this.loadingImage);
			cancelTasks();
			this.sendCodeTask = new SendCodeTask();
			this.sendCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[0]);
			break;
		case R.id.btn_submit:
			// Submit does not check the sending flag, so a code can be submitted while the
			// countdown runs.
			if (ViewUtil.isVisible(this.loadingImage))
				return;

			showError(false, "");

			String phON = "";
			if (this.mobileMode) {
				phON = this.mobileCodeEdit.getText().toString();
			} else {
				phON = this.emailCodeEdit.getText().toString();
			}
			if (phON.isEmpty()) {
				showError(true, this
						.getString(this.mobileMode ? R.string.login_mobile_empty
								: R.string.login_email_empty));
				return;
			}

			if (this.mobileMode) {
				if (!isDigitsOnly(phON)) {
					showError(true, this.activity.getString(R.string.login_fail)
							+ " " + getString(R.string.login_mobile_format));
					return;
				}
			} else if (isDigitsOnly(phON)) {
				showError(true, this.activity.getString(R.string.login_fail)
						+ " " + getString(R.string.login_email_format));
				return;
			}

			String code = this.codeEdit.getText().toString();
			if (code.isEmpty()) {
				showError(true, getString(R.string.me_code_is_empty));
				return;
			}

			this.account = phON;
			this.code = code;
			AnimationUtil.startAnimation(this.loadingImage);
			verifyCodeRequest(this.account, this.code);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atv_me_forgot_psw);

		this.activity = this;

		this.mobileButton = this.findViewById(R.id.btn_mobile);
		this.emailButton = this.findViewById(R.id.btn_email);

		this.mobileCodeLayout = findViewById(R.id.code_mobile_layout);
		this.mobileCodeEdit = (EditText) findViewById(R.id.code_mobile_edittext);
		this.emailCodeEdit = (EditText) findViewById(R.id.code_email_edittext);

		this.codeEdit = (EditText) findViewById(R.id.code_edittext);
		this.codeFailText = (TextView) findViewById(R.id.code_fail);

		this.sendButton = (Button) findViewById(R.id.send_btn);
		this.submitButton = (Button) findViewById(R.id.btn_submit);

		this.successTip = new ToastHelper(findViewById(R.id.code_success_show));

		// send code btn
		this.sendButton.setOnKeyListener(this);
		this.sendButton.setOnFocusChangeListener(this);
		this.sendButton.setOnClickListener(this);
		// Verify btn
		this.submitButton.setOnClickListener(this);
		this.submitButton.setOnKeyListener(this);
		// top tab
		this.mobileButton.setOnKeyListener(this);
		this.emailButton.setOnKeyListener(this);
		this.mobileButton.setOnFocusChangeListener(this);
		this.emailButton.setOnFocusChangeListener(this);
		// account edit texts
		this.mobileCodeEdit.setOnFocusChangeListener(this);
		this.emailCodeEdit.setOnFocusChangeListener(this);

		this.submitButton.setOnFocusChangeListener(this);
		this.codeEdit.setOnFocusChangeListener(this);
		this.codeEdit.setOnKeyListener(this);
		this.mobileCodeEdit.setOnKeyListener(this);
		this.emailCodeEdit.setOnKeyListener(this);

		this.loadingImage = (ImageView) findViewById(R.id.code_load_image);
		// Only theme values 0 and 1 swap the spinner; any other value keeps the image set in the
		// layout.
		if (ThemeStyle.theme == 0) {
			this.loadingImage.setImageResource(R.drawable.animation_loading);
		} else if (ThemeStyle.theme == 1) {
			this.loadingImage
					.setImageResource(R.drawable.animation_loading_red);
		}
		this.rootLayout = findViewById(R.id.rl_root);

		ThemeBackgroundUtil.getInstance();
		ThemeBackgroundUtil.applyThemeBackground(rootLayout);

		// Focus starts on the mobile tab to match the default mobileMode of true.
		ViewUtil.requestFocusSafely(this.mobileButton);
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
		if (focused)
			this.showError(false, "");

		switch (view.getId()) {
		case R.id.btn_mobile:
		case R.id.btn_email:
		case R.id.btn_submit:
			if (focused) {
				// The tabs and submit hide the soft keyboard, using the window token of whichever
				// account field is active.
				InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
				if (this.mobileMode) {
					imm.hideSoftInputFromWindow(this.mobileCodeEdit
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imm.hideSoftInputFromWindow(this.emailCodeEdit
							.getWindowToken(), 0);
				}
			}
			break;
		case R.id.code_edittext:
		case R.id.code_email_edittext:
		case R.id.send_btn:
			setFocusBackground(view, focused);
			break;
		// The mobile field's highlight goes on its container layout, which is also the view hidden
		// and shown on tab switches.
		case R.id.code_mobile_edittext:
			setFocusBackground(this.mobileCodeLayout, focused);
			break;
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// ret stays false unless a case consumes the key; unconsumed keys get the default
			// focus movement.
			boolean ret = false;
			int id = view.getId();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Right on the mobile field is consumed when the field is empty or the cursor is
				// at the end; for example "991" with the cursor at 3 keeps focus in the field.
				if (id == R.id.code_mobile_edittext) {
					EditText editText = (EditText) view;
					String str = editText.getText().toString();
					if (str.isEmpty()
							|| editText.getSelectionStart() == str.length()) {
						ret = true;
					}
				} else if (id == R.id.btn_mobile) {
					// Switching tabs ends any code request, countdown and error from the other mode,
					// so a new code can be requested straight away.
					if (this.sendCodeTask != null)
						this.sendCodeTask.cancel(true);
					stopTimer();
					setSending(false);
					showError(false, "");
					ViewUtil.hide(this.mobileCodeLayout);
					ViewUtil.show(this.emailCodeEdit);

					emailButton.setBackgroundResource(R.mipmap.me_login_switch_email_bg);
					mobileButton.setBackground(null);
					// Right on the mobile tab switches to email mode; ret stays false, so focus
					// also moves by default.
					this.mobileMode = false;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left on the email tab is the mirror case: it resets the send state and returns
				// to mobile mode.
				if (id == R.id.btn_email) {
					if (this.sendCodeTask != null)
						this.sendCodeTask.cancel(true);
					stopTimer();
					setSending(false);
					showError(false, "");
					ViewUtil.show(this.mobileCodeLayout);
					ViewUtil.hide(emailCodeEdit);

					mobileButton.setBackgroundResource(R.mipmap.me_login_switch_mobile_bg);
					emailButton.setBackground(null);
					this.mobileMode = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up from either account field moves focus to its own tab.
				if (id == R.id.code_mobile_edittext) {
					ViewUtil.requestFocusSafely(this.mobileButton);
				} else if (id == R.id.code_email_edittext) {
					ViewUtil.requestFocusSafely(this.emailButton);
				}
				break;
			}
			return ret;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing cancels network tasks, but the countdown Timer keeps running until onDestroy.
		cancelTasks();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the Timer thread before teardown so it no longer posts to the handler.
		stopTimer();
		super.onDestroy();
	}

	/**
	 * The params order, account then code, matches params[0] and params[1] in doInBackground.
	 */
	private void verifyCodeRequest(String account, String code) {
		AnimationUtil.startAnimation(this.loadingImage);
		cancelTasks();
		this.verifyCodeTask = new VerifyCodeTask();
		this.verifyCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[] { account, code });
	}

	final class VerifyCodeTask extends AsyncTask<String, Void, ReturnDefaultElement> {

		@Override
		protected final ReturnDefaultElement doInBackground(String... params) {
			// Cancellation is checked only before the network call starts.
			if(isCancelled()) {
				return null;
			}
			return new APIXMediaUser().checkPhoneOrEmailCode(params[0], params[1]);
		}

		@Override
		protected final void onCancelled(ReturnDefaultElement element) {
			AnimationUtil.stopAnimation(MeActivityForgotPsw.this.loadingImage);
		}

		@Override
		protected final void onPostExecute(ReturnDefaultElement element) {
			AnimationUtil.stopAnimation(MeActivityForgotPsw.this.loadingImage);
			// When TokenCheckUtils.handleErrorCode returns true for the code, nothing more is
			// shown here.
			if (element == null || isCancelled() || TokenCheckUtils.handleErrorCode(element.resultCode, MeActivityForgotPsw.this.activity))
				return;

			// A resultCode of 0 means success; any other code is turned into a message by
			// ErrorMessages.
			if(element.resultCode != 0) {
				showError(true, ErrorMessages.getErrorMessage(MeActivityForgotPsw.this.activity, element.resultCode));
			} else {
				// Stops any countdown so pending ticks do not reach the finishing activity.
				stopTimer();

				SharedSettings.getInstance();
				// The verified account is stored through setUserUsername before the reset screen
				// is launched.
				SharedSettings.setUserUsername(MeActivityForgotPsw.this.account);
				ActivityLauncher.launchActivity(MeActivityForgotPsw.this.activity, MeActivityResetPsw.class);
				MeActivityForgotPsw.this.finish();
				super.onPostExecute(element);
			}
		}
	}

	final class SendCodeTask extends AsyncTask<String, Void, ReturnDefaultElement> {

		@Override
		protected final ReturnDefaultElement doInBackground(String... params) {
			if(isCancelled()) {
				return null;
			}
			// Reads the account field set in onClick; the params array is always empty here.
			return new APIXMediaUser().getPhoneOrEmailCode(MeActivityForgotPsw.this.account, "", 1);
		}

		@Override
		protected final void onCancelled(ReturnDefaultElement element) {
			AnimationUtil.stopAnimation(MeActivityForgotPsw.this.loadingImage);
		}

		@Override
		protected final void onPostExecute(ReturnDefaultElement element) {

			AnimationUtil.stopAnimation(MeActivityForgotPsw.this.loadingImage);
			// Resetting first restores the label for every outcome; the success branch sets the
			// flag again below.
			MeActivityForgotPsw.this.setSending(false);
			if (isCancelled() || element == null) {
				return;
			}

			if (TokenCheckUtils.handleErrorCode(element.resultCode, MeActivityForgotPsw.this.activity)) {
				return;
			}

			if(element.resultCode != 0) {
				// Code 1001 gets a not-registered message for the current mode; other non-zero
				// codes go through ErrorMessages.
				if(element.resultCode == 1001) {
					if(mobileMode) {
						showError(true, activity.getString(R.string.me_phone_not_registered));
					} else {
						showError(true, activity.getString(R.string.me_email_not_registered));
					}
				} else {
					showError(true, ErrorMessages.getErrorMessage(MeActivityForgotPsw.this.activity, element.resultCode));
				}

			} else {
				MeActivityForgotPsw.this.setSending(true);

				// An existing Timer would be reused, though stopTimer sets the field to null after
				// each countdown and each tab switch.
				if (countdownTimer == null) {
					MeActivityForgotPsw.this.countdownTimer = new Timer();
				}

				MeActivityForgotPsw.this.countdownTimer.schedule(
						new TimerTask() {
							// Each TimerTask has its own counter; the post-decrement sends 60
							// first, then 59.
							int second = 60;
				    		@Override
							public final void run() {
								Message message = new Message();
								message.what = 4097;
                            	message.obj = Integer.valueOf(this.second--);
                            	MeActivityForgotPsw.this.messageHandler.sendMessage(message);
				    		}
				    	}
						, 1000, 1000);

				if(MeActivityForgotPsw.this.mobileMode) {
					MeActivityForgotPsw.this.successTip.show(activity.getString(R.string.me_verify_phone_success_msg));
				} else {
					MeActivityForgotPsw.this.successTip.show(activity.getString(R.string.me_verify_email_success_msg));
				}
				super.onPostExecute(element);
			}
		}
	}
}
