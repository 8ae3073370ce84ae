/*
 * Logs in with a username and password on a worker thread. On success it writes the returned token
 * and profile into SharedSettings, refreshes favorites and play history, and starts playback.
 * handleLoginResult and saveUserInfo are static, so the Google login path stores a session the
 * same way; a null result instead wipes every stored user field and marks the user logged out. The
 * callback hears onSuccess, or onFailure with a code and a message built from string resources.
 */
package mn.ralvivo.tv.signin;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ElementUserInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import ralvivo.tv.live.ChannelPlayUrlManager;
import mn.ralvivo.tv.common.ErrorMessages;
import mn.ralvivo.tv.common.FavoritesManager;
import mn.ralvivo.tv.common.PlayHistoryManager;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.util.DeviceUtils;
import mn.ralvivo.tv.util.Logger;
import mn.ralvivo.tv.util.TokenCheckUtils;

/**
 * 登录任务
 */
public final class LoginTask extends AsyncTask {

    /**
     * Used for string resources and error-code handling, so it must still be usable when the
     * result arrives.
     */
    private Activity activity;
    private String username;
    private String password;
    private LoginCallback callback;

    public LoginTask(Activity activity, LoginCallback callback) {
        this.activity = activity;

        this.callback = callback;
    }

    /**
     * Expects a String array with the username at index 0 and the password at index 1; both are
     * kept on the task so onPostExecute can store them.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        String[] data = (String[]) params;
        //读取数据

        APIXMediaUser mUser = new APIXMediaUser();

        this.username = data[0];
        this.password = data[1];

        // Uses an empty login type and an empty auth code, unlike the "google" call in
        // GoogleLoginHelper.
        return mUser.login(data[0], data[1], true, "", DeviceUtils.getSerialNumber(), "");

    }

    @Override
    protected final void onPostExecute(Object object) {
        ReturnDefaultElement result = (ReturnDefaultElement) object;

        // With no reply, failure is reported with code -1 and only the generic failure text.
        if (null == result) {
            if (null != this.callback) {
                this.callback.onFailure(-1, activity.getString(R.string.login_fail));
            }
        } else if (0 != result.resultCode) {

            TokenCheckUtils.handleErrorCode(result.resultCode, activity);

            if (null != this.callback) {
                // The message is the generic login-failure text, a space, then whatever
                // ErrorMessages returns for the code.
                String errMsg = activity.getString(R.string.login_fail) + " " + ErrorMessages.getErrorMessage(activity, result.resultCode);
                this.callback.onFailure(result.resultCode, errMsg);
            }
        } else {
            // onSuccess runs before handleLoginResult, so settings are not yet updated when the
            // callback fires.
            if (null != this.callback) {
                this.callback.onSuccess();
            }
            handleLoginResult(result, username, password);
            //拉流的登录
            ChannelPlayUrlManager.getInstance().startPlayback();
            super.onPostExecute(result);
        }
    }

    /**
     * Null clears the whole session: status 0, empty tokens and profile fields, parental control
     * off, ad skip on, timeshift off, the API manager token emptied, and favorites and history
     * cleared. Otherwise both tokens are stored and saveUserInfo writes the profile.
     */
    public static void handleLoginResult(ReturnDefaultElement result, String username, String password) {

        if (null == result) {
            //设置登录状态
            SharedSettings.getInstance().setUserStatus(0);
            SharedSettings.setUserToken("");
            Logger.debug("XMSignInTask", "accessToken empty");
            SharedSettings.setUserAccessToken("");
            SharedSettings.setUserUserid("");
            SharedSettings.setUserVooid("");
            SharedSettings.setUserHead("");
            SharedSettings.setUserEmail("");
            SharedSettings.setUserMobile("");
            SharedSettings.setUserNickname("");
            SharedSettings.setUserPcPin("");
            SharedSettings.setUserPcStatus(false);
            SharedSettings.setUserPayPlan("");
            SharedSettings.setUserAdSkip(true);
            SharedSettings.setUserTimeshift(false);
            XMediaAPIManager.newInstance().setToken("");
            FavoritesManager.getInstance().favorites.clear();
            PlayHistoryManager.getInstance().clear();
            return;
        } else {
            // The return value is unused; the setters below are static.
            SharedSettings.getInstance();
            SharedSettings.setUserToken(result.token);
            Logger.debug("XMSignInTask", "accessToken received");
            SharedSettings.setUserAccessToken(result.accessToken);


            saveUserInfo(result.userInfo, username, password);
        }

    }

    /**
     * Marks the user as logged in, copies each profile field into SharedSettings, then refreshes
     * favorites and play history for the new account.
     */
    public static void saveUserInfo(ElementUserInfo userinfo, String username, String password) {

        //保存用户信息
        SharedSettings.getInstance().setUserStatus(1);

        // An empty username or password leaves the stored value untouched; the Google path passes
        // an empty password, so a password saved earlier is kept.
        if (!TextUtils.isEmpty(username)) {
            SharedSettings.setUserUsername(username);
        }

        if (!TextUtils.isEmpty(password)) {
            SharedSettings.setUserPassword(password);
        }

        SharedSettings.setUserUserid(userinfo.userid);

        // The player limit belongs to one user. If the stored limit user is "42" and the new
        // userid is "57", the limit time resets to 0 and the owner is cleared; the same user keeps
        // both.
        if (!SharedSettings.getPlayerLimitUser().equals(userinfo.userid)) {
            SharedSettings.setPlayerLimitTime(0L);
            SharedSettings.setPlayerLimitUser("");
        }

        SharedSettings.setUserVooid(userinfo.ralvivoId);

        SharedSettings.setUserHead(userinfo.avatar);

        SharedSettings.setUserEmail(userinfo.email);

        SharedSettings.setUserMobile(userinfo.phone);

        SharedSettings.setUserNickname(userinfo.nickName);

        SharedSettings.setUserPcPin(userinfo.parentControlPin);

        // parentControlUsed must be a numeric string: "1" means on and any other number off, while
        // a non-numeric value makes Integer.parseInt throw NumberFormatException.
        SharedSettings.setUserPcStatus(Integer.parseInt(userinfo.parentControlUsed) == 1);

        SharedSettings.setUserPayPlan(userinfo.payPlan);

        // Only the exact string "Y" turns the flag on, so "y" or "N" leave it off; isTimeShift
        // below follows the same rule.
        SharedSettings.setUserAdSkip(userinfo.isAd.equals("Y"));

        SharedSettings.setUserAdSkipTime(userinfo.adDuration);

        SharedSettings.setUserTimeshift(userinfo.isTimeShift.equals("Y"));

        //! 刷新收藏
        FavoritesManager.getInstance().refresh();

        //刷新播放历史
        PlayHistoryManager.getInstance().refresh();
    }


    /**
     * onFailure gets -1 when no reply came back, otherwise the server's result code.
     */
    public interface LoginCallback {

        /**
         * 登录成功
         */
        void onSuccess();

        /**
         * 登录失败
         *
         * @param msg 失败原因
         */
        void onFailure(int code, String msg);

    }

}
