/*
 * Builds a dialog where the user types and confirms a password for `account`, checks both inputs
 * when the register button is pressed, then runs RegisterTask on a thread pool to register the
 * account. On success the task saves the credentials to SharedSettings and starts a LoginTask,
 * whose callback dismisses the dialog and finishes the host activity on either outcome. On failure
 * it stops the loading animation, clears `registering` and shows an error. `account` and
 * `usePhoneNumber` should be set before the button is pressed, since the click and the task read
 * them then.
 */
package mn.ralvivo.tv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.signin.LoginTask;
import mn.ralvivo.tv.text.PasswordMasker;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.PasswordValidator;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;

/**
 * Serves as its own click, focus and key listener and tells views apart by id.
 */
public final class SetPasswordDialog implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
    private Activity activity;
    private ImageView loadingImage;

    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private View newPasswordEye;
    private ImageView newPasswordEyeIcon;
    private View confirmPasswordEye;
    private ImageView confirmPasswordEyeIcon;

    private TextView errorText;
    private Button registerButton;

    /**
     * Public so callers can show it; dismissDialog tolerates it being null.
     */
    public Dialog dialog;

    /**
     * Decides whether the account fills the phone or the email slot, both in the register call and
     * in the saved settings.
     */
    public boolean usePhoneNumber = true;
    /**
     * Blocks a second registration while one is in flight; it is reset only on the failure or
     * null-result path of onPostExecute.
     */
    private boolean registering = false;
    private boolean newPasswordVisible = false;
    private boolean confirmPasswordVisible = false;

    /**
     * Read when the register click fires; it is both the registered identifier and the login user
     * name.
     */
    public String account = "";

    private RegisterTask registerTask;
    /**
     * Both outcomes dismiss and finish, so a failed login after a successful registration still
     * closes the screen.
     */
    private LoginTask.LoginCallback taskCallback = new LoginTask.LoginCallback() {
        @Override
        public void onSuccess() {
            dismissDialog();
            activity.finish();
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            dismissDialog();
            activity.finish();
        }
    };


    public SetPasswordDialog(Activity activity) {
        this.activity = activity;

        dialog = new Dialog(this.activity, R.style.atv_dialog);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.me_set_psw_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        newPasswordInput = (EditText) view.findViewById(R.id.new_psw_edittext);
        confirmPasswordInput = (EditText) view.findViewById(R.id.confirm_psw_edittext);
        newPasswordEye = view.findViewById(R.id.new_password_eye);
        newPasswordEyeIcon = (ImageView) view.findViewById(R.id.new_password_eye_icon);
        confirmPasswordEye = view.findViewById(R.id.confirm_password_eye);
        confirmPasswordEyeIcon = (ImageView) view.findViewById(R.id.confirm_password_eye_icon);

        errorText = (TextView) view.findViewById(R.id.code_fail);
        registerButton = (Button) view.findViewById(R.id.register_btn);
        loadingImage = (ImageView) view.findViewById(R.id.register_dialog_load_image);


        // Only themes 0 and 1 swap the spinner; any other value keeps the layout's own image.
        if (ThemeStyle.theme == 0) {
            loadingImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingImage.setImageResource(R.drawable.animation_loading_red);
        }

        registerButton.setOnClickListener(this);
        newPasswordEye.setOnClickListener(this);
        confirmPasswordEye.setOnClickListener(this);

        newPasswordInput.setOnFocusChangeListener(this);
        confirmPasswordInput.setOnFocusChangeListener(this);
        newPasswordEye.setOnFocusChangeListener(this);
        confirmPasswordEye.setOnFocusChangeListener(this);

        registerButton.setOnKeyListener(this);
        newPasswordInput.setOnKeyListener(this);
        confirmPasswordInput.setOnKeyListener(this);

        // Both fields start masked with the closed-eye icon, matching the visibility flags'
        // initial false.
        setPasswordVisible(false, newPasswordInput, newPasswordEyeIcon);
        setPasswordVisible(false, confirmPasswordInput, confirmPasswordEyeIcon);
    }

    /**
     * The visible state uses HideReturnsTransformationMethod, which shows the characters and only
     * hides line breaks; the hidden state installs a fresh PasswordMasker on each call.
     */
    private static void setPasswordVisible(boolean visible, EditText editText, ImageView eyeIcon) {
        TransformationMethod method;
        if (visible) {
            eyeIcon.setBackgroundResource(R.mipmap.atv_psw_open);
            method = HideReturnsTransformationMethod.getInstance();
        } else {
            eyeIcon.setBackgroundResource(R.mipmap.atv_psw_close);
            method = new PasswordMasker();
        }
        editText.setTransformationMethod(method);
    }

    /**
     * Hiding also clears the text, so a stale message cannot reappear when the view is shown
     * again.
     */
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
     * Only a RUNNING task is cancelled, so onPostExecute is skipped for it; a pending or finished
     * task is simply dropped, and the reference is always cleared.
     */
    private void cancelRegisterTask() {
        if (registerTask != null) {
            if (registerTask.getStatus() == AsyncTask.Status.RUNNING) {
                registerTask.cancel(true);
            }
        }
        registerTask = null;
    }

    /**
     * Cancelling first keeps a registration still running from saving settings and starting a
     * login after the dialog has closed.
     */
    public void dismissDialog() {
        cancelRegisterTask();

        if (dialog == null) {
            return;
        }

        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.register_btn) {
            String px = newPasswordInput.getText().toString();
            String pxx = confirmPasswordInput.getText().toString();

            // The checks run in order (empty, format, match), and the first failure shows its
            // message and stops; for example "abc" with an empty confirmation reports the empty
            // message, not the format error.
            if (px.isEmpty() || pxx.isEmpty()) {
                showError(true, activity.getString(R.string.me_psw_con_not_empty));
                return;
            }

            if (!PasswordValidator.isValid(px) || !PasswordValidator.isValid(pxx)) {
                showError(true, activity.getString(R.string.password_form_error));
                return;
            }

            if (!px.equals(pxx)) {
                showError(true, activity.getString(R.string.me_input_psw_again_different));
                return;
            }

            // Both the flag and the spinner's visibility must show idle, so repeated presses
            // during a registration start nothing.
            if (!registering && !ViewUtil.isVisible(loadingImage)) {
                registering = true;
                AnimationUtil.startAnimation(loadingImage);

                // Snapshot taken at click time; changing `account` afterwards does not affect this
                // task.
                String account = this.account;

                cancelRegisterTask();
                registerTask = new RegisterTask();
                // String[] is already an Object[], so it becomes the varargs array itself, which
                // lets doInBackground cast it back; index 0 is the account and index 1 the
                // password.
                registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{account, px});
            }

        } else if (id == R.id.new_password_eye) { // toggle new password visibility
            // Ignored while the field is empty, so the flag and icon change only once something
            // has been typed.
            if (newPasswordInput.getText().toString().isEmpty()) {
                return;
            }

            newPasswordVisible = !newPasswordVisible;
            setPasswordVisible(newPasswordVisible, newPasswordInput, newPasswordEyeIcon);

        } else if (id == R.id.confirm_password_eye) {
            if (confirmPasswordInput.getText().toString().isEmpty()) {
                return;
            }

            confirmPasswordVisible = !confirmPasswordVisible;
            setPasswordVisible(confirmPasswordVisible, confirmPasswordInput, confirmPasswordEyeIcon);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Any listened view gaining focus hides the error; losing focus leaves it as it is.
        if (hasFocus) {
            showError(false, "");
        }

        // The register button has no focus listener, so only these four views swap between the
        // focused and normal backgrounds.
        switch (view.getId()) {
            case R.id.new_psw_edittext:
            case R.id.confirm_psw_edittext:
            case R.id.new_password_eye:
            case R.id.confirm_password_eye:
                if (hasFocus) {
                    view.setBackgroundResource(R.mipmap.atv_me_sign_edittext_focus);
                } else {
                    view.setBackgroundResource(R.mipmap.atv_me_sign_edittext_normal);
                }
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down is handled; key-up returns false and gets default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        // Only D-pad up on the register button is consumed; every other key and view falls through
        // to the default focus search.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            switch (view.getId()) {
                case R.id.register_btn:
                    ViewUtil.requestFocusSafely(confirmPasswordInput);
                    return true;
            }
        }

        return false;
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread; the fields carry
     * values between the two.
     */
    class RegisterTask extends AsyncTask {
        private String userName = "";
        private String userPhone = "";
        private String userEmail = "";
        private String userPassword = "";

        @Override
        protected Object doInBackground(Object[] objects) {
            String[] arg = (String[]) objects;
            String username = arg[0];
            String password = arg[1];
            // Kept for onPostExecute, which saves them and signs in with them.
            userName = username;
            userPassword = password;
            // With usePhoneNumber true and account "99112233", the phone becomes "99112233" and
            // the email "".
            userPhone = usePhoneNumber ? username : "";
            userEmail = usePhoneNumber ? "" : username;

            APIXMediaUser user = new APIXMediaUser();
            // The two calls differ only in the seventh and eighth arguments: the account goes in
            // the seventh when it is a phone number, otherwise in the eighth.
            if (usePhoneNumber) {
                return user.register(username, password, "", "", username, "", username, "", null, "");
            } else {
                return user.register(username, password, "", "", username, "", "", username, null, "");
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            // A null result skips both branches and only resets the spinner and flag, with no
            // message.
            ReturnDefaultElement xbmDefaultRet = (ReturnDefaultElement) o;
            if (xbmDefaultRet != null) {
                // The success path returns without stopping the spinner or clearing `registering`,
                // so the spinner runs until the login callback dismisses the dialog.
                if (xbmDefaultRet.resultCode == 0) {
                    // The returned instance is discarded; the setters below are static.
                    SharedSettings.getInstance();
                    SharedSettings.setUserUsername(userName);
                    SharedSettings.setUserPassword(userPassword);
                    SharedSettings.setUserNickname("");
                    SharedSettings.setUserEmail(userEmail);
                    SharedSettings.setUserHead("");
                    SharedSettings.setUserMobile(userPhone);

                    LoginTask task = new LoginTask(activity, taskCallback);
                    task.execute(new String[]{userName, userPassword});

                    super.onPostExecute(xbmDefaultRet);
                    return;
                } else {
                    // handle error code
                    TokenCheckUtils.handleErrorCode(xbmDefaultRet.resultCode, activity);
                }
            }

            // Resetting here lets the button start a new attempt.
            AnimationUtil.stopAnimation(loadingImage);
            registering = false;

            if (xbmDefaultRet != null) {
                showError(true, ErrorMessages.getErrorMessage(activity, xbmDefaultRet.resultCode));
            }
        }
    }
}
