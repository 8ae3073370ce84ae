/*
 * Turns server error codes into user-facing dialogs and, for one code, starts an asynchronous
 * token refresh whose result is written into SharedSettings. handleErrorCode is the entry point.
 * It reuses static slots for the current dialog and the current refresh task, so a new call
 * replaces the previous one. RefreshTokenTask calls the user API off the main thread and stores
 * the returned account fields on the main thread.
 */
package mn.ralvivo.tv.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import mn.ralvivo.tv.MainApplication;
import mn.ralvivo.tv.dialog.LogoutDialog;
import mn.ralvivo.tv.player.SharedSettings;

/**
 * @Description ${Handle token check<br>}
 */

public final class TokenCheckUtils {

    private static LogoutDialog dialog;
    private static RefreshTokenTask refreshTask;

    /**
     * @Description ${Start to refresh token}
     */
    private static void startRefreshToken() {

        // Only a RUNNING task is cancelled; cancel(true) may interrupt its thread, and a cancelled
        // AsyncTask skips onPostExecute, so an outdated response is not stored.
        if (refreshTask != null &&
                refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
            refreshTask.cancel(true);
        }
        refreshTask = new RefreshTokenTask();
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @Description ${Popup token expired dialog}
     */
    private static void showTokenDialog(String msg, boolean showLogin,
                                        Activity activity) {

        if (dialog != null) {
            dialog = null;
        }
        // A fresh dialog is built for each call; showLogin is copied to logoutEnabled, and the
        // single button reads dialog_sure.
        dialog = new LogoutDialog(activity, null);
        dialog.logoutEnabled = showLogin;
        dialog.show(msg, null,
                MainApplication.appContext.getString(R.string.dialog_sure));
    }

    /* --------------------------------------------------------------------- *
     * --------------------------Access Token Handler------------------------*
     * --------------------------------------------------------------------- */

    /**
     * @Description ${Handle incorrect token}
     * @param code : error code
     * @param activity : instance of calling activity
     * @return true if the code has been handled
     */
    public static boolean handleErrorCode(int code, Activity activity) {
        Logger.debug("TokenCheckUtils", "code: " + String.valueOf(code));
        switch (code) {
            case 1009:
            case 6003:
            case 6004:
            case 6005:
            case 6007:
            case 6008:
                // The message is the code in brackets followed by the text, for example "[6005]"
                // plus access_token_fail_msg, and the dialog is shown with logout enabled.
                showTokenDialog("[" + code + "]" +
                        MainApplication.appContext.getString(R.string.access_token_fail_msg),
                         true, activity);
                return true;
            case 6006:
                // The refresh runs in the background while the dialog is already showing, without
                // logout enabled.
                startRefreshToken();
                showTokenDialog("[" + code + "]" +
                        MainApplication.appContext.getString(R.string.menu_change_msg),
                        false, activity);
                return true;
            case 1068:
                // The device number from SharedSettings sits between two text parts, joined with
                // single spaces.
                String msg = MainApplication.appContext.getString(R.string.errorcode_10068_des1)
                        + " " + SharedSettings.getInstance().getDeviceNumber() + " " +
                        MainApplication.appContext.getString(R.string.errorcode_10068_des2);
                showTokenDialog(msg, false, activity);
                return true;

        }
        // Any other code is left for the caller to handle.
        return false;
    }

    static final class RefreshTokenTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] params) {
            APIXMediaUser userAPI;
            userAPI = new APIXMediaUser();
            // Runs on a worker thread, and the returned object is handed unchanged to
            // onPostExecute.
            return userAPI.refreshToken(SharedSettings.getInstance().getUserAccessToken());
        }

        @Override
        protected final void onPostExecute(Object obj) {
            ReturnDefaultElement token =
                    (ReturnDefaultElement) obj;
            // Nothing is stored when the response or its userInfo is null, so the previous session
            // values remain.
            if (token != null && token.userInfo != null) {
                SharedSettings.getInstance().setUserToken(token.token);
                SharedSettings.getInstance().setUserAccessToken(token.accessToken);
                // Status 1 is written on every successful refresh.
                SharedSettings.getInstance().setUserStatus(1);
                SharedSettings.getInstance().setUserUserid(token.userInfo.userid);
                SharedSettings.getInstance().setUserHead(token.userInfo.avatar);
                SharedSettings.getInstance().setUserEmail(token.userInfo.email);
                SharedSettings.getInstance().setUserMobile(token.userInfo.phone);
                SharedSettings.getInstance().setUserNickname(token.userInfo.nickName);
                SharedSettings.getInstance().setUserUsername(token.userInfo.name);
                SharedSettings.getInstance().setUserPcPin(token.userInfo.parentControlPin);
                // parentControlUsed is parsed as an integer, and only 1 enables parental control;
                // a non-numeric value throws NumberFormatException here on the main thread.
                SharedSettings.getInstance().setUserPcStatus(Integer.parseInt(
                        token.userInfo.parentControlUsed) == 1);
                SharedSettings.getInstance().setUserPayPlan(token.userInfo.payPlan);
                // Only the exact string "Y" counts as true, both for this flag and for isTimeShift
                // below.
                SharedSettings.getInstance().setUserAdSkip(token.userInfo.isAd.equals("Y"));
                SharedSettings.getInstance().setUserAdSkipTime(token.userInfo.adDuration);
                SharedSettings.getInstance().setUserTimeshift(
                        token.userInfo.isTimeShift.equals("Y"));
            }

            super.onPostExecute(obj);
        }

    };

}
