/*
 * Runs the D-pad driven sign-in screen, where the user picks phone or email mode with two tabs,
 * types an account and password, and a background LoginTask reports back through loginListener.
 * When login fails asking for a verification code, a code area appears. SendCodeTask then requests
 * a code and starts a once-a-second Timer whose ticks reach the main thread through
 * countdownHandler. While the code area is shown, the login button first runs CheckCodeTask, which
 * calls doLogin only on success. Google sign-in opens GoogleSignInActivity for a result and ends
 * in onResult. All paths share the loading flag, the loadingImage animation, phoneMode and the
 * account and password fields.
 */
package mn.ralvivo.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.Timer;
import java.util.TimerTask;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.google.GoogleLoginHelper;
import mn.ralvivo.tv.google.GoogleSignInActivity;
import mn.ralvivo.tv.heartbeat.ToastHelper;
import mn.ralvivo.tv.home.mepage.MePage;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.signin.LoginTask;
import mn.ralvivo.tv.text.PasswordMasker;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.ActivityStack;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.ThemeBackgroundUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;

/**
 * Serves as its own click, focus, key and Google-result listener, so every handler switches on the
 * id of the view that raised the event.
 */
public class MeActivitySignIn extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, GoogleLoginHelper.GoogleLoginCallback {

    /**
     * Set to this in onCreate and used as the Context by tasks and listeners, so it is null until
     * onCreate has run.
     */
    private Activity activity;

    /**
     * Holds the verification code area; whether it is visible decides whether a login click checks
     * a code first.
     */
    private View checkViewLayout;

    private EditText codeInput;
    private ToastHelper codeSuccessView;

    /**
     * Created on the first successful code request and cancelled and set to null by
     * cancelCountdown, so a non-null value means a countdown may still be ticking.
     */
    private Timer countdownTimer;
    /**
     * While true, clicks on the send-code button are ignored. It is set only after a code request
     * succeeds.
     */
    private boolean countingDown;

    private GoogleLoginHelper googleSignIn;

    private Button loginButton;
    private Button googleLoginButton;

    /**
     * Last account handed to the tasks. Both the login and send-code clicks set it, and
     * SendCodeTask reads it from its background thread rather than from task parameters.
     */
    private String account;

    private SendCodeTask sendCodeTask;
    private CheckCodeTask checkCodeTask;
    private Button sendCodeButton;
    private TextView loginFailText;

    private EditText mobileInput;
    private View mobileTab;
    private View mobileLayout;

    private EditText emailInput;
    private View emailTab;

    private Button registerButton;

    /**
     * True while a password login or Google sign-in is in progress, and it blocks the back key.
     * The login callbacks, onResult and onPause clear it.
     */
    private boolean loading;
    private ImageView loadingImage;

    private EditText passwordInput;
    private View passwordEye;
    private ImageView passwordEyeIcon;

    private View forgotPswItem;
    private TextView forgotPswText;
    private View forgotPswLine;

    private boolean passwordVisible;

    /**
     * Starts true, so the mobile input is active first. Only the left key on the email tab and the
     * right key on the mobile tab change it.
     */
    private boolean phoneMode;

    private LoginTask loginTask;

    private String password;

    /**
     * Builds the two callbacks before onCreate runs. Their bodies touch views only when they are
     * invoked, which happens after the views are found.
     */
    public MeActivitySignIn() {
        account = "";
        password = "";

        loading = false;
        phoneMode = true;
        passwordVisible = false;
        countingDown = false;

        // loginListener is declared further down without an initializer, so this assignment in the
        // constructor is not overwritten by field initialization.
        loginListener = new LoginTask.LoginCallback() {
            @Override
            public final void onSuccess() {
                // Flags MePage so it reloads once this screen finishes.
                MePage.reloadPending = true;
                MePage.needRefresh = true;
                AnimationUtil.stopAnimation(loadingImage);
                finish();
                loading = false;
                // Hides the code area so it does not linger.
                ViewUtil.hide(checkViewLayout);
            }

            @Override
            public final void onFailure(int code, String message) {
                Logger.debug("Rowan", "onFail==>" + code);

                // the server asks for a verification code: show the code input
                if (code == 1064) {
                    // Stops any countdown and restores the send-button label, so a fresh code can
                    // be requested right away.
                    cancelCountdown();
                    setCountingDown(false);
                    ViewUtil.show(checkViewLayout);
                }
                AnimationUtil.stopAnimation(loadingImage);
                // The server message is shown for every failure code, including the one that opens
                // the code area.
                showError(true, message);
                loading = false;
            }
        };
        // Created on the main thread, so messages posted from the Timer thread are handled there
        // and may safely update the send button.
        countdownHandler = new Handler() {
            public void handleMessage(Message message) {
                // Messages with any other what value are ignored.
                if (message.what == 4097) {
                    int seconds = (Integer) message.obj;
                    // The TimerTask sends 60, 59 and so on down to 1, which are shown as the
                    // label. The message carrying 0 resets the label and stops the timer.
                    if (seconds <= 0) {
                        setCountingDown(false);
                        cancelCountdown();
                        return;
                    } else {
                        sendCodeButton.setText(Integer.toString(seconds));
                        return;
                    }
                }
            }
        };
    }

    private LoginTask.LoginCallback loginListener;

    /**
     * Only a task still RUNNING is cancelled; a task that has finished is left untouched.
     */
    private void cancelLogin() {
        if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING)
            loginTask.cancel(true);
    }

    private void cancelSendCode() {
        if (sendCodeTask != null)
            sendCodeTask.cancel(true);
    }

    /**
     * Swaps between the focused and normal edit-text backgrounds. The mobile field passes its
     * surrounding layout here instead of itself.
     */
    private static void setFocusBackground(View view, boolean focused) {
        view.setBackgroundResource(focused ? R.mipmap.atv_me_sign_edittext_focus : R.mipmap.atv_me_sign_edittext_normal);
    }

    /**
     * Hiding the message also clears its text, so a later show always sets fresh text.
     */
    private void showError(boolean visible, String text) {
        if (visible) {
            loginFailText.setVisibility(View.VISIBLE);
            loginFailText.setText(text);
        } else {
            loginFailText.setVisibility(View.GONE);
            loginFailText.setText("");
        }
    }

    /**
     * Null or blank input is false. Otherwise the untrimmed value must be digits only: "12345" is
     * true, while " 123" and "12a" are false.
     */
    private static boolean isNumeric(String value) {
        if ((value == null) || ("".equals(value.trim())))
            return false;
        return value.matches("^[0-9]*$");
    }

    /**
     * Reads the account and password fields, so callers must set them first. It cancels any
     * running login before starting a new one, and the outcome arrives in loginListener.
     */
    private void doLogin() {
        AnimationUtil.startAnimation(loadingImage);
        loading = true;
        cancelLogin();
        loginTask = new LoginTask(activity, loginListener);
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{account, password});
    }

    // counts the resend-code delay down on the main thread
    @SuppressLint({"HandlerLeak"})
    Handler countdownHandler;

    /**
     * The eye icon and the transformation method change together. HideReturnsTransformationMethod
     * shows the text in plain form, and PasswordMasker masks it.
     */
    private void setPasswordVisible(boolean visible) {
        if (visible) {
            passwordEyeIcon.setBackgroundResource(R.mipmap.atv_psw_open);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            return;
        }
        passwordEyeIcon.setBackgroundResource(R.mipmap.atv_psw_close);
        passwordInput.setTransformationMethod(new PasswordMasker());
    }

    /**
     * Does nothing when no timer exists, so it may be called repeatedly. Removing queued tick
     * messages stops a tick already posted from relabeling the button after the reset.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            countdownHandler.removeMessages(4097);
        }
    }

    /**
     * Setting true leaves the label alone for the handler to overwrite with seconds. Setting false
     * puts back the get-code text.
     */
    private void setCountingDown(boolean counting) {
        countingDown = counting;
        if (!counting)
            sendCodeButton.setText(activity.getString(R.string.me_get_code));
    }

    /**
     * Called by the Google helper, and also directly with false when the sign-in screen returns no
     * data or cannot be started, so loading is cleared on every path.
     */
    @Override
    public final void onResult(boolean success) {
        AnimationUtil.stopAnimation(loadingImage);
        loading = false;
        if (success) {
            MePage.reloadPending = true;
            MePage.needRefresh = true;
            finish();
        } else {
            showError(true, getString(R.string.login_sign_fail_retry));
        }
    }

    /**
     * The search key opens the search screen, and the event is still dispatched as usual
     * afterwards.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        int key_action = event.getAction();
        int key_code = event.getKeyCode();

        if (key_action == KeyEvent.ACTION_DOWN && key_code == KeyEvent.KEYCODE_SEARCH)
            ActivityLauncher.launchActivity(this, XMSearchActivity.class);
        return super.dispatchKeyEvent(event);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the Google sign-in screen
        if (requestCode == 9002) {
            GoogleLoginHelper helper = googleSignIn;
            // No result data counts as a failed sign-in, reported through the callback that leads
            // to onResult.
            if (data == null) {
                if (helper.callback != null) {
                    helper.callback.onResult(false);
                }
                return;
            }
            String id = data.getStringExtra("Id");
            String idToken = data.getStringExtra("IdToken");
            String email = data.getStringExtra("Email");
            String displayName = data.getStringExtra("DisplayName");
            String photoUrl = data.getStringExtra("PhotoUrl");
            Logger.debug(GoogleLoginHelper.TAG, "Id:" + id);
            Logger.debug(GoogleLoginHelper.TAG, "Email:" + email);
            Logger.debug(GoogleLoginHelper.TAG, "PhotoUrl:" + photoUrl);
            Logger.debug(GoogleLoginHelper.TAG, "DisplayName:" + displayName);
            // A null or empty photo URL is passed as an empty string. The other extras are passed
            // as read and may be null.
            helper.signIn(id, TextUtils.isEmpty(photoUrl) ? "" : photoUrl, displayName, idToken);
        }
    }

    /**
     * Back is swallowed while a login is in progress, so the screen cannot close under a running
     * request.
     */
    public void onBackPressed() {
        if (loading) {
            return;
        }
        super.onBackPressed();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:

                // A click is ignored while ViewUtil reports the loading image as visible, so a
                // second request cannot start on top of a running one.
                if (ViewUtil.isVisible(loadingImage)) {
                    return;
                }
                String enteredAccount = (phoneMode ? mobileInput : emailInput).getText().toString();
                if (enteredAccount.isEmpty()) {
                    showError(true, getString(phoneMode ? R.string.login_mobile_empty : R.string.login_email_empty));
                    return;
                }
                // Phone mode requires digits only, and email mode rejects all-digit input. For
                // example, "99112233" passes in phone mode but is refused in email mode.
                if (phoneMode) {
                    if (!isNumeric(enteredAccount)) {
                        showError(true, activity.getString(R.string.login_fail) + " " + getString(R.string.login_mobile_format));
                        return;
                    }
                } else if (isNumeric(enteredAccount)) {
                    showError(true, activity.getString(R.string.login_fail) + " " + getString(R.string.login_email_format));
                    return;
                }

                String enteredPassword = passwordInput.getText().toString();
                if (enteredPassword.isEmpty()) {
                    showError(true, getString(R.string.login_pw_empty));
                    return;
                }

                // Both values are stored before a possible code check, because CheckCodeTask later
                // calls doLogin, which reads these fields.
                account = enteredAccount;
                password = enteredPassword;
                if (ViewUtil.isVisible(checkViewLayout)) {
                    // The code is lowercased before checking, so the check ignores letter case.
                    String code = codeInput.getText().toString().toLowerCase();
                    if (TextUtils.isEmpty(code)) {
                        showError(true, getString(R.string.me_code_is_empty));
                        return;
                    }
                    AnimationUtil.startAnimation(loadingImage);
                    cancelLogin();
                    checkCodeTask = new CheckCodeTask();
                    // Passes the account and code as the first and second task parameters, which
                    // doInBackground reads back by index.
                    checkCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{account, code});
                    return;
                }
                doLogin();
                return;
            case R.id.btn_register:
                if (!ViewUtil.isVisible(loadingImage)) {
                    Context context = activity;
                    Intent registerIntent = new Intent();
                    registerIntent.setClass(context, MeRegisterActivity.class);
                    registerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(registerIntent);
                }
                return;
            case R.id.forgot_psw_item:
                // The instance returned is not used; the activity is registered through the static
                // addActivity under its class name.
                ActivityStack.getInstance();
                ActivityStack.addActivity(MeActivitySignIn.class.getName(), this);
                ActivityLauncher.launchActivity(activity, MeActivityForgotPsw.class);
                return;
            case R.id.login_password_eye:
                passwordVisible = !passwordVisible;
                setPasswordVisible(passwordVisible);
                return;
            case R.id.send_btn:

                // Does nothing while loading or during the countdown, so a new code cannot be
                // requested until the timer reaches 0.
                if (!ViewUtil.isVisible(loadingImage) && !countingDown) {
                    showError(false, "");
                    String codeTarget = (phoneMode ? mobileInput : emailInput).getText().toString();
                    if (codeTarget.isEmpty()) {
                        showError(true, getString(phoneMode ? R.string.login_mobile_empty : R.string.login_email_empty));
                        return;
                    }
                    // SendCodeTask reads this field rather than its parameters, which is why an
                    // empty array is passed.
                    account = codeTarget;
                    AnimationUtil.startAnimation(loadingImage);
                    cancelLogin();
                    sendCodeTask = new SendCodeTask();
                    sendCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
                return;
            case R.id.btn_login_google:
                if (googleSignIn != null) {
                    // Setting loading blocks the back key until onResult clears it. If the
                    // activity cannot be started, the failure callback clears it too.
                    loading = true;
                    Intent signInIntent = new Intent(this, GoogleSignInActivity.class);
                    signInIntent.putExtra("isSignIn", true);
                    try {

                        // Uses request code 9002, which onActivityResult matches.
                        googleSignIn.activity.startActivityForResult(signInIntent, 9002);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        if (googleSignIn.callback != null) {
                            googleSignIn.callback.onResult(false);
                        }
                    }
                }

                break;
            default:
        }

    }

    /**
     * Finds every view and attaches this activity as listener before anything else reads them,
     * since the callbacks and tasks depend on these fields. It then applies the theme, masks the
     * password, focuses the mobile tab and creates the Google helper with this as callback.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_atv_me_login);
        activity = this;
        mobileTab = findViewById(R.id.btn_mobile);
        emailTab = findViewById(R.id.btn_email);
        mobileLayout = findViewById(R.id.login_mobile_layout);
        mobileInput = (EditText) findViewById(R.id.login_mobile_edittext);
        emailInput = (EditText) findViewById(R.id.login_email_edittext);
        passwordInput = (EditText) findViewById(R.id.login_password_edittext);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordEye = findViewById(R.id.login_password_eye);
        passwordEyeIcon = (ImageView) findViewById(R.id.login_password_eye_icon);
        passwordEye.setOnKeyListener(this);
        passwordEye.setOnClickListener(this);
        passwordEye.setOnFocusChangeListener(this);
        checkViewLayout = findViewById(R.id.ll_checkview_layout);
        sendCodeButton = (Button) findViewById(R.id.send_btn);
        codeInput = (EditText) findViewById(R.id.code_edittext);
        loginFailText = (TextView) findViewById(R.id.login_fail);
        codeSuccessView = new ToastHelper(findViewById(R.id.code_success_show));
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnKeyListener(this);
        mobileTab.setOnKeyListener(this);
        emailTab.setOnKeyListener(this);
        sendCodeButton.setOnKeyListener(this);
        emailInput.setOnKeyListener(this);
        mobileInput.setOnKeyListener(this);
        mobileTab.setOnFocusChangeListener(this);
        emailTab.setOnFocusChangeListener(this);
        sendCodeButton.setOnFocusChangeListener(this);
        codeInput.setOnFocusChangeListener(this);
        forgotPswItem = findViewById(R.id.forgot_psw_item);
        forgotPswText = (TextView) findViewById(R.id.forgot_psw_txt);
        forgotPswLine = findViewById(R.id.forgot_psw_line);
        forgotPswItem.setOnKeyListener(this);
        forgotPswItem.setOnClickListener(this);
        forgotPswItem.setOnFocusChangeListener(this);
        googleLoginButton = (Button) findViewById(R.id.btn_login_google);
        googleLoginButton.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        registerButton.setOnKeyListener(this);
        mobileInput.setOnFocusChangeListener(this);
        emailInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        loginButton.setOnFocusChangeListener(this);
        googleLoginButton.setOnFocusChangeListener(this);
        mobileInput.setOnKeyListener(this);
        emailInput.setOnKeyListener(this);
        passwordInput.setOnKeyListener(this);
        loadingImage = (ImageView) findViewById(R.id.login_load_image);
        // Only themes 0 and 1 replace the loading drawable; any other value keeps the one from the
        // layout.
        if (ThemeStyle.theme == 0) {
            loadingImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingImage.setImageResource(R.drawable.animation_loading_red);
        }
        ThemeBackgroundUtil.getInstance().applyThemeBackground(findViewById(R.id.rl_root));
        // Starts with the password masked, matching passwordVisible being false.
        setPasswordVisible(false);
        ViewUtil.requestFocusSafely(mobileTab);
        googleSignIn = new GoogleLoginHelper(this);
        googleSignIn.callback = this;
    }

    /**
     * Any view gaining focus hides the error text before its own focus styling is applied.
     */
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            showError(false, "");
        switch (view.getId()) {
            // The forgot-password item pulses and turns its text and underline one color on focus,
            // then reverses both on blur.
            case R.id.forgot_psw_item:
                if (hasFocus) {
                    ViewAnimUtils.pulse(forgotPswItem);
                    forgotPswText.setTextColor(ContextCompat.getColor(activity, R.color.color_ff1d58));
                    forgotPswLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_ff1d58));
                    return;
                }
                ViewAnimUtils.reversePulse(forgotPswItem);
                forgotPswText.setTextColor(ContextCompat.getColor(activity, R.color.color_d1d1d1));
                forgotPswLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_d1d1d1));
                return;


            case R.id.code_edittext:
            case R.id.login_email_edittext:
            case R.id.login_password_edittext:
            case R.id.send_btn:
            case R.id.login_password_eye:

                setFocusBackground(view, hasFocus);
                return;

            // Gaining focus on a tab hides the soft keyboard for the active account field and for
            // the password field.
            case R.id.btn_mobile:
            case R.id.btn_email:

                if (!hasFocus) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (phoneMode) {
                    imm.hideSoftInputFromWindow(mobileInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                }
                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                return;

            // The mobile field highlights its surrounding layout rather than itself.
            case R.id.login_mobile_edittext:

                setFocusBackground(mobileLayout, hasFocus);
                return;
            case R.id.btn_login:

                if (!hasFocus) {
                    return;
                }
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (phoneMode) {
                    imm2.hideSoftInputFromWindow(mobileInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm2.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                }
                imm2.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                return;
            default:
                return;
        }
    }

    /**
     * Only key-down events are handled. Returning true consumes the key so default focus movement
     * does not run, while returning false leaves the event to the system.
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusView;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // From an account field, up focuses its own tab but returns false, so the
                    // event still goes on to default handling.
                    if (view.getId() == R.id.login_mobile_edittext) {
                        ViewUtil.requestFocusSafely(mobileTab);
                        return false;
                    } else if (view.getId() == R.id.login_email_edittext) {
                        ViewUtil.requestFocusSafely(emailTab);
                        return false;
                    } else if (view.getId() == R.id.login_password_eye) {
                        // From the eye, up returns to whichever account field matches the current
                        // mode.
                        focusView = phoneMode ? mobileInput : emailInput;
                    } else if (view.getId() == R.id.btn_login) {
                        focusView = passwordInput;
                    } else {
                        return false;
                    }
                    ViewUtil.requestFocusSafely(focusView);
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the email tab switches to phone mode. A running code request, the
                    // countdown and code area are reset because a code sent to the email does not
                    // apply. False lets focus move as usual.
                    if (view.getId() == R.id.btn_email) {
                        cancelSendCode();
                        cancelCountdown();
                        setCountingDown(false);
                        ViewUtil.hide(checkViewLayout);
                        ViewUtil.show(mobileLayout);
                        ViewUtil.hide(emailInput);
                        mobileTab.setBackgroundResource(R.mipmap.me_login_switch_mobile_bg);
                        emailTab.setBackground(null);
                        phoneMode = true;
                    }
                    return false;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right is consumed when the field is empty or the cursor is at the end, so
                    // focus cannot leave to the right. For "9911" with the cursor at 2 it returns
                    // false and the cursor moves, but at 4 it is consumed.
                    if (view.getId() == R.id.login_mobile_edittext) {
                        EditText mobile = (EditText) view;
                        String mobileStr = mobile.getText().toString();
                        if (!mobileStr.isEmpty() && mobile.getSelectionStart() != mobileStr.length()) {
                            return false;
                        }
                        return true;
                    } else if (view.getId() == R.id.login_password_edittext) {
                        focusView = passwordEye;
                        ViewUtil.requestFocusSafely(focusView);
                        return true;
                    } else if (view.getId() == R.id.btn_mobile) {
                        // Right from the mobile tab switches to email mode and resets the code
                        // request, countdown and code area, mirroring the left key on the email tab.
                        cancelSendCode();
                        cancelCountdown();
                        setCountingDown(false);
                        ViewUtil.hide(checkViewLayout);
                        ViewUtil.hide(mobileLayout);
                        ViewUtil.show(emailInput);
                        emailTab.setBackgroundResource(R.mipmap.me_login_switch_email_bg);
                        mobileTab.setBackground(null);
                        phoneMode = false;
                        return false;
                    } else if (view.getId() == R.id.login_password_eye) {
                        return true;
                    } else if (view.getId() == R.id.forgot_psw_item) {
                        return true;
                    } else {
                        return false;
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from register goes to the forgot-password item, and down from either
                    // account field goes to the password field.
                    if (view.getId() == R.id.btn_register) {
                        focusView = forgotPswItem;
                        ViewUtil.requestFocusSafely(focusView);
                        return true;
                    } else if (view.getId() == R.id.login_mobile_edittext) {
                        focusView = passwordInput;
                        ViewUtil.requestFocusSafely(focusView);
                        return true;
                    } else if (view.getId() == R.id.login_email_edittext) {
                        focusView = passwordInput;
                        ViewUtil.requestFocusSafely(focusView);
                        return true;
                    } else {
                        return false;
                    }
            }

        }
        return false;
    }

    public void onPause() {
        super.onPause();
        // Leaving the screen cancels a running login attempt. A cancelled task gets no
        // onPostExecute, so the loading state is cleared here.
        if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
            AnimationUtil.stopAnimation(loadingImage);
            loading = false;
        }
        cancelLogin();
    }

    /**
     * Stops the code request and the timer, so no tick is posted to the handler after the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        cancelSendCode();
        cancelCountdown();
        super.onDestroy();
    }

    /**
     * Checks the entered code against the account in the background. It is a raw AsyncTask, so its
     * parameters and result are cast by hand.
     */
    final class CheckCodeTask extends AsyncTask {
        private CheckCodeTask() {
        }

        private ReturnDefaultElement checkCode(String target, String code) {
            APIXMediaUser api = new APIXMediaUser();
            return api.checkPhoneOrEmailCode(target, code);
        }

        protected final Object doInBackground(Object[] params) {
            // The cast works because the caller passes a String array as the varargs array itself.
            String[] args = (String[]) params;
            if (isCancelled())
                return null;
            return checkCode(args[0], args[1]);
        }

        protected final void onPostExecute(Object result) {
            ReturnDefaultElement element = (ReturnDefaultElement) result;
            AnimationUtil.stopAnimation(loadingImage);
            // Stops quietly on a null result or cancellation, or when TokenCheckUtils reports the
            // code as handled, with the animation already stopped.
            if ((element == null) || (isCancelled()) ||
                    (TokenCheckUtils.handleErrorCode(element.resultCode, MeActivitySignIn.this))) {
                return;
            }
            if (element.resultCode != 0) {
                showError(true, ErrorMessages.getErrorMessage(activity, element.resultCode));
                return;
            }
            // A zero result code means the code was accepted, so the stored account and password
            // go to doLogin, which starts the animation again.
            doLogin();
            super.onPostExecute(element);
        }
    }

    /**
     * Requests a verification code for the current account. On success it starts the countdown and
     * shows a sent message for the active mode.
     */
    final class SendCodeTask extends AsyncTask {
        private SendCodeTask() {
        }

        protected final Object doInBackground(Object[] params) {
            if (isCancelled()) {
                return null;
            }
            return new APIXMediaUser().getPhoneOrEmailCode(account, "", 3);
        }

        @Override
        protected final void onCancelled(Object result) {
            AnimationUtil.stopAnimation(loadingImage);
        }

        protected final void onPostExecute(Object result) {
            ReturnDefaultElement element = (ReturnDefaultElement) result;
            AnimationUtil.stopAnimation(loadingImage);
            // The label is reset before the result is examined, and only a successful request sets
            // countingDown back to true.
            setCountingDown(false);
            if ((isCancelled()) || (element == null) || (TokenCheckUtils.handleErrorCode(element.resultCode, MeActivitySignIn.this))) {
                return;
            }
            if (element.resultCode != 0) {
                // Result code 1001 shows a not-registered message for phone or email according to
                // the current mode. Other nonzero codes go through ErrorMessages.
                if (element.resultCode == 1001) {
                    if (phoneMode) {
                        showError(true, activity.getString(R.string.me_phone_not_registered));
                        return;
                    }
                    showError(true, activity.getString(R.string.me_email_not_registered));
                    return;
                }
                showError(true, ErrorMessages.getErrorMessage(activity, element.resultCode));
                return;
            }
            setCountingDown(true);
            // A new Timer is created only when none exists, since cancelCountdown sets the field
            // to null after cancelling.
            if (countdownTimer == null) {
                countdownTimer = new Timer();
            }
            // ticks once a second from 60 down, shown on the send button
            countdownTimer.schedule(new TimerTask() {

                // Post-decrement sends the value before lowering it: the first tick, one second
                // in, carries 60, and the 61st tick carries 0 and ends the countdown.
                int reduce = 60;

                @Override
                public final void run() {
                    Message msg = new Message();
                    msg.what = 4097;
                    msg.obj = (reduce--);
                    countdownHandler.sendMessage(msg);
                }
            }, 1000L, 1000L);
            if (phoneMode) {
                codeSuccessView.show(activity.getString(R.string.me_verify_phone_success_msg));
            } else {
                codeSuccessView.show(activity.getString(R.string.me_verify_email_success_msg));
            }
            super.onPostExecute(element);
        }
    }
}
