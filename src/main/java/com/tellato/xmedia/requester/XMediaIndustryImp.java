/*
 * Four getters each POST a JSON body holding only the device MAC to an address from XMediaApiUtil,
 * sending XMediaApiUtil's user token through XMediaHttpUtil, and parse the reply into a
 * ReturnIndustryElement with XMediaJsonParser.parseIndustryReturn. They differ only in the
 * address, the log texts and the method they call again. When a reply carries resultCode 6000,
 * 6001 or 6002, the method asks APITokenUtils for a token. On a zero result it runs itself once
 * more with the class's per-thread RETRYING flag set, so the repeat cannot refresh again.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnIndustryElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行业服务实现类
 */
public class XMediaIndustryImp {
    /**
     * LOG TAG
     */
    private static final String TAG = "XMediaIndustryImp";

    /**
     * Set on the current thread while a request is repeated after a token refresh.
     */
    private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

    /**
     * 获取背景音乐
     */
    public ReturnIndustryElement getBackgroundMusic() {
        String errorMsg = null;
        // Returned untouched on the early exits below, so a caller gets a new default element
        // rather than null when the address is empty or the body cannot be built.
        ReturnIndustryElement returnElement = new ReturnIndustryElement();
        // get api
        String url = XMediaApiUtil.getBGMusicAPIAddress();
        // TextUtils.isEmpty treats both null and "" as missing, so no request is sent in either
        // case.
        if (TextUtils.isEmpty(url)) {
            errorMsg = "getBGMusicAPIAddress fail";
            APILogUtil.e(TAG, errorMsg);
            return returnElement;
        }
        // create object
        JSONObject jsonRequest = new JSONObject();
        try {
            // If getDeviceMac returns null, Android's JSONObject.put removes the "mac" key instead
            // of storing a null, leaving "{}" as the body.
            jsonRequest.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException ex) {
            errorMsg = "Exception:" + ex.getMessage();
            APILogUtil.e(TAG, errorMsg);
            return returnElement;
        }
        String content = jsonRequest.toString();
        // http request
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // getBytes() with no charset uses the platform default, which is UTF-8 on Android.
        byte[] resultHttp = httpUtil.postJsonToServer(url, content.getBytes());

        if (resultHttp != null) {
            XMediaJsonParser jsonParser = new XMediaJsonParser();
            // The parsed element replaces the default one; from here a null from the parser is
            // passed straight back to the caller, so callers must check for null as well as for
            // the result code.
            returnElement = jsonParser.parseIndustryReturn(resultHttp);
            if (returnElement == null) {
                return returnElement;
            } else if ((returnElement.resultCode == 6000 ||
                    returnElement.resultCode == 6001 ||
                    returnElement.resultCode == 6002) && RETRYING.get() == null) {
                // Reached only on the outermost call on this thread, because the repeat runs with
                // RETRYING set and skips this branch; a second 6000-6002 reply therefore cannot
                // start another refresh or deeper recursion.
                int initResult = APITokenUtils.getInstance().getToken();
                if (initResult == 0) {
                    // Trace: the first call gets 6001 with the flag unset, getToken returns 0, the
                    // flag is set and the method runs again; the inner call gets 6001 again, sees
                    // the flag, skips this branch and returns that element, and the finally block
                    // clears the flag.
                    RETRYING.set(Boolean.TRUE);
                    try {
                        return getBackgroundMusic();
                    } finally {
                        // Clearing in finally, even when the repeat throws, keeps a pooled thread
                        // from carrying the flag into a later call, which would then never refresh
                        // the token.
                        RETRYING.remove();
                    }
                } else {
                    // A non-zero token result replaces the server's code, so for example a
                    // getToken result of 3 reaches the caller as resultCode 3 and the 600x code is
                    // lost; nothing is logged on this path.
                    returnElement.resultCode = initResult;
                }
            }
        } else {
            // Only this path leaves errorMsg set when control reaches the final log, and the
            // element returned is still the default one built at the top.
            errorMsg = "get background music result fail.";
        }
        if (errorMsg != null) {
            APILogUtil.e(TAG, errorMsg);
        }
        return returnElement;
    }

    /**
     * 获取欢迎语句
     */
    public ReturnIndustryElement getWelcomeInfo() {
        String errorMsg = null;
        ReturnIndustryElement returnElement = new ReturnIndustryElement();
        // get api
        String url = XMediaApiUtil.getWelcomeAPIAddress();
        if (TextUtils.isEmpty(url)) {
            errorMsg = "getWelcomeAPIAddress fail";
            APILogUtil.e(TAG, errorMsg);
            return returnElement;
        }
        // create object
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException ex) {
            errorMsg = "Exception:" + ex.getMessage();
            APILogUtil.e(TAG, errorMsg);
            return returnElement;
        }
        String content = jsonRequest.toString();
        // http request
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] resultHttp = httpUtil.postJsonToServer(url, content.getBytes());

        if (resultHttp != null) {
            XMediaJsonParser jsonParser = new XMediaJsonParser();
            returnElement = jsonParser.parseIndustryReturn(resultHttp);
            if (returnElement == null) {
                return returnElement;
            } else if ((returnElement.resultCode == 6000 ||
                    returnElement.resultCode == 6001 ||
                    returnElement.resultCode == 6002) && RETRYING.get() == null) {
                int initResult = APITokenUtils.getInstance().getToken();
                if (initResult == 0) {
                    // The retry goes through the full request again, once. If it gets 6000-6002
                    // again, that reply is returned as is.
                    RETRYING.set(Boolean.TRUE);
                    try {
                        return getWelcomeInfo();
                    } finally {
                        RETRYING.remove();
                    }
                } else {
                    returnElement.resultCode = initResult;
                }
            }
        } else {
            errorMsg = "get welcome result fail.";
        }
        if (errorMsg != null) {
            APILogUtil.e(TAG, errorMsg);
        }
        return returnElement;
    }

    /**
     * 房间信息
     */
    public ReturnIndustryElement getRoomInfo() {
        String errorMsg = null;
        ReturnIndustryElement returnElement = new ReturnIndustryElement();
        // get api
        String url = XMediaApiUtil.getRoomInfoAPIAddress();
        if (TextUtils.isEmpty(url)) {
            errorMsg = "getRoomInfoAPIAddress fail";
            APILogUtil.e(TAG, errorMsg);
            return returnElement;
        }
        // create object
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException ex) {
            errorMsg = "Exception:" + ex.getMessage();
            APILogUtil.e(TAG, errorMsg);
            return returnElement;
        }
        String content = jsonRequest.toString();
        // http request
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] resultHttp = httpUtil.postJsonToServer(url, content.getBytes());

        if (resultHttp != null) {
            XMediaJsonParser jsonParser = new XMediaJsonParser();
            returnElement = jsonParser.parseIndustryReturn(resultHttp);
            if (returnElement == null) {
                return returnElement;
            } else if ((returnElement.resultCode == 6000 ||
                    returnElement.resultCode == 6001 ||
                    returnElement.resultCode == 6002) && RETRYING.get() == null) {
                int initResult = APITokenUtils.getInstance().getToken();
                if (initResult == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        // The repeat is getRoomInfo itself, so it also fetches the address and the
                        // MAC again before sending.
                        return getRoomInfo();
                    } finally {
                        RETRYING.remove();
                    }
                } else {
                    returnElement.resultCode = initResult;
                }
            }
        } else {
            errorMsg = "get roominfo result fail.";
        }
        if (errorMsg != null) {
            APILogUtil.e(TAG, errorMsg);
        }
        return returnElement;
    }

    /**
     * 天气信息
     */
    public ReturnIndustryElement getWeatherInfo() {
        String errorMsg = null;
        ReturnIndustryElement returnElement = new ReturnIndustryElement();
        // get api
        String url = XMediaApiUtil.getWeatherAPIAddress();
        if (TextUtils.isEmpty(url)) {
            errorMsg = "getWeatherAPIAddress fail";
            APILogUtil.e(TAG, errorMsg);
            return returnElement;
        }
        // create object
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException ex) {
            errorMsg = "Exception:" + ex.getMessage();
            APILogUtil.e(TAG, errorMsg);
            return returnElement;
        }
        String content = jsonRequest.toString();
        // http request
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] resultHttp = httpUtil.postJsonToServer(url, content.getBytes());

        if (resultHttp != null) {
            XMediaJsonParser jsonParser = new XMediaJsonParser();
            returnElement = jsonParser.parseIndustryReturn(resultHttp);
            if (returnElement == null) {
                return returnElement;
            } else if ((returnElement.resultCode == 6000 ||
                    returnElement.resultCode == 6001 ||
                    returnElement.resultCode == 6002) && RETRYING.get() == null) {
                int initResult = APITokenUtils.getInstance().getToken();
                if (initResult == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        return getWeatherInfo();
                    } finally {
                        RETRYING.remove();
                    }
                } else {
                    returnElement.resultCode = initResult;
                }
            }
        } else {
            errorMsg = "get weather result fail.";
        }
        if (errorMsg != null) {
            APILogUtil.e(TAG, errorMsg);
        }
        return returnElement;
    }

}
