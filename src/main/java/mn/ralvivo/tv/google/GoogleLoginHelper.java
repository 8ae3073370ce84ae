/*
 * Turns a Google account's email, avatar URL, ID token and server auth code into a session with
 * the XMedia backend, using background threads. signIn cancels any running login and starts a
 * GoogleLoginTask. When the server answers 1001, that task starts a RegisterTask, and a successful
 * registration calls signIn again to retry the login. The static isSigningIn flag is raised when a
 * login request starts and lowered in each branch that ends the attempt, where the callback, if
 * set, hears true or false. A successful login is stored through LoginTask.handleLoginResult and
 * then starts playback.
 */
package mn.ralvivo.tv.google;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import mn.ralvivo.tv.util.DeviceUtils;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.TokenCheckUtils;
import ralvivo.tv.live.ChannelPlayUrlManager;
import mn.ralvivo.tv.signin.LoginTask;

/**
 * 处理谷歌登录
 */
public class GoogleLoginHelper {

    /**
     * Static, so every helper instance shares it. It is set true on the worker thread when a login
     * request starts and false on the main thread when an attempt ends. It stays true while a
     * registration started from code 1001 is running.
     */
    public static boolean isSigningIn = false;
    public static final String TAG = "a";
    /**
     * Optional listener; every use checks it for null, so leaving it unset just drops the result.
     */
    public GoogleLoginCallback callback;

    /**
     * Only the login task is held here; a RegisterTask is never stored, so cancelCurrentTask
     * cannot stop one.
     */
    private GoogleLoginTask currentTask = null;

    public Activity activity;

    public GoogleLoginHelper(Activity activity) {

        this.activity = activity;
    }

    /**
     * Cancels the task only while it is RUNNING; a PENDING task is not cancelled, but its
     * reference is still dropped. A cancelled AsyncTask gets onCancelled instead of onPostExecute,
     * so it neither resets isSigningIn nor calls the callback.
     */
    private void cancelCurrentTask() {
        if (this.currentTask != null) {
            if (this.currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.currentTask.cancel(true);
            }
        }

        this.currentTask = null;
    }

    /**
     * Sends one Google login request off the main thread and routes the reply to registration,
     * failure or a stored session.
     */
    final class GoogleLoginTask extends AsyncTask<String, Integer, Object> {

        private String email = "";
        private String avatarUrl = "";
        private String idToken = "";
        private String serverAuthCode = "";

        public GoogleLoginTask(String email, String avatarUrl, String idToken, String serverAuthCode) {
            this.email = email;

            this.avatarUrl = avatarUrl;

            this.idToken = idToken;

            this.serverAuthCode = serverAuthCode;
        }

        @Override
        protected final Object doInBackground(String... params) {

            APIXMediaUser mUser = new APIXMediaUser();

            isSigningIn = true;

            // Sends an empty password with the "google" login type, together with the device
            // serial and the server auth code.
            return mUser.login(this.email, "", true, "google", DeviceUtils.getSerialNumber(), serverAuthCode);

        }


        /**
         * This method is invoked in the application main, and is the handle
         * obtains the login result.
         *
         */
        @Override
        protected final void onPostExecute(Object object) {
            // The login call's result arrives as Object and is cast back; null means the request
            // produced no reply.
            ReturnDefaultElement result = (ReturnDefaultElement) object;

            if (null == result) {
                if (null != callback) {
                    callback.onResult(false);
                }
                isSigningIn = false;
            } else if (0 != result.resultCode) {

                // Runs for every nonzero code, including 1001, before the branch below decides
                // whether to register.
                TokenCheckUtils.handleErrorCode(result.resultCode, activity);

                // 用户不存在时先注册
                if (result.resultCode == 1001) {

                    // Hands over the four values in the order this task holds them; RegisterTask
                    // later passes them back to signIn in the same positions.
                    RegisterTask task = new RegisterTask(this.email, this.avatarUrl, this.idToken, this.serverAuthCode);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                } else {
                    isSigningIn = false;
                    if (null != callback) {
                        callback.onResult(false);
                    }
                    Logger.debug(TAG, "XMediaTV SignIn fail:" + result.resultCode);
                }
            } else {

                // A server profile with no avatar takes the Google photo URL, so handleLoginResult
                // stores that URL instead of an empty value.
                if (TextUtils.isEmpty(result.userInfo.avatar)) {
                    result.userInfo.avatar = avatarUrl;
                }

                // The password is empty, and saveUserInfo skips empty passwords, so any password
                // stored earlier is kept.
                LoginTask.handleLoginResult(result, email, "");
                //拉流的登录
                ChannelPlayUrlManager.getInstance().startPlayback();
                isSigningIn = false;

                if (null != callback) {
                    callback.onResult(true);
                }

                super.onPostExecute(result);

            }
        }
    }


    //谷歌注册类
    final class RegisterTask extends AsyncTask<String, Integer, Object> {

        private String email = "";
        private String displayName = "";
        private String idToken = "";
        private String avatarUrl = "";

        public RegisterTask(String email, String displayName, String idToken, String avatarUrl) {
            this.email = email;
            this.displayName = displayName;
            this.idToken = idToken;
            this.avatarUrl = avatarUrl;

        }

        /**
         * Registers with the email, the idToken value and the value in the displayName slot, using
         * "google" as the type; the remaining fields are empty.
         */
        @Override
        protected final Object doInBackground(String... params) {

            APIXMediaUser mUser = new APIXMediaUser();

            return mUser.register(email, "", "", "", idToken, this.displayName, "", "", "", "google");

        }


        /**
         * This method is invoked in the application main, and is the handle
         * obtains the login result.
         *
         */
        @Override
        protected final void onPostExecute(Object object) {
            ReturnDefaultElement result = (ReturnDefaultElement) object;

            // A null or nonzero register reply ends the attempt here, without the error-code
            // handling the login path applies.
            if (null == result) {
                isSigningIn = false;
                if (null != callback) {
                    callback.onResult(false);
                }
            } else if (0 != result.resultCode) {
                isSigningIn = false;
                if (null != callback) {
                    callback.onResult(false);
                }
            } else {
                // On success the login is retried through signIn, which starts a fresh
                // GoogleLoginTask; isSigningIn stays true across this handoff.
                GoogleLoginHelper.this.signIn(this.email, this.displayName, this.idToken, this.avatarUrl);
                super.onPostExecute(result);
            }

        }

    }

    /**
     * Must be called on the main thread, since AsyncTask requires executeOnExecutor to be invoked
     * there; RegisterTask calls it from onPostExecute, which also runs there.
     */
    public final void signIn(String email, String avatarUrl, String idToken, String serverAuthCode) {

        // 取消正在运行的任务
        cancelCurrentTask();

        // 新的任务
        this.currentTask = new GoogleLoginTask(email, avatarUrl, idToken, serverAuthCode);
        // The thread pool executor lets this run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        this.currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }


    /**
     * Receives one success flag per completed attempt; no error code or message is passed on.
     */
    public interface GoogleLoginCallback {

        /**
         * 登录状态
         *
         * @param success 成功 or 失败
         */
        void onResult(boolean success);


    }
}
