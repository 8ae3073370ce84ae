/*
 * Fetches article categories and article lists from a remote service. Each method POSTs the device
 * MAC and a category id as JSON with the current user token and parses the reply with
 * parseArticleReturn. Codes 6000–6002 trigger APITokenUtils.getToken, and a static per-thread
 * RETRYING flag lets the repeated call run but not refresh again.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnArticleElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class XMediaArticleImp {

    private final static String TAG = "XMediaArticleImp";

    /**
     * Set on the current thread while a request is repeated after a token refresh.
     */
    private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

    /**
     * The String id is sent as categoryId. It returns an empty element on early failure, null if
     * the parser returns null, and otherwise the parsed reply, the repeated reply, or the first
     * reply carrying the refresh code.
     */
    public ReturnArticleElement queryArticleCategories(String id) {
        ReturnArticleElement result = new ReturnArticleElement();
        String url = XMediaApiUtil.getArticleCategoriesAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getArticleCategoriesAPIAddress fail");
            return result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            jSONObject.put("categoryId", id);
        } catch (JSONException e1) {
            APILogUtil.e(TAG, "Exception:" + e1.getMessage());
            return result;
        }
        String message = jSONObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] response_data = httpUtil.postJsonToServer(url, message.getBytes());
        if (null != response_data) {
            result = new XMediaJsonParser().parseArticleReturn(response_data);
            if(null != result){
                //redo the request after refreshing the token
                if((result.resultCode == 6000 || result.resultCode == 6001 || result.resultCode == 6002) && RETRYING.get() == null){
                    int code = APITokenUtils.getInstance().getToken();
                    if(code == 0){
                        RETRYING.set(Boolean.TRUE);
                        try {
                            result = queryArticleCategories(id);
                        } finally {
                            // finally clears the flag even if the repeat throws, so this thread
                            // can refresh on later calls.
                            RETRYING.remove();
                        }
                    }else{
                        result.resultCode = code;
                    }
                }else{
                    return result;
                }
            }
        } else {
            APILogUtil.e(TAG, "query article categories fail");
        }
        return result;
    }

    /**
     * Sends the same mac and categoryId body as queryArticleCategories, but to the article-list
     * address; the retry handling is the same.
     */
    public ReturnArticleElement queryArticles(String id) {
        ReturnArticleElement result = new ReturnArticleElement();
        String url = XMediaApiUtil.getArticlesAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getArticlesAPIAddress fail");
            return result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            jSONObject.put("categoryId", id);
        } catch (JSONException e1) {
            APILogUtil.e(TAG, "Exception:" + e1.getMessage());
            return result;
        }
        String message = jSONObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] response_data = httpUtil.postJsonToServer(url, message.getBytes());
        if (null != response_data) {
            result = new XMediaJsonParser().parseArticleReturn(response_data);
            if(null != result){
                //redo the request after refreshing the token
                if((result.resultCode == 6000 || result.resultCode == 6001 || result.resultCode == 6002) && RETRYING.get() == null){
                    int code = APITokenUtils.getInstance().getToken();
                    if(code == 0){
                        RETRYING.set(Boolean.TRUE);
                        try {
                            // The repeat passes the same id while RETRYING is set.
                            result = queryArticles(id);
                        } finally {
                            RETRYING.remove();
                        }
                    }else{
                        result.resultCode = code;
                    }
                }else{
                    return result;
                }
            }
        } else {
            APILogUtil.e(TAG, "query article list fail");
        }
        return result;
    }

}
