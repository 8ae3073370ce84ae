/*
 * Wraps five device messaging calls to a server: listing messages, listing unread messages,
 * reading the unread count, reporting a shown message and sharing a video link. Each public method
 * gets its endpoint from XMediaApiUtil and builds a JSON body with the device MAC plus its own
 * arguments. It posts that body through a new XMediaHttpUtil carrying the current user token and
 * parses the reply with XMediaJsonParser into a ReturnSMSElement. A reply code of 6000, 6001 or
 * 6002 makes the method ask APITokenUtils for a new token and, on success, call itself once more
 * on the same thread, guarded by the thread-local RETRYING flag.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnSMSElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields; the only shared state is the static per-thread RETRYING flag, so a
 * retry on one thread does not block a token refresh on another.
 */
public class XMediaSMSImp {
    /**
     * logcat输出标签
     */
    private static final String TAG = "XMediaMessageImp";

    /**
     * Set on the current thread while a request is repeated after a token refresh.
     */
    private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

    public XMediaSMSImp() {
    }

    /**
     * Lists messages for this device. A new empty element comes back when the address is missing,
     * the JSON build fails or no response bytes arrive. A null comes back when the parser yields
     * null, so callers must handle both results.
     */
    public ReturnSMSElement getMessages() {
        ReturnSMSElement element = new ReturnSMSElement();
        String apiAddress = XMediaApiUtil.getSMSAPIAddress();
        if (TextUtils.isEmpty(apiAddress)) {
            // 接口地址没有获取到，返回空元素
            String errorInfo = "getSMSAPIAddress fail";
            APILogUtil.e(TAG, errorInfo);
            return element;
        }
        // The body holds only the key "mac", for example {"mac":"<device mac>"}, serialized with
        // toString() and sent as bytes in the platform default charset.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {
            String errorInfo = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, errorInfo);
            return element;
        }
        String paramsInfo = jsonObject.toString();
        // The token is read at call time, so the repeated call after a refresh builds its own
        // XMediaHttpUtil with whatever getUserToken returns at that moment.
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 通过postJsonToServer提交json数据到服务器
        byte[] responseBytes = httpUtil.postJsonToServer(
                apiAddress, paramsInfo.getBytes());
        // A null array marks a failed post; the empty element created at the top is returned and
        // the parser is never called.
        if (responseBytes == null) {
            String errorInfo = "get messages result fail.";
            APILogUtil.e(TAG, errorInfo);
            return element;
        }
        element = new XMediaJsonParser().parseSMSReturn(responseBytes);
        if (element == null) {
            return element;
        } else if ((element.resultCode == 6000
                || element.resultCode == 6001
                || element.resultCode == 6002) && RETRYING.get() == null) {
            // Codes 6000, 6001 and 6002 trigger a token refresh. A refresh result of 0 repeats the
            // whole request once as a recursive call, and a 600x reply to that repeated request is
            // returned as is.
            int errorCode = APITokenUtils.getInstance().getToken();
            /*
              令牌刷新成功后重新请求，否则返回刷新的错误码
             */
            if (errorCode == 0) {
                //重新发送请求
                RETRYING.set(Boolean.TRUE);
                // The finally clears the flag even when the nested call throws, so later calls on
                // this thread can trigger a refresh again.
                try {
                    return getMessages();
                } finally {
                    RETRYING.remove();
                }
            } else {
                // When the refresh fails, its code replaces the server code. For example, a server
                // reply of 6002 followed by getToken returning some nonzero n yields an element
                // whose resultCode is n.
                element.resultCode = errorCode;
            }
        }

        return element;
    }

    /**
     * 获取未读信息列表
     *
     * @return SMS信息元素
     */
    public ReturnSMSElement getUnReadMessages() {
        ReturnSMSElement element = new ReturnSMSElement();
        // This reads getSMSUnreadAPIAddress, a different accessor from the getSMSUnReadAPIAddress
        // used by getUnReadMessagesNumber; the two names differ only in letter case.
        String apiAddress = XMediaApiUtil.getSMSUnreadAPIAddress();
        if (TextUtils.isEmpty(apiAddress)) {
            // 接口地址没有获取到，返回空元素
            String errorInfo = "getSMSUnreadAPIAddress fail";
            APILogUtil.e(TAG, errorInfo);
            return element;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {
            String errorInfo = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, errorInfo);
            return element;
        }
        String paramsInfo = jsonObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 通过postJsonToServer提交json数据到服务器
        byte[] responseBytes = httpUtil.postJsonToServer(apiAddress, paramsInfo.getBytes());

        if (responseBytes == null) {
            String errorInfo = "get http result fail.";
            APILogUtil.e(TAG, errorInfo);
            return element;
        }

        // Follows the same flow as getMessages. A null parse result is passed back as null, and
        // the three token codes cause at most one refresh and repeat for each outermost call.
        element = new XMediaJsonParser().parseSMSReturn(responseBytes);
        if (element == null) {
            return element;
        } else if ((element.resultCode == 6000
                || element.resultCode == 6001
                || element.resultCode == 6002) && RETRYING.get() == null) {
            int errorCode = APITokenUtils.getInstance().getToken();
            /*
              令牌刷新成功后重新请求，否则返回刷新的错误码
             */
            if (errorCode == 0) {
                //重新发送请求
                RETRYING.set(Boolean.TRUE);
                try {
                    return getUnReadMessages();
                } finally {
                    RETRYING.remove();
                }
            } else {
                // Without a successful refresh, the caller sees the refresh error instead of the
                // 600x code.
                element.resultCode = errorCode;
            }
        }

        return element;
    }

    /**
     * 获取未读信息信息数目
     *
     * @return SMS信息元素
     */
    public ReturnSMSElement getUnReadMessagesNumber() {
        ReturnSMSElement element = new ReturnSMSElement();
        // Uses the count endpoint, whose accessor name differs from the unread-list one only by a
        // capital R.
        String apiAddress = XMediaApiUtil.getSMSUnReadAPIAddress();
        if (TextUtils.isEmpty(apiAddress)) {
            // 接口地址没有获取到，返回空元素
            String errorInfo = "getSMSUnReadAPIAddress fail";
            APILogUtil.e(TAG, errorInfo);
            return element;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {
            String errorInfo = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, errorInfo);
            return element;
        }
        String paramsInfo = jsonObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 通过postJsonToServer提交json数据到服务器
        byte[] responseBytes = httpUtil.postJsonToServer(
                apiAddress, paramsInfo.getBytes());
        if (responseBytes == null) {
            String errorInfo = "get http result fail.";
            APILogUtil.e(TAG, errorInfo);
            return element;
        }

        // The count is parsed with the same parseSMSReturn used for the lists, so it arrives in a
        // ReturnSMSElement as well.
        element = new XMediaJsonParser().parseSMSReturn(responseBytes);
        if (element == null) {
            return element;
        } else if ((element.resultCode == 6000 || element.resultCode == 6001
                || element.resultCode == 6002) && RETRYING.get() == null) {
            int errorCode = APITokenUtils.getInstance().getToken();
            /*
              令牌刷新成功后重新请求，否则返回刷新的错误码
             */
            if (errorCode == 0) {
                //重新发送请求
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat rebuilds the whole request from scratch, including a fresh
                    // address lookup and MAC read.
                    return getUnReadMessagesNumber();
                } finally {
                    RETRYING.remove();
                }
            } else {
                element.resultCode = errorCode;
            }
        }
        return element;
    }

    /**
     * 新建显示信息
     *
     * @param smsID 短消息Id
     * @return SMS信息元素
     */
    public ReturnSMSElement postMessageResult(String smsID) {
        // Reports that the message with the given id was shown. The result follows the same rules
        // for empty, null, refresh and repeat as the list calls.
        ReturnSMSElement element = new ReturnSMSElement();
        String apiAddress = XMediaApiUtil.getSMSShowAPIAddress();
        if (TextUtils.isEmpty(apiAddress)) {
            // 接口地址没有获取到，返回空元素
            String errorInfo = "getSMSShowAPIAddress fail";
            APILogUtil.e(TAG, errorInfo);
            return element;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // JSONObject.put with a null value removes the key instead of throwing, so a null
            // smsID sends a body holding only "mac".
            jsonObject.put("id", smsID);
        } catch (JSONException e) {
            String errorInfo = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, errorInfo);
            return element;
        }
        String paramsInfo = jsonObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 通过postJsonToServer提交json数据到服务器
        byte[] responseBytes = httpUtil.postJsonToServer(
                apiAddress, paramsInfo.getBytes());

        // On a failed post, no parsing happens and the empty element is returned.
        if (responseBytes == null) {
            String errorInfo = "post message result fail.";
            APILogUtil.e(TAG, errorInfo);
            return element;
        }

        element = new XMediaJsonParser().parseSMSReturn(responseBytes);
        if (element == null) {
            return element;
        } else if ((element.resultCode == 6000
                || element.resultCode == 6001
                || element.resultCode == 6002) && RETRYING.get() == null) {
            int errorCode = APITokenUtils.getInstance().getToken();
            /*
              令牌刷新成功后重新请求，否则返回刷新的错误码
             */
            if (errorCode == 0) {
                //重新发送请求
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat sends the same smsID again with a freshly read token.
                    return postMessageResult(smsID);
                } finally {
                    RETRYING.remove();
                }
            } else {
                element.resultCode = errorCode;
            }
        }

        return element;
    }

    /**
     * 消息分享
     *
     * @param videoID   vod/live videoId
     * @param shortLink vod/live shortLink
     * @param type      0: vod; 1: live
     * @return post results
     */
    public ReturnSMSElement postShareContent(String videoID, String shortLink, String type) {
        // Posts a share of a video or live stream. It follows the same address, body, post, parse
        // and refresh steps as the other calls.
        ReturnSMSElement element = new ReturnSMSElement();
        String apiAddress = XMediaApiUtil.getShareContentAPIAddress();
        if (TextUtils.isEmpty(apiAddress)) {
            // 接口地址没有获取到，返回空元素
            String errorInfo = "getShareContentAPIAddress fail";
            APILogUtil.e(TAG, errorInfo);
            return element;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // The three arguments are stored as strings under videoId, shortLink and type. type is
            // sent as a JSON string, not a number, and any null argument drops its key from the
            // body.
            jsonObject.put("videoId", videoID);
            jsonObject.put("shortLink", shortLink);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            String errorInfo = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, errorInfo);
            return element;
        }
        String paramsInfo = jsonObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 通过postJsonToServer提交json数据到服务器
        byte[] responseBytes = httpUtil.postJsonToServer(apiAddress, paramsInfo.getBytes());

        if (responseBytes == null) {
            String errorInfo = "post share content fail.";
            APILogUtil.e(TAG, errorInfo);
            return element;
        }
        // The share reply is parsed as an SMS return, so success and the token codes are read from
        // the same resultCode field.
        element = new XMediaJsonParser().parseSMSReturn(responseBytes);
        if (element == null) {
            return element;
        } else if ((element.resultCode == 6000
                || element.resultCode == 6001
                || element.resultCode == 6002) && RETRYING.get() == null) {
            int errorCode = APITokenUtils.getInstance().getToken();
            /*
              令牌刷新成功后重新请求，否则返回刷新的错误码
             */
            if (errorCode == 0) {
                //重新发送请求
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat passes the original three arguments unchanged and rebuilds the
                    // body with them.
                    return postShareContent(videoID, shortLink, type);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // Replaces the token code with the refresh result, as in the other calls.
                element.resultCode = errorCode;
            }
        }
        // Reached on success, on any non-token code, or when a refresh failed; the repeated call
        // on the retry path returns directly from inside the try.
        return element;
    }
}
