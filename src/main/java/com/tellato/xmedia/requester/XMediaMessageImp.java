/*
 * Requests a list of messages and posts a result for one message id, as JSON POSTs parsed into
 * ReturnMessageElement. Each method resolves its address, builds a body with the device MAC, and
 * posts it with the current user token. A 6000, 6001 or 6002 reply leads to one token refresh and
 * one repeat. This class's RETRYING flag is its own, separate from the one in XMediaLiveImp.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnMessageElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class XMediaMessageImp {

    private final static String TAG = "XMediaMessageImp";
    /**
     * Set on the current thread while a request is repeated after a token refresh.
     */
    private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();
    /**
     * 获取消息列表
     * @return 返回值(ReturnMessageElement)
     */
    public ReturnMessageElement getMessages() {
        // Returned unchanged when the address, the JSON body or the POST fails; callers see the
        // same empty element in all three cases.
        ReturnMessageElement returnElement = new ReturnMessageElement();
        String url = XMediaApiUtil.getMessagesAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getMessagesAPIAddress fail");
            return returnElement;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager manage = XMediaAPIManager.newInstance();
            json.put("mac", manage.getDeviceMac());
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        String body = json.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = httpUtil.postJsonToServer(url, body.getBytes());
        if (result == null) {
            APILogUtil.e(TAG, "get messages result fail.");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        // parseMessageReturn, not parse, turns the reply into the message-specific element type.
        returnElement = parser.parseMessageReturn(result);
        // A null parse result is passed to the caller as null.
        if (returnElement == null) {
            return returnElement;
        }
        if ((returnElement.resultCode == 6000
                || returnElement.resultCode == 6001
                || returnElement.resultCode == 6002) && RETRYING.get() == null) {
            int newresult = APITokenUtils.getInstance().getToken();
            if (newresult == 0) {
                // The recursive retry builds a new XMediaHttpUtil, so it sends the token present
                // after the refresh. It repeats once; a 600x reply to the repeat is returned as
                // is.
                RETRYING.set(Boolean.TRUE);
                try {
                    returnElement = this.getMessages();
                } finally {
                    RETRYING.remove();
                }
            } else {
                // Example: a 6002 reply followed by getToken returning 3 gives the caller the
                // parsed reply with resultCode 3.
                returnElement.resultCode = newresult;
            }
        }
        return returnElement;
    }
    /**
     * 上报用户对消息的接收操作结果
     * @param id 消息ID
     * @param messageResult 结果
     * @return 返回值(ReturnMessageElement)
     */
    public ReturnMessageElement postMessageResult(int id, String messageResult) {

        ReturnMessageElement returnElement = new ReturnMessageElement();
        String url = XMediaApiUtil.getMessageResultAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getMessageResultAPIAddress fail");
            return returnElement;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager manage = XMediaAPIManager.newInstance();
            json.put("mac", manage.getDeviceMac());
            json.put("result", messageResult);
            // The id is written as a JSON number and the result string as given; a null
            // messageResult drops the result key.
            json.put("id", id);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        String mbody = json.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = httpUtil.postJsonToServer(url, mbody.getBytes());
        if (result == null) {
            APILogUtil.e(TAG, "post message result fail.");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parseMessageReturn(result);
        if (returnElement == null) {
            return returnElement;
        }

        if ((returnElement.resultCode == 6000
                || returnElement.resultCode == 6001
                || returnElement.resultCode == 6002) && RETRYING.get() == null) {
            int newresult = APITokenUtils.getInstance().getToken();
            if (newresult == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat posts the same id and result once more, so the server may receive
                    // this report twice.
                    returnElement = this.postMessageResult(id, messageResult);
                } finally {
                    RETRYING.remove();
                }
            } else {
                returnElement.resultCode = newresult;
            }
        }
        return returnElement;
    }

}
