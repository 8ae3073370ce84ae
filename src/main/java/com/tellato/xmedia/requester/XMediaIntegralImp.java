/*
 * Two requests ask the integral service for its rule information and for a page of orders. Each
 * posts a JSON body with the device MAC, and for orders also the type, page and page size, through
 * XMediaHttpUtil with the user token from XMediaApiUtil. Replies go through
 * XMediaJsonParser.parseIntegralReturn into a ReturnIntegralElement. A resultCode of 6000, 6001 or
 * 6002 makes the method fetch a token from APITokenUtils and, when that returns 0, run itself once
 * more with the per-thread RETRYING flag set; a non-zero token result becomes the returned code.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnIntegralElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分服务实现类
 */
public class XMediaIntegralImp {
    /**
     * LOG TAG
     */
    private static final String TAG = "XMediaIntegralImp";

    /**
     * Set on the current thread while a request is repeated after a token refresh.
     */
    private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

    /**
     * 获取积分，兑换积分规则信息
     */
    public ReturnIntegralElement getIntegralRule() {
        String errorMsg = null;
        // Kept as the return value on an empty address or a JSON error, so these exits return a
        // default element, while a null from the parser later is returned as null.
        ReturnIntegralElement returnElement = new ReturnIntegralElement();
        // get api
        String url = XMediaApiUtil.getIntegralRuleAPIAddress();
        if (TextUtils.isEmpty(url)) {
            errorMsg = "getIntegralRuleAPIAddress fail";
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
            returnElement = jsonParser.parseIntegralReturn(resultHttp);
            if (returnElement == null) {
                return returnElement;
            } else if ((returnElement.resultCode == 6000 ||
                    returnElement.resultCode == 6001 ||
                    returnElement.resultCode == 6002) && RETRYING.get() == null) {
                int initResult = APITokenUtils.getInstance().getToken();
                if (initResult == 0) {
                    // The flag belongs to this class's own static ThreadLocal, so a token retry
                    // here is tracked apart from the ones in the industry and label requesters.
                    RETRYING.set(Boolean.TRUE);
                    try {
                        return getIntegralRule();
                    } finally {
                        RETRYING.remove();
                    }
                } else {
                    returnElement.resultCode = initResult;
                }
            }
        } else {
            errorMsg = "get http result fail.";
        }
        if (errorMsg != null) {
            APILogUtil.e(TAG, errorMsg);
        }
        return returnElement;
    }

    /**
     * 获取积分，兑换订单列表信息
     */
    public ReturnIntegralElement getOrders(String condition, int page, int pageSize) {
        String errorMsg = null;
        ReturnIntegralElement returnElement = new ReturnIntegralElement();
        // get api
        String url = XMediaApiUtil.getIntegralOrdersAPIAddress();
        if (TextUtils.isEmpty(url)) {
            errorMsg = "getIntegralOrdersAPIAddress fail";
            APILogUtil.e(TAG, errorMsg);
            return returnElement;
        }
        // create object
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // A null condition makes Android's JSONObject.put remove "type" rather than send a
            // JSON null, so the server then sees no type at all.
            jsonRequest.put("type", condition);
            // page and pageSize are sent as given; no range check is made here, so zero or
            // negative values reach the server unchanged.
            jsonRequest.put("page", page);
            jsonRequest.put("pageSize", pageSize);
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
            returnElement = jsonParser.parseIntegralReturn(resultHttp);
            if (returnElement == null) {
                return returnElement;
            } else if ((returnElement.resultCode == 6000 ||
                    returnElement.resultCode == 6001 ||
                    returnElement.resultCode == 6002) && RETRYING.get() == null) {
                int initResult = APITokenUtils.getInstance().getToken();
                if (initResult == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        // The repeat resends the same condition, page and pageSize, so it asks for
                        // the same page as the first attempt.
                        return getOrders(condition, page, pageSize);
                    } finally {
                        RETRYING.remove();
                    }
                } else {
                    returnElement.resultCode = initResult;
                }
            }
        } else {
            // With no reply body the default element from the top is returned and this message is
            // logged below.
            errorMsg = "get http result fail.";
        }
        if (errorMsg != null) {
            APILogUtil.e(TAG, errorMsg);
        }
        return returnElement;
    }
}
