/*
 * Three requests cover label lists, search history paging and deleting search history. Each posts
 * a JSON body built from the device MAC plus its own arguments through XMediaHttpUtil with
 * XMediaApiUtil's user token. Every reply is parsed by XMediaJsonParser.parse into a
 * ReturnDefaultElement. On resultCode 6000, 6001 or 6002 a method refreshes the token through
 * APITokenUtils and, if that returns 0, repeats itself once with the class's RETRYING flag set on
 * the calling thread; otherwise the token result replaces the code.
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
 * 标签服务实现类
 */
public class XMediaLabelImp {
    /**
     * LOG TAG
     */
    private static final String TAG = "XMediaLabelImp";

    /**
     * Set on the current thread while a request is repeated after a token refresh.
     */
    private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

    /**
     * 获取热词/分组标签列表信息
     */
    public ReturnDefaultElement queryGroupLabels(String condition, boolean hotlabels) {
        String errorMsg = null;
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        // get api
        String url = null;
        // hotlabels picks only the endpoint; the body is the same for both, and an empty address
        // for either gives the same log text.
        if (hotlabels) {
            url = XMediaApiUtil.getHotLabelsAPIAddress();
        } else {
            url = XMediaApiUtil.getGroupLabelsAPIAddress();
        }
        if (TextUtils.isEmpty(url)) {
            errorMsg = "getGroupLabels fail";
            APILogUtil.e(TAG, errorMsg);
            return returnElement;
        }
        // create object
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // A null condition removes the "type" key under Android's JSONObject.put, so the
            // request then carries only the MAC.
            jsonRequest.put("type", condition);
        } catch (JSONException ex) {
            errorMsg = "Exception:" + ex.getMessage();
            APILogUtil.e(TAG, errorMsg);
            return returnElement;
        }
        String content = jsonRequest.toString();
        // http request
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null reply here is logged below, and the default element from the top is returned.
        byte[] resultHttp = httpUtil.postJsonToServer(url, content.getBytes());

        if (resultHttp != null) {
            XMediaJsonParser jsonParser = new XMediaJsonParser();
            returnElement = jsonParser.parse(resultHttp);
            if (returnElement == null) {
                return returnElement;
            } else if ((returnElement.resultCode == 6000 ||
                    returnElement.resultCode == 6001 ||
                    returnElement.resultCode == 6002) && RETRYING.get() == null) {
                int initResult = APITokenUtils.getInstance().getToken();
                if (initResult == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        // The repeat keeps the same hotlabels choice, so it fetches the same
                        // endpoint address again.
                        return queryGroupLabels(condition, hotlabels);
                    } finally {
                        RETRYING.remove();
                    }
                } else {
                    returnElement.resultCode = initResult;
                }
            }
        } else {
            errorMsg = "get queryGroupLabels result fail.";
        }
        if (errorMsg != null) {
            APILogUtil.e(TAG, errorMsg);
        }
        return returnElement;
    }

    /**
     * 获取搜索历史
     */
    public ReturnDefaultElement getSearchHistory(int pagesize, int page) {
        String errorMsg = null;
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        // get api
        String url = XMediaApiUtil.getSearchHistoryAPIAddress();
        if (TextUtils.isEmpty(url)) {
            errorMsg = "getSearchHistory fail";
            APILogUtil.e(TAG, errorMsg);
            return returnElement;
        }
        // create object
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // The parameter order is pagesize then page, the reverse of the page, pageSize order
            // in the integral orders request; swapped arguments would not fail here and would
            // simply send swapped values.
            jsonRequest.put("pageSize", pagesize);
            jsonRequest.put("page", page);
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
            // A null parse result leaves the method at once, without logging.
            returnElement = jsonParser.parse(resultHttp);
            if (returnElement == null) {
                return returnElement;
            } else if ((returnElement.resultCode == 6000 ||
                    returnElement.resultCode == 6001 ||
                    returnElement.resultCode == 6002) && RETRYING.get() == null) {
                int initResult = APITokenUtils.getInstance().getToken();
                if (initResult == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        // Arguments are passed through unchanged, so the repeated request asks for
                        // the same page.
                        return getSearchHistory(pagesize, page);
                    } finally {
                        RETRYING.remove();
                    }
                } else {
                    returnElement.resultCode = initResult;
                }
            }
        } else {
            errorMsg = "getSearchHistory result fail.";
        }
        if (errorMsg != null) {
            APILogUtil.e(TAG, errorMsg);
        }
        return returnElement;
    }

    /**
     * 手动删除搜索历史
     */
    public ReturnDefaultElement deleteSearchHistory() {
        String errorMsg = null;
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        // get api
        String url = XMediaApiUtil.getDeleteSearchHistoryAPIAddress();
        if (TextUtils.isEmpty(url)) {
            errorMsg = "getDeleteSearchHistoryAPIAddress fail";
            APILogUtil.e(TAG, errorMsg);
            return returnElement;
        }
        // create object
        JSONObject jsonRequest = new JSONObject();
        try {
            // No condition or range is sent; the body holds the MAC alone.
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
            returnElement = jsonParser.parse(resultHttp);
            if (returnElement == null) {
                return returnElement;
            } else if ((returnElement.resultCode == 6000 ||
                    returnElement.resultCode == 6001 ||
                    returnElement.resultCode == 6002) && RETRYING.get() == null) {
                int initResult = APITokenUtils.getInstance().getToken();
                if (initResult == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        // This repeat sends the delete a second time after a refresh, so it
                        // happens only when the first reply came back with a 6000-6002 code, not
                        // when no reply came back.
                        return deleteSearchHistory();
                    } finally {
                        RETRYING.remove();
                    }
                } else {
                    // Trace: a first reply of 6002 with getToken returning 5 ends with resultCode
                    // 5 and no repeat; with getToken returning 0 the repeat's reply is returned
                    // instead, whatever its code.
                    returnElement.resultCode = initResult;
                }
            }
        } else {
            errorMsg = "getDeleteSearchHistoryAPIAddress result fail.";
        }
        if (errorMsg != null) {
            APILogUtil.e(TAG, errorMsg);
        }
        return returnElement;
    }
}
