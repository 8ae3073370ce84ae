/*
 * Sends playback requests: play quality, play authorization, play duration reports and the play
 * address for content that needs no authorization. Each method resolves its endpoint address,
 * builds a JSON body, posts it with the current user token and parses the reply with
 * XMediaJsonParser.parse. When the reply carries result code 6000, 6001 or 6002, the method
 * refreshes the token and calls itself once more. There is no retry parameter; instead, the
 * per-thread RETRYING flag, shared by all four methods, limits this to a single repeat. The flag
 * is set only around the nested call and is removed in finally.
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
 * 播放相关调用业务实现类.
 */
public class XMediaPlayImp {

    private static final String TAG = "XMediaPlayImp";

    /**
     * Set on the current thread while a request is repeated after a token refresh.
     */
    private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

    /**
     * 获取播放质量.
     *
     * @return 默认的返回信息
     */
    public ReturnDefaultElement getPlayQuality() {
        // Every early exit returns this fresh element, so those failures give the caller an
        // element rather than null. A null from the parser, however, is passed on as null.
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String playQualityUrl = XMediaApiUtil.getPlayQualityAPIAddress();
        if (TextUtils.isEmpty(playQualityUrl)) {
            APILogUtil.e(TAG, "getPlayQualityAPIAddress fail");
            return returnElement;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        String postMessage = object.toString();
        // The token is read at each call, so the repeated request after a successful refresh sends
        // whatever getUserToken returns at that point.
        XMediaHttpUtil util = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] resultData = util.postJsonToServer(playQualityUrl, postMessage.getBytes());
        if (null == resultData) {
            APILogUtil.e(TAG, "get play duration result fail.");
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
            // The refresh runs only on one of the three codes and only while RETRYING is unset on
            // this thread. Inside the repeated call the flag is TRUE, so a second such reply is
            // returned as it is instead of recursing again.
            int error = APITokenUtils.getInstance().getToken();
            if (error == 0) {
                // The flag must be set before re-entering so that the nested call skips this
                // block. Because it is a ThreadLocal, requests on other threads keep their own
                // single retry.
                RETRYING.set(Boolean.TRUE);
                try {
                    return getPlayQuality();
                } finally {
                    // Removing the flag in finally clears it even if the nested call throws.
                    // Without this, every later request on the thread, including a pooled one,
                    // would lose its retry.
                    RETRYING.remove();
                }
            } else {
                // When the refresh fails, getToken's nonzero result replaces the server's code.
                // For example, a server reply of 6002 with a refresh result of 3 gives resultCode
                // 3.
                returnElement.resultCode = error;
            }
        }
        return returnElement;
    }

    /**
     * 播放鉴权.
     *
     * @param contentId 内容id
     * @param type      类型
     * @param playType  播放格式
     * @return 默认的返回信息
     */
    public ReturnDefaultElement playAuth(String contentId, String type, String playType) {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String playAuthorityUrl = XMediaApiUtil.getPlayAuthorityAPIAddress();
        if (TextUtils.isEmpty(playAuthorityUrl)) {
            APILogUtil.e(TAG, "getPlayAuthorityAPIAddress fail");
            return returnElement;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            object.put("contentId", contentId);
            object.put("type", type);
            // playType must not be null, because isEmpty is called on it directly. An empty string
            // leaves the playType key out of the body.
            if(!playType.isEmpty())
            {
                object.put("playType",playType);
            }
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        String postMessage = object.toString();
        XMediaHttpUtil util = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // The body is posted as UTF-8, the Android default charset for getBytes().
        byte[] resultData = util.postJsonToServer(playAuthorityUrl, postMessage.getBytes());
        if (null == resultData) {
            APILogUtil.e(TAG, "get play auth result fail.");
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
            int error = APITokenUtils.getInstance().getToken();
            if (error == 0) {
                // All methods of this class share the same flag on a thread, but each nested call
                // re-enters only its own method. The flag therefore guards only this one repeat.
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat rebuilds the body from the same three arguments. Only the token
                    // read for it can differ.
                    return playAuth(contentId, type, playType);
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
     * 播放时长上报.
     *
     * @param contentId       内容id
     * @param type            类型
     * @param playCode        播放码
     * @param playDuration    播放时长
     * @param releaseDevice   推送设备
     * @return 默认的返回信息
     */
    public ReturnDefaultElement playDurationRecord(String contentId, String type, String playCode,
                                                   String playDuration, String releaseDevice) {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String playDurationUrl = XMediaApiUtil.getPlayDurationAPIAddress();
        if (TextUtils.isEmpty(playDurationUrl)) {
            APILogUtil.e(TAG, "getPlayDurationAPIAddress fail");
            return returnElement;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            object.put("contentId", contentId);
            object.put("type", type);
            object.put("playCode", playCode);
            object.put("playDuration", playDuration);
            // All five values are put as the given strings, playDuration included. Nothing is
            // converted or range-checked here.
            object.put("releaseDevice", releaseDevice);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        String postMessage = object.toString();
        XMediaHttpUtil util = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] resultData = util.postJsonToServer(playDurationUrl, postMessage.getBytes());
        if (null == resultData) {
            APILogUtil.e(TAG, "get play duration result fail.");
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
            // The same single-repeat rule as getPlayQuality applies to the report. A report can
            // therefore be posted at most twice per call.
            int error = APITokenUtils.getInstance().getToken();
            if (error == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    return playDurationRecord(contentId, type, playCode, playDuration, releaseDevice);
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
     * 获取不需要鉴权接口的播放地址.
     *
     * @param contentId     内容id
     * @param type          类型
     * @param mediaType     媒体类型
     * @return 默认返回信息
     */
    public ReturnDefaultElement playNoAuth(String contentId, String type, String mediaType) {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String playNoAuthorityUrl = XMediaApiUtil.getPlayNoAuthorityAPIAddress();
        if (TextUtils.isEmpty(playNoAuthorityUrl)) {
            APILogUtil.e(TAG, "getPlayNoAuthorityAPIAddress fail");
            return returnElement;
        }
        JSONObject object = new JSONObject();
        try {
            // Unlike the other three requests, no device MAC is added here. Only contentId, type
            // and mediaType are sent, while the user token still goes with the request.
            object.put("contentId", contentId);
            object.put("type", type);
            object.put("mediaType", mediaType);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        String postMessage = object.toString();
        XMediaHttpUtil util = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] resultData = util.postJsonToServer(playNoAuthorityUrl, postMessage.getBytes());
        if (null == resultData) {
            APILogUtil.e(TAG, "get play auth result fail.");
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
            // The refresh and repeat follow the same pattern as the other methods. The nested call
            // sees RETRYING set and cannot refresh again.
            int error = APITokenUtils.getInstance().getToken();
            if (error == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    return playNoAuth(contentId, type, mediaType);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // As elsewhere, a failed refresh overwrites the server's code with getToken's
                // nonzero value.
                returnElement.resultCode = error;
            }
        }
        return returnElement;
    }


}
