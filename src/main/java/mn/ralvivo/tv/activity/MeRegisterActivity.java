/*
 * Registers an account by e-mail or phone with a code sent to it, all driven by D-pad focus on a
 * TV screen. Focusing either tab resets the form and picks phone or e-mail mode; "Get Code"
 * validates the account text and runs SendCodeTask. On success that task starts a Timer that posts
 * a countdown to the Handler each second until the button is freed again. Submit runs
 * VerifyCodeTask with the account and code, and a valid code opens SetPasswordDialog to finish.
 * Tasks and timer share fields that cancelTasks and cancelTimer tear down, on a tab change and in
 * onDestroy.
 */
package mn.ralvivo.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import mn.ralvivo.tv.dialog.SetPasswordDialog;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.ToastUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;
import ralvivo.tv.search.XMSearchActivity;

public class MeRegisterActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener {

    private Activity activity;
    private View mobileTab;
    private View emailTab;
    private View mobileLayout;
    private EditText mobileInput;
    private EditText emailInput;
    private Button sendButton;
    private EditText codeInput;
    private ImageView loadImage;
    private Button submitButton;
    private String account = "";

    private TextView failText;
    private Timer timer;
    private SendCodeTask sendCodeTask;
    private VerifyCodeTask verifyCodeTask;
    /**
     * Click times of the last two "Get Code" presses, oldest first, used to drop presses less than
     * a second apart.
     */
    private long[] sendTimes = new long[2];

    /**
     * True in phone mode, false in e-mail mode; picks both the input read and the wording of the
     * toasts.
     */
    private boolean usePhone = true;
    /**
     * True from a successful send until the countdown ends; while set, "Get Code" presses pass
     * validation but request nothing.
     */
    private boolean codeSent = false;

    private boolean submitting = false;


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 4097 is the what code the countdown TimerTask posts; msg.obj holds the seconds
                // left.
                case 4097:
                    int time = (Integer) msg.obj;
                    // At zero the timer is stopped and the button gets its label back with
                    // codeSent cleared, so a new code can be requested.
                    if (time <= 0) {
                        cancelTimer();
                        updateSendButton(false);
                    } else {
                        // update button
                        sendButton.setText(Integer.toString(time));
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Pending countdown messages are removed too, so none arrive after the timer is gone to
     * overwrite the restored label.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            handler.removeMessages(4097);
        }
    }

    /**
     * The animation is stopped only if a cancel actually took effect; a task that had already
     * finished leaves it alone.
     */
    private void cancelTasks() {
        boolean cancelled = false;
        if (sendCodeTask != null) {
            cancelled |= sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (verifyCodeTask != null) {
            cancelled |= verifyCodeTask.cancel(true);
            verifyCodeTask = null;
        }
        if (cancelled) {
            AnimationUtil.stopAnimation(loadImage);
        }
    }

    /**
     * A send still running is cancelled before a new one starts, so only the newest result reaches
     * onPostExecute.
     */
    private void requestCode(String input) {
        AnimationUtil.startAnimation(loadImage);
        if (sendCodeTask != null && sendCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            sendCodeTask.cancel(true);
        }
        sendCodeTask = new SendCodeTask();
        sendCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{input});
    }

    /**
     * The label is reset whatever the state; the countdown itself overwrites it each second while
     * a code is pending.
     */
    private void updateSendButton(boolean state) {
        codeSent = state;
        sendButton.setText(activity.getString(R.string.me_get_code));
    }

    private void showMessage(boolean show, String msg) {
        if (show) {
            failText.setVisibility(View.VISIBLE);
            failText.setText(msg);
        } else {
            failText.setVisibility(View.GONE);
            failText.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atv_register);
        activity = this;
        mobileTab = findViewById(R.id.register_btn_mobile);
        emailTab = findViewById(R.id.register_btn_email);
        mobileLayout = findViewById(R.id.register_mobile_layout);
        mobileInput = (EditText) findViewById(R.id.register_mobile_edittext);
        emailInput = (EditText) findViewById(R.id.register_email_edittext);
        sendButton = (Button) findViewById(R.id.register_send_btn);
        codeInput = (EditText) findViewById(R.id.register_code_edittext);
        mobileTab.setOnKeyListener(this);
        emailTab.setOnKeyListener(this);
        mobileTab.setOnFocusChangeListener(this);
        emailTab.setOnFocusChangeListener(this);
        mobileInput.setOnFocusChangeListener(this);
        emailInput.setOnFocusChangeListener(this);
        mobileInput.setOnKeyListener(this);
        emailInput.setOnKeyListener(this);
        codeInput.setOnFocusChangeListener(this);
        sendButton.setOnFocusChangeListener(this);

        // Pointing left/right focus at the view itself keeps D-pad left/right from leaving the
        // field; right from the account field goes to "Get Code".
        mobileInput.setNextFocusRightId(R.id.register_send_btn);
        mobileInput.setNextFocusLeftId(R.id.register_mobile_edittext);
        emailInput.setNextFocusRightId(R.id.register_send_btn);
        emailInput.setNextFocusLeftId(R.id.register_email_edittext);
        codeInput.setNextFocusRightId(R.id.register_code_edittext);
        sendButton.setNextFocusLeftId(R.id.register_send_btn);

        sendButton.setOnClickListener(this);
        sendButton.setOnKeyListener(this);
        sendButton.setOnFocusChangeListener(this);
        failText = (TextView) findViewById(R.id.register_fail);
        loadImage = (ImageView) findViewById(R.id.register_load_image);
        // Only themes 0 and 1 swap in a loading drawable; other values keep the layout's image.
        if (ThemeStyle.theme == 0) {
        	loadImage.setImageResource(R.drawable.animation_loading);
        }else if(ThemeStyle.theme == 1) {
        	loadImage.setImageResource(R.drawable.animation_loading_red);
        }
        submitButton = (Button) findViewById(R.id.register_submit);
        submitButton.setOnClickListener(this);

        // The form starts on the phone tab, and that focus gain runs the reset in onFocusChange.
        ViewUtil.requestFocusSafely(mobileTab);
    }

    @Override
    protected void onDestroy() {
        cancelTasks();
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any newly focused view clears the inline failure text left by a failed verification.
        if (hasFocus) {
            showMessage(false, "");
        }
        // Input fields and the send button get the focused or normal frame; the phone field draws
        // it on its enclosing layout instead of itself.
        if (v.getId() != R.id.register_btn_mobile && v.getId() != R.id.register_btn_email) {
            if (hasFocus) {
                if (v.getId() == R.id.register_mobile_edittext) {
                    mobileLayout.setBackgroundResource(R.mipmap.atv_me_sign_edittext_focus);
                }else {
                    v.setBackgroundResource(R.mipmap.atv_me_sign_edittext_focus);
                }
            }else {
                if (v.getId() == R.id.register_mobile_edittext) {
                    mobileLayout.setBackgroundResource(R.mipmap.atv_me_sign_edittext_normal);
                }else {
                    v.setBackgroundResource(R.mipmap.atv_me_sign_edittext_normal);
                }
            }
        }
        // The reset below runs on both gain and loss of tab focus, so moving off a tab also clears
        // all three fields and any pending send or countdown.
        if (v.getId() == R.id.register_btn_mobile) {
            if (hasFocus) {
                v.setBackgroundResource(R.mipmap.me_login_switch_mobile_bg);
            }
            cancelTasks();
            cancelTimer();
            updateSendButton(false);
            submitting = false;
            usePhone = true;
            codeSent = false;
            mobileInput.setText("");
            codeInput.setText("");
            emailInput.setText("");
            ViewUtil.hide(emailInput);
            ViewUtil.show(mobileLayout);
        } else if (v.getId() == R.id.register_btn_email) {
            cancelTasks();
            cancelTimer();
            updateSendButton(false);
            submitting = false;
            usePhone = false;
            codeSent = false;
            mobileInput.setText("");
            codeInput.setText("");
            emailInput.setText("");
            ViewUtil.show(emailInput);
            ViewUtil.hide(mobileLayout);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_submit) {
            // The visible loading image doubles as a busy marker, so submit is ignored while a
            // send or verify runs.
            if (ViewUtil.isVisible(loadImage)) {
                return;
            }
            showMessage(false, "");
            EditText editText;
            if (usePhone) {
                editText = mobileInput;
            }else {
                editText = emailInput;
            }
            String account = editText.getText().toString();
            String code = codeInput.getText().toString();
            if (code.isEmpty()) {
                ToastUtil.showToast(activity, activity.getString(R.string.me_verify_code_cant_empty),
                        Toast.LENGTH_LONG);
                return;
            }

            // Returns while the submitting flag is set.
            if (submitting) {
                return;
            }

            AnimationUtil.startAnimation(loadImage);

            // A verify still running is cancelled so only the newest reply is handled.
            if (verifyCodeTask != null && verifyCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
                verifyCodeTask.cancel(true);
            }
            verifyCodeTask = new VerifyCodeTask();
            verifyCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{account, code});
        }
        else if (v.getId() == R.id.register_send_btn) {
            // Shift left and record now: with [a, b] the array becomes [b, now], and the press is
            // dropped when b was less than 1000 ms ago. Each press is recorded even when dropped,
            // so steady quick pressing keeps being ignored.
            System.arraycopy(sendTimes, 1, sendTimes, 0, sendTimes.length - 1);
            sendTimes[sendTimes.length - 1] = SystemClock.uptimeMillis();
            if (sendTimes[0] >= SystemClock.uptimeMillis() - 1000) {
                return;
            }
            if (usePhone) {
                String phoneNumber = mobileInput.getText().toString();
                if (phoneNumber.isEmpty()) {
                    ToastUtil.showToast(activity, getString(R.string.me_phone_number_empty),
                            Toast.LENGTH_LONG);
                    return;
                }

                // Digits only; the empty case was already rejected above, so any accepted number
                // has at least one digit.
                Pattern p = Pattern.compile("[0-9]*");
                Matcher m = p.matcher(phoneNumber);
                if (! m.matches() ) {
                    ToastUtil.showToast(activity, getString(R.string.me_input_phone_error), Toast.LENGTH_LONG);
                    return;
                }
                if (!codeSent) {
                    requestCode(phoneNumber);
                }
            }else {
                String email = emailInput.getText().toString();
                if (email.isEmpty()) {
                    ToastUtil.showToast(activity, getString(R.string.me_email_is_empty),
                            Toast.LENGTH_LONG);
                    return;
                }
                String emailRegEx1 = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\" +
                        ".[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";

                boolean res = false;
                if (!TextUtils.isEmpty(emailRegEx1)) {
                    res = email.matches(emailRegEx1);
                }
                if (!res) {
                    ToastUtil.showToast(activity, getString(R.string.me_input_email_error),
                            Toast.LENGTH_LONG);
                    return;
                }
                if (!codeSent) {
                    requestCode(email);
                }
            }
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        if (action == KeyEvent.ACTION_DOWN) {
            // Search opens the search screen but the event is still passed on to the normal
            // dispatch.
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                ActivityLauncher.launchActivity(this, XMSearchActivity.class);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Left and right only move the tab highlight; the focus change itself is left to the
        // framework.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (v.getId() == R.id.register_btn_mobile) {
                    emailTab.setBackgroundResource(R.mipmap.me_login_switch_email_bg);
                    mobileTab.setBackground(null);
                }
            }else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (v.getId() == R.id.register_btn_email) {
                    emailTab.setBackground(null);
                    mobileTab.setBackgroundResource(R.mipmap.me_login_switch_mobile_bg);
                }
            }else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                View up = null;
                if (v.getId() == R.id.register_mobile_edittext) {
                    up = mobileTab;
                }else if (v.getId() == R.id.register_email_edittext) {
                    up = emailTab;
                }else if (v.getId() == R.id.register_send_btn) {
                    if (usePhone) {
                        up = mobileInput;
                    }else {
                        up = emailInput;
                    }
                }
                if (up != null) {
                    ViewUtil.requestFocusSafely(up);
                }
                // Up is always consumed for views with this listener; from the tabs nothing is
                // chosen, so focus stays put there.
                return true;
            }
        }
        return false;
    }




    /**
     * Requests a code for the phone number or e-mail and, on success, starts the resend countdown.
     */
    final class SendCodeTask extends AsyncTask {

        protected final Object doInBackground(Object[] objsl) {
            // A task cancelled before it runs skips the network call and reports null.
            if (isCancelled())return null;
            String[] strs = (String[]) objsl;
            return new APIXMediaUser().getPhoneOrEmailCode(strs[0], "", 0);
        }

        protected final void onPostExecute(Object res) {
            ReturnDefaultElement result = (ReturnDefaultElement) res;
            AnimationUtil.stopAnimation(loadImage);

            // When the token check handles the code, the button is left as it is and no toast is
            // shown.
            if (result != null) {
                boolean handleError = TokenCheckUtils.handleErrorCode(result.resultCode,activity);
                if (handleError) {
                    return;
                }
            }

            // No reply or a cancelled task frees the button so the user can try again.
            if (isCancelled() || result == null) {
                updateSendButton(false);
                return;
            }

            if (result.resultCode != 0) {
                updateSendButton(false);

                // 1000: the phone number or e-mail is not accepted
                if (result.resultCode == 1000) {
                    if (!usePhone) {
                        ToastUtil.showToast(activity,
                                activity.getString(R.string.me_verify_email_invalid),
                                Toast.LENGTH_LONG);
                    }else {
                        ToastUtil.showToast(activity,
                                activity.getString(R.string.me_verify_phone_invalid),
                                Toast.LENGTH_LONG);
                    }
                }else {
                    ToastUtil.showToast(activity,
                            activity.getString(R.string.me_get_code_fail),
                            Toast.LENGTH_LONG);
                }
                return;
            }
            // success

            updateSendButton(true);
            // A timer left from before is reused, so its TimerTask adds to any task already
            // scheduled on it.
            if (timer == null) {
                timer = new Timer();
            }
            // First tick after one second, then every second: posts 60, 59 and so on down to 0, so
            // the button is free about 61 seconds after a successful send.
            timer.schedule(new TimerTask() {
                int initTime = 60;
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 4097;
                    // Post-decrement sends the current value, so the first label shown is 60.
                    msg.obj = initTime--;
                    handler.sendMessage(msg);
                }

            }, 1000, 1000);
            if(usePhone) {
                ToastUtil.showToast(activity,
                        activity.getString(R.string.me_verify_phone_success_msg),
                        Toast.LENGTH_LONG);
            }else {
                ToastUtil.showToast(activity,
                        activity.getString(R.string.me_verify_email_success_msg),
                        Toast.LENGTH_LONG);
            }
            super.onPostExecute(res);
        }
    }

    /**
     * Checks the entered code against the account on a worker thread and opens the password step
     * on success.
     */
    final class VerifyCodeTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] objs) {
            if (isCancelled())return null;
            String[] strs = (String[]) objs;
            return new APIXMediaUser().checkPhoneOrEmailCode(strs[0], strs[1]);
        }

        protected final void onPostExecute(Object res) {
            ReturnDefaultElement result = (ReturnDefaultElement) res;

            // A handled token error only stops the animation and leaves the submitting flag as it
            // is.
            if (result != null) {
                boolean handleError = TokenCheckUtils.handleErrorCode(result.resultCode,activity);
                if (handleError) {
                    AnimationUtil.stopAnimation(loadImage);
                    return;
                }
            }

            if (result == null || isCancelled()) {
                submitting = false;
                AnimationUtil.stopAnimation(loadImage);
                return;
            }

            // Failures show inline under the form through showMessage instead of a toast, and stay
            // until another view gains focus.
            if (result.resultCode != 0) {
                submitting = false;
                AnimationUtil.stopAnimation(loadImage);
                showMessage(true,
                        ErrorMessages.getErrorMessage(activity, result.resultCode));
                return;
            }

            // success
            AnimationUtil.stopAnimation(loadImage);
            // The account is read from the visible input again here, not taken from the values
            // that were verified.
            if (usePhone) {
                account = mobileInput.getText().toString();
            }else {
                account = emailInput.getText().toString();
            }
            SetPasswordDialog passwordDialog = new SetPasswordDialog(activity);
            // The dialog is shown only if SetPasswordDialog built one and it is not already on
            // screen.
            if (passwordDialog.dialog != null && !passwordDialog.dialog.isShowing()) {
                passwordDialog.account = account;
                passwordDialog.usePhoneNumber = usePhone;
                passwordDialog.dialog.show();
            }
            super.onPostExecute(res);
        }
    }
}
