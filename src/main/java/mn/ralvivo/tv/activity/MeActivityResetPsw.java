/*
 * Runs a password-change screen: onClick validates the two password fields, then starts
 * ResetPswTask to send the account name and new password. On a zero result code it clears the API
 * token and starts a LoginTask with the same credentials; signInListener closes activities on
 * success or shows the message on failure. The submitting flag and the visibility of loadingImage
 * together block a second submit while a request is in flight, and each failure path clears the
 * flag. Focus and key listeners swap field backgrounds, hide the error line when a registered view
 * gains focus, and move D-pad up from the button to the confirm field.
 */
package mn.ralvivo.tv.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.regex.Pattern;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.home.mepage.MePage;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.signin.LoginTask;
import mn.ralvivo.tv.text.PasswordMasker;
import mn.ralvivo.tv.util.ActivityStack;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;

/**
 * Acts as its own click, focus and key listener for the views wired in onCreate; each callback
 * branches on the view id.
 */
public class MeActivityResetPsw extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private View newPasswordEye;
    private View confirmPasswordEye;

    private ImageView newPasswordEyeIcon;
    private ImageView confirmPasswordEyeIcon;
    private TextView errorText;

    private Button changeButton;

    /**
     * Kept so a running reset can be cancelled before a new one starts and in onPause.
     */
    private ResetPswTask resetTask;
    private LoginTask signInTask;

    /**
     * Set before a reset starts and cleared on the error paths, on login failure and when onPause
     * cancels a running reset, so a later click can submit again.
     */
    private boolean submitting = false;
    /**
     * Toggled by each field's eye and passed to setPasswordVisible; both start false to match the
     * masking applied in onCreate.
     */
    private boolean newPswVisible = false;
    private boolean confirmPswVisible = false;

    private ImageView loadingImage;
    private Activity activity;

    @Override
    public void onClick(View view) {
        // Checks run in order (empty, format, match) and each returns before any request, so only
        // the first failing check sets the error text.
        int id = view.getId();
        switch (id) {
            case R.id.btn_change_psw:
                String newPsw = newPasswordEdit.getText().toString();
                String confirmPsw = confirmPasswordEdit.getText().toString();
                if(newPsw.isEmpty()||confirmPsw.isEmpty()){
                    showError(true, activity.getString(R.string.me_psw_con_not_empty));
                    return;
                }
                // Both strings must have a digit, an uppercase and a lowercase letter and at least
                // eight characters, so "abcDEF12" passes while "abcdefgh" fails.
                if(!Pattern.matches("^.*(?=.{8,18})(?=.*\\d)(?=.*[A-Z]{1,})(?=.*[a-z]{1,}).*$", newPsw)
                        ||!Pattern.matches("^.*(?=.{8,18})(?=.*\\d)(?=.*[A-Z]{1,})(?=.*[a-z]{1,}).*$", confirmPsw)){
                    showError(true, activity.getString(R.string.password_form_error));
                    return;
                }
                if(!newPsw.equals(confirmPsw)){
                    showError(true, activity.getString(R.string.me_input_psw_again_different));
                    return;
                }
                // Skips the request while one is in flight, whether the flag is set or the loading
                // animation is still visible.
                if(!submitting && !ViewUtil.isVisible(loadingImage)){
                    submitting = true;
                    AnimationUtil.startAnimation(loadingImage);
                    SharedSettings.getInstance();
                    final String username = SharedSettings.getUserUsername();
                    AnimationUtil.startAnimation(loadingImage);
                    // An earlier running reset is cancelled before the field is replaced, so its
                    // result cannot interleave with the new one.
                    cancelResetTask();
                    resetTask = new ResetPswTask();
                    // doInBackground casts its parameters to String[]
                    resetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{username, newPsw});
                }
                break;
            case R.id.new_password_eye:
                // With an empty field the toggle is ignored, so the flag and icon stay as they
                // are.
                if(newPasswordEdit.getText().toString().isEmpty())
                    return;
                newPswVisible = !newPswVisible;
                setPasswordVisible(newPswVisible, newPasswordEdit, newPasswordEyeIcon);
                break;
            case R.id.confirm_password_eye:
                if(confirmPasswordEdit.getText().toString().isEmpty())
                    return;
                confirmPswVisible = !confirmPswVisible;
                setPasswordVisible(confirmPswVisible, confirmPasswordEdit, confirmPasswordEyeIcon);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atv_me_reset_psw);

        activity = this;
        newPasswordEdit = (EditText) findViewById(R.id.new_psw_edittext);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_psw_edittext);

        newPasswordEye = findViewById(R.id.new_password_eye);
        newPasswordEyeIcon = (ImageView) findViewById(R.id.new_password_eye_icon);

        confirmPasswordEye = findViewById(R.id.confirm_password_eye);
        confirmPasswordEyeIcon = (ImageView) findViewById(R.id.confirm_password_eye_icon);

        errorText = (TextView) findViewById(R.id.code_fail);

        changeButton = (Button) findViewById(R.id.btn_change_psw);

        loadingImage = (ImageView) findViewById(R.id.reset_load_image);
        // Only theme values 0 and 1 choose a loading drawable; any other value keeps the layout's
        // image.
        if (ThemeStyle.theme == 0) {
            loadingImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingImage.setImageResource(R.drawable.animation_loading_red);
        }

        changeButton.setOnClickListener(this);
        newPasswordEye.setOnClickListener(this);
        confirmPasswordEye.setOnClickListener(this);

        newPasswordEdit.setOnFocusChangeListener(this);
        confirmPasswordEdit.setOnFocusChangeListener(this);
        newPasswordEye.setOnFocusChangeListener(this);
        confirmPasswordEye.setOnFocusChangeListener(this);

        changeButton.setOnKeyListener(this);
        newPasswordEdit.setOnKeyListener(this);
        confirmPasswordEdit.setOnKeyListener(this);

        setPasswordVisible(false, newPasswordEdit, newPasswordEyeIcon);
        setPasswordVisible(false, confirmPasswordEdit, confirmPasswordEyeIcon);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus gain on a registered view hides the error, so a message lasts until focus
        // moves.
        if(hasFocus) {
            showError(false, "");
        }

        switch (v.getId()) {
            case R.id.new_psw_edittext:
            case R.id.confirm_psw_edittext:
            case R.id.new_password_eye:
            case R.id.confirm_password_eye:
                if(hasFocus){
                    v.setBackgroundResource(R.mipmap.atv_me_sign_edittext_focus);
                }else{
                    v.setBackgroundResource(R.mipmap.atv_me_sign_edittext_normal);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down of D-pad up on the change button is consumed; everything else returns
        // false so default focus search handles it.
        if(event.getAction()== KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
               switch (v.getId()){
                   case R.id.btn_change_psw:
                       ViewUtil.requestFocusSafely(confirmPasswordEdit);
                       return true;
               }
            }
        }
        return false;
    }

    private void cancelResetTask() {
        // Only a task in RUNNING state is cancelled; pending or finished tasks are left alone.
        if (resetTask != null && resetTask.getStatus() == AsyncTask.Status.RUNNING) {
            resetTask.cancel(true);
        }
    }

    private void showError(boolean show, String message) {
        if (show) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(message);
        } else {
            errorText.setVisibility(View.GONE);
            errorText.setText("");
        }

    }

    /**
     * Visible installs HideReturnsTransformationMethod so the characters show; hidden installs a
     * new PasswordMasker. The eye background switches to the open or closed image to match.
     */
    private static void setPasswordVisible(boolean visible, EditText editText, ImageView eye) {
        TransformationMethod transformation = null;
        if (visible) {
            transformation = HideReturnsTransformationMethod.getInstance();
            eye.setBackgroundResource(R.mipmap.atv_psw_open);
        } else {
            transformation = new PasswordMasker();
            eye.setBackgroundResource(R.mipmap.atv_psw_close);
        }
        editText.setTransformationMethod(transformation);
    }

    /**
     * Raw AsyncTask: the result reaches onPostExecute as Object and is cast back to
     * ReturnDefaultElement there.
     */
    final class ResetPswTask extends AsyncTask {
        private String account = "";
        private String newPassword = "";

        private ResetPswTask() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            final APIXMediaUser reqAPI = new APIXMediaUser();
            String[] credentials = (String[]) params;
            // Saved so onPostExecute can reuse the same account and password for the sign-in after
            // a successful change.
            account = credentials[0];
            newPassword = credentials[1];
            return reqAPI.updatePswByPhoneOrEmail(credentials[0], credentials[1], "", "");
        }

        @Override
        protected final void onPostExecute(Object param) {
            final ReturnDefaultElement result = (ReturnDefaultElement) param;
            AnimationUtil.stopAnimation(loadingImage);
            // If TokenCheckUtils.handleErrorCode returns true, or there is no result, only the
            // flag is cleared, with no message; a nonzero code shows its mapped message; zero goes
            // on to sign in.
            if(result != null && TokenCheckUtils.handleErrorCode(result.resultCode, MeActivityResetPsw.this)) {
                submitting = false;
            } else if (result == null){
                submitting = false;
            } else {
                if(result.resultCode != 0) {
                    submitting = false;
                    showError(true, ErrorMessages.getErrorMessage(activity, result.resultCode));
                } else {
                    // password changed: sign in again with the new password
                    AnimationUtil.startAnimation(loadingImage);
                    // The token is emptied before LoginTask starts, so the sign-in does not carry
                    // the token from before the change.
                    XMediaAPIManager.newInstance().setToken("");
                    cancelResetTask();
                    signInTask = new LoginTask(activity, signInListener);
                    signInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{account, newPassword});
                    super.onPostExecute(result);
                }
            }
        }
    }

    /**
     * Receives the outcome of the sign-in with the new password; on failure the screen stays open
     * with LoginTask's message and another submit is allowed.
     */
    private LoginTask.LoginCallback signInListener = new LoginTask.LoginCallback() {

        @Override
        public void onSuccess() {
            // Both MePage flags are set before activities close so the page reloads when it is
            // next shown.
            MePage.reloadPending = true;
            MePage.needRefresh = true;
            AnimationUtil.stopAnimation(loadingImage);
            finish();
            ActivityStack.finishAll();
            ActivityStack.finishAllExcept(MeActivitySignIn.class.getName());
            SharedSettings.getInstance();
            // The stored password error count is reset only after a successful sign-in.
            SharedSettings.resetPwErrorNum();
        }

        @Override
        public void onFailure(int code, String message) {
            AnimationUtil.stopAnimation(loadingImage);
            submitting = false;
            showError(true, message);
        }
    };
    @Override
    public void onPause() {
        super.onPause();
        // Status is read before cancelling because the flag and spinner are reset only when a
        // reset was actually running; a sign-in already in progress is not stopped here.
        boolean wasRunning = resetTask != null && resetTask.getStatus() == AsyncTask.Status.RUNNING;
        cancelResetTask();
        if (wasRunning) {
            submitting = false;
            AnimationUtil.stopAnimation(loadingImage);
        }
    }
}
