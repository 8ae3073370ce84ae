/*
 * Sends app-upgrade requests to a remote service: checking a package for an upgrade, fetching a
 * download address by id, and reporting how an upgrade went. Each method reads its endpoint
 * address, POSTs a JSON body holding the device MAC and its arguments with the current user token,
 * and parses the reply with parseUpgradeReturn. A reply code of 6000, 6001 or 6002 triggers one
 * token refresh through APITokenUtils and a repeat of the same public method. The per-thread
 * RETRYING flag stops that repeat from refreshing again.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnAppUpgradeElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class XMediaAppUpgradeImp {
    private final static String TAG = "XMediaAppUpgradeImp";

    /**
     * Set on the current thread while a request is repeated after a token refresh.
     */
    private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

    /**
     * Instead of a retried parameter, the repeat re-enters this public method, and RETRYING keeps
     * it from refreshing a second time. It returns an empty element on an empty address, a JSON
     * error or no reply, and null if the parser returns null.
     */
    public ReturnAppUpgradeElement checkUpgrade(String packageName) {
        ReturnAppUpgradeElement upgradeElement = new ReturnAppUpgradeElement();
        String url = XMediaApiUtil.getAppUpgradeCheckAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getAppUpgradeCheckAPIAddress fail");
            return upgradeElement;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            jSONObject.put("packageName", packageName);
        } catch (JSONException e1) {
            APILogUtil.e(TAG, "Exception:" + e1.getMessage());
            return upgradeElement;
        }
        String message = jSONObject.toString();
        // The token is read on each call, so the nested repeat reads it again after getToken has
        // run.
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] response_data = httpUtil.postJsonToServer(url, message.getBytes());
        if (null != response_data) {
            upgradeElement = new XMediaJsonParser().parseUpgradeReturn(response_data);
            if(null != upgradeElement){
                //redo the request after refreshing the token
                if((upgradeElement.resultCode == 6000 || upgradeElement.resultCode == 6001 || upgradeElement.resultCode == 6002) && RETRYING.get() == null){
                    int code = APITokenUtils.getInstance().getToken();
                    if(code == 0){
                        // The flag is set just before the nested call, so that call's own check
                        // fails and it cannot loop.
                        RETRYING.set(Boolean.TRUE);
                        try {
                            upgradeElement = checkUpgrade(packageName);
                        } finally {
                            // finally clears the flag even if the nested call throws, so later
                            // calls on this thread can refresh again; remove() is required because
                            // the check tests for null, and set(FALSE) would still block.
                            RETRYING.remove();
                        }
                    }else{
                        // The refresh failed, so the first reply is returned with its code
                        // replaced by the non-zero refresh code.
                        upgradeElement.resultCode = code;
                    }
                }else{
                    return upgradeElement;
                }
            }
        } else {
            APILogUtil.e(TAG, "check upgrade result fail.");
        }
        return upgradeElement;
    }

    /**
     * Same flow as checkUpgrade; the String id is sent under the key id and is dropped from the
     * body if null.
     */
    public ReturnAppUpgradeElement obtainDownloadAddress(String id) {
        ReturnAppUpgradeElement upgradeElement = new ReturnAppUpgradeElement();
        String url = XMediaApiUtil.getAppUpgradeDownloadUrlAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getAppUpgradeDownloadUrlAPIAddress fail");
            return upgradeElement;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            jSONObject.put("id", id);
        } catch (JSONException e1) {
            APILogUtil.e(TAG, "Exception:" + e1.getMessage());
            return upgradeElement;
        }
        String message = jSONObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] response_data = httpUtil.postJsonToServer(url, message.getBytes());
        if (null != response_data) {
            upgradeElement = new XMediaJsonParser().parseUpgradeReturn(response_data);
            if(null != upgradeElement){
                //redo the request after refreshing the token
                if((upgradeElement.resultCode == 6000 || upgradeElement.resultCode == 6001 || upgradeElement.resultCode == 6002) && RETRYING.get() == null){
                    int code = APITokenUtils.getInstance().getToken();
                    if(code == 0){
                        RETRYING.set(Boolean.TRUE);
                        try {
                            // The repeat passes the same id; on return the flag is cleared by the
                            // finally below.
                            upgradeElement = obtainDownloadAddress(id);
                        } finally {
                            RETRYING.remove();
                        }
                    }else{
                        upgradeElement.resultCode = code;
                    }
                }else{
                    return upgradeElement;
                }
            }
        } else {
            APILogUtil.e(TAG, "get download address fail.");
        }
        return upgradeElement;
    }

    /**
     * Reports an upgrade outcome with the new and old versions, a status and a failure text; any
     * null argument is left out of the body by put.
     */
    public ReturnAppUpgradeElement postUpgradeStatus(String packageName, String newVersion,
            String oldVersion, String status, String failMessage) {
        ReturnAppUpgradeElement upgradeElement = new ReturnAppUpgradeElement();
        String url = XMediaApiUtil.getAppUpgradePostStatusAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getAppUpgradePostStatusAPIAddress fail");
            return upgradeElement;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            jSONObject.put("packageName", packageName);
            jSONObject.put("version", newVersion);
            jSONObject.put("oldVersion", oldVersion);
            jSONObject.put("status", status);
            jSONObject.put("errorMessage", failMessage);
        } catch (JSONException e1) {
            APILogUtil.e(TAG, "Exception:" + e1.getMessage());
            return upgradeElement;
        }
        String message = jSONObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] response_data = httpUtil.postJsonToServer(url, message.getBytes());
        if (null != response_data) {
            upgradeElement = new XMediaJsonParser().parseUpgradeReturn(response_data);
            if(null != upgradeElement){
                //redo the request after refreshing the token
                if((upgradeElement.resultCode == 6000 || upgradeElement.resultCode == 6001 || upgradeElement.resultCode == 6002) && RETRYING.get() == null){
                    int code = APITokenUtils.getInstance().getToken();
                    if(code == 0){
                        RETRYING.set(Boolean.TRUE);
                        try {
                            // The repeat resends all five values, so a second report carries the
                            // same data.
                            upgradeElement = postUpgradeStatus(packageName, newVersion, oldVersion, status, failMessage);
                        } finally {
                            RETRYING.remove();
                        }
                    }else{
                        upgradeElement.resultCode = code;
                    }
                }else{
                    return upgradeElement;
                }
            }
        } else {
            APILogUtil.e(TAG, "post upgrade status fail.");
        }
        return upgradeElement;
    }

}
