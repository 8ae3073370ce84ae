/*
 * Works with a user's favorites and play history on the server: it adds or removes a favorite,
 * reports play progress, deletes play records, and pages through favorites and play records. Each
 * method resolves its endpoint address, builds a JSON body, posts it with the current user token
 * and parses the reply into a ReturnDefaultElement. On result code 6000, 6001 or 6002 the method
 * refreshes the token through APITokenUtils and repeats itself once with the same arguments. A
 * per-thread RETRYING flag, shared by every method of the class, limits this to one repeat; the
 * flag is set only around the nested call and removed in finally.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放记录和收藏接口.
 */
public class XMediaRecordImp {

    private static final String TAG = "XMediaRecordImp";

    /**
     * Set on the current thread while a request is repeated after a token refresh.
     */
    private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

    /**
     * 请求 收藏或不收藏.
     *
     * @param assetId   内容id
     * @param type       内容类型
     * @param action     操作类型
     * @return 默认的返回信息
     */
    public ReturnDefaultElement actionFavorites(String assetId, String type, int action) {
        // Every early exit returns this fresh element: an empty address, a JSON error or no
        // response bytes. Only a null from the parser reaches the caller as null.
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String actionFavoritesUrl = XMediaApiUtil.getFavorityAddAPIAddress();
        if (TextUtils.isEmpty(actionFavoritesUrl)) {
            APILogUtil.e(TAG, "getFavorityAddAPIAddress fail");
            return returnElement;
        }
        JSONObject object = new JSONObject();
        try {
            // This body carries no device MAC, unlike the history calls below. action is put as an
            // int, so it goes out as a JSON number rather than a string.
            object.put("assetId", assetId);
            object.put("type", type);
            object.put("action", action);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        String requestMessageStr = object.toString();
        // The token is read when the request is built, so a repeated request after a refresh reads
        // it again.
        XMediaHttpUtil util = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // The body is posted as UTF-8, the Android default charset for getBytes().
        byte[] result = util.postJsonToServer(actionFavoritesUrl, requestMessageStr.getBytes());
        if (null == result) {
            APILogUtil.e(TAG, "get http result fail.");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
        if (returnElement == null) {
            return returnElement;
        }
        //token过期 配置
        if (((returnElement.resultCode == 6000)
                || (returnElement.resultCode == 6001)
                || (returnElement.resultCode == 6002)) && RETRYING.get() == null) {
            // The three codes lead to a refresh only while RETRYING is unset on this thread. The
            // nested call sees TRUE and returns a repeated expired-token reply as it is, so each
            // call sends at most two requests.
            int error = APITokenUtils.getInstance().getToken();
            if (error == 0) {
                // The flag is set before re-entering so that the nested call skips this block.
                // Because it is a ThreadLocal, calls on other threads keep their own retry.
                RETRYING.set(Boolean.TRUE);
                try {
                    return actionFavorites(assetId, type, action);
                } finally {
                    // The finally removes the flag even if the nested call throws, so the thread's
                    // next request can retry again.
                    RETRYING.remove();
                }
            } else {
                // When the refresh fails, its nonzero result replaces the server's code. For
                // example, a server reply of 6000 with getToken returning 2 gives resultCode 2.
                returnElement.resultCode = error;
            }
        }
        return returnElement;
    }


    /**
     * 上报播放记录.
     *
     * @param assetId      内容id
     * @param type         类型
     * @param playId       播放id
     * @param playName     播放名称
     * @param playSort     分集排序
     * @param playProgress 播放进度
     * @return 默认的返回信息
     */

    public ReturnDefaultElement actionPlayHistory(String assetId, String type, String playId, String playName,
                                               String playSort, String playProgress ) {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String actionHistoryUrl = XMediaApiUtil.getPlayRecordAPIAddress();
        if (TextUtils.isEmpty(actionHistoryUrl)) {
            APILogUtil.e(TAG, "getPlayRecordAPIAddress fail");
            return returnElement;
        }
        JSONObject object = new JSONObject();
        try {
            // The history report sends the device MAC and all six arguments as the given strings.
            // playSort and playProgress are not parsed or checked here.
            object.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            object.put("assetId", assetId);
            object.put("type", type);
            object.put("playId", playId);
            object.put("playName", playName);
            object.put("playSort", playSort);
            object.put("playProgress", playProgress);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil util = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A new XMediaHttpUtil is built on every pass, so the repeat after a refresh carries the
        // token read at that moment.
        byte[] result = util.postJsonToServer(actionHistoryUrl, object.toString().getBytes());
        if (null == result) {
            APILogUtil.e(TAG, "get http result fail.");
            return returnElement;
        }

        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
        if (returnElement == null) {
            return returnElement;
        }
        //token过期 配置
        if (((returnElement.resultCode == 6000)
                || (returnElement.resultCode == 6001)
                || (returnElement.resultCode == 6002)) && RETRYING.get() == null) {
            int error = APITokenUtils.getInstance().getToken();
            if (error == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The same body is posted again; only the token sent with it can differ.
                    return actionPlayHistory(assetId, type, playId,playName, playSort, playProgress);
                } finally {
                    RETRYING.remove();
                }
            } else {
                returnElement.resultCode = error;
            }
        }
        return returnElement;
    }

    /**
     * 删除播放记录.
     *
     * @param assetId    内容id
     * @param type       内容类型
     * @param actionType 操作类型
     * @return 默认的返回信息
     */

    public ReturnDefaultElement deletePlayHistoryList(String assetId, String type,  String actionType) {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String deletePlayHistoryUrl = XMediaApiUtil.getPlayRecordDelAPIAddress();
        // An empty delete address ends the call before any body is built or request sent.
        if (TextUtils.isEmpty(deletePlayHistoryUrl)) {
            APILogUtil.e(TAG, "getPlayRecordDelAPIAddress fail");
            return returnElement;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            object.put("assetId", assetId);
            object.put("type", type);
            // assetId, type and actionType are sent as given, together with the MAC. Empty strings
            // are not filtered out.
            object.put("actionType", actionType);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil util = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = util.postJsonToServer(deletePlayHistoryUrl, object.toString().getBytes());
        if (null == result) {
            APILogUtil.e(TAG, "get http result fail.");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
        if (returnElement == null) {
            return returnElement;
        }
        //token过期 配置
        if (((returnElement.resultCode == 6000)
                || (returnElement.resultCode == 6001)
                || (returnElement.resultCode == 6002)) && RETRYING.get() == null) {
            int error = APITokenUtils.getInstance().getToken();
            if (error == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The same single-repeat rule as actionFavorites applies. The nested call
                    // cannot refresh a second time.
                    return deletePlayHistoryList(assetId, type, actionType);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The refresh error replaces the server's code here as well, so the caller sees
                // why the delete was not repeated.
                returnElement.resultCode = error;
            }
        }
        return returnElement;
    }

    /**
     * 获取收藏信息.
     *
     * @param type     类型
     * @param page     页数
     * @param pageSize 分页大小
     * @return 默认的返回信息
     */
    public ReturnDefaultElement getFavorites(String type, int page, int pageSize) {

        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String getFavoritesUrl = XMediaApiUtil.getFavorityListAPIAddress();
        if (TextUtils.isEmpty(getFavoritesUrl)) {
            APILogUtil.e(TAG, "getFavorityListAPIAddress fail");
            return returnElement;
        }
        JSONObject object = new JSONObject();
        try {
            // No MAC is sent for this list, unlike getPlayHistorys. page and pageSize go out as
            // JSON numbers exactly as passed, with zero or negative values not rejected.
            object.put("type", type);
            object.put("page", page);
            object.put("pageSize", pageSize);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        String postMessage = object.toString();
        XMediaHttpUtil util = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] resultData = util.postJsonToServer(getFavoritesUrl, postMessage.getBytes());
        if (null == resultData) {
            APILogUtil.e(TAG, "get http result fail.");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(resultData);
        if (returnElement == null) {
            return returnElement;
        }
        //token过期 配置
        if (((returnElement.resultCode == 6000)
                || (returnElement.resultCode == 6001)
                || (returnElement.resultCode == 6002)) && RETRYING.get() == null) {
            // The refresh is attempted only on the first pass for this thread. A second
            // expired-token reply is returned as it is.
            int error = APITokenUtils.getInstance().getToken();
            if (error == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The same page and pageSize are requested again, so the repeat asks for the
                    // same slice of the list.
                    return getFavorites(type, page, pageSize);
                } finally {
                    RETRYING.remove();
                }
            } else {
                returnElement.resultCode = error;
            }
        }
        return returnElement;
    }

    /**
     * 获取播放记录.
     *
     * @param type     类型
     * @param page     页数
     * @param pageSize 分页大小
     * @return 默认的返回信息
     */

    public ReturnDefaultElement getPlayHistorys(String type, int page, int pageSize) {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String getPlayHistoryUrl = XMediaApiUtil.getPlayRecordListAPIAddress();
        if (TextUtils.isEmpty(getPlayHistoryUrl)) {
            APILogUtil.e(TAG, "getPlayRecordListAPIAddress fail");
            return returnElement;
        }
        JSONObject object = new JSONObject();
        try {
            // This list request includes the device MAC. page and pageSize are passed through
            // unchecked.
            object.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            object.put("type", type);
            object.put("pageSize", pageSize);
            object.put("page", page);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil util = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = util.postJsonToServer(getPlayHistoryUrl, object.toString().getBytes());
        if (null == result) {
            APILogUtil.e(TAG, "get http result fail.");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
        if (returnElement == null) {
            return returnElement;
        }
        //token过期 配置
        if (((returnElement.resultCode == 6000)
                || (returnElement.resultCode == 6001)
                || (returnElement.resultCode == 6002)) && RETRYING.get() == null) {
            int error = APITokenUtils.getInstance().getToken();
            if (error == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The nested call sees RETRYING set and cannot refresh again. The finally
                    // clears the flag before this call returns.
                    return getPlayHistorys(type, page, pageSize);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // A failed refresh leaves the server's list reply in place but replaces its result
                // code with the refresh error.
                returnElement.resultCode = error;
            }
        }
        return returnElement;
    }

}
