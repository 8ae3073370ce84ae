/*
 * Fetches app-store data from a remote service: app details, a store home page, a download
 * address, categories, paged app lists, menus and keyword searches. Each public method passes
 * retried=false to a private overload that reads an endpoint address, builds a JSON body holding
 * the device MAC plus the call's arguments, POSTs it with the current user token and parses the
 * reply into a ReturnDefaultElement. When the reply carries code 6000, 6001 or 6002, the overload
 * asks APITokenUtils for a new token and calls itself once more with retried=true. The class keeps
 * no instance fields, so calls share no state through it.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class XMediaAppStoreImp {
    private final static String TAG = "XMediaAppStoreImp";

    /**
     * Public entry point; it always starts with retried=false, so at most one token refresh and
     * one repeat can follow.
     */
    public ReturnDefaultElement getAppInfo(int id) {
        return getAppInfo(id, false);
    }

    /**
     * The result depends on how far the call gets: an empty ReturnDefaultElement if the address is
     * empty or the body can't be built; the same empty element if the POST gives no bytes; the
     * parsed reply, which is null if the parser returns null; or, after a token code, either the
     * repeated call's result or the first reply with its resultCode replaced by the refresh code.
     */
    private ReturnDefaultElement getAppInfo(int id, boolean retried) {
        // This default is what every early exit returns, so the caller gets a non-null element
        // unless the parser itself yields null.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getAppStoreAppInfoAPIAddress();
        // TextUtils.isEmpty is true for both null and "", so either one stops the call before any
        // network work.
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getAppStoreAppInfoAPIAddress fail");
            return result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            // The MAC is read through a new XMediaAPIManager instance on every call, including the
            // repeat after a refresh.
            jSONObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            jSONObject.put("appId", id);
        } catch (JSONException e1) {
            APILogUtil.e(TAG, "Exception:" + e1.getMessage());
            return result;
        }
        // getBytes() encodes with the platform default charset, which is UTF-8 on Android.
        String message = jSONObject.toString();
        // A new XMediaHttpUtil is built on each call with the token read at that moment, so the
        // repeat after getToken reads the token again instead of reusing the first one.
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] response_data = httpUtil.postJsonToServer(url, message.getBytes());
        // A null array means the POST gave no reply to parse; the default element is logged and
        // returned.
        if (null != response_data) {
            result = new XMediaJsonParser().parse(response_data);
            // If the parser returns null this block is skipped, and null reaches the final return.
            if(null != result){
                //redo the request after refreshing the token
                if(!retried && (result.resultCode == 6000 || result.resultCode == 6001 || result.resultCode == 6002)){
                    // Reached only on the first attempt with one of the three codes; getToken
                    // returning 0 is taken as success.
                    int code = APITokenUtils.getInstance().getToken();
                    if(code == 0){
                        // The nested call has retried=true and cannot refresh again, so there are
                        // at most two POSTs: a first reply of 6001, a refresh returning 0 and a
                        // second reply of 6001 give back that second reply unchanged.
                        result = getAppInfo(id, true);
                    }else{
                        // The refresh did not return 0, so the first reply is returned with its
                        // resultCode overwritten by that code; the caller sees the refresh code,
                        // not 6000–6002.
                        result.resultCode = code;
                    }
                }else{
                    // Any other code, or any code on the repeated attempt, is returned exactly as
                    // the parser produced it.
                    return result;
                }
            }
        } else {
            APILogUtil.e(TAG, "get appstore detail info result fail.");
        }
        return result;
    }

    /**
     * Public entry point; it starts with retried=false.
     */
    public ReturnDefaultElement getAppStoreHome(int id) {
        return getAppStoreHome(id, false);
    }

    /**
     * Same flow as getAppInfo, but the int id is sent under menuId and the address comes from
     * getAppStoreHomeAPIAddress.
     */
    private ReturnDefaultElement getAppStoreHome(int id, boolean retried) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getAppStoreHomeAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getAppStoreHomeAPIAddress fail");
            return result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            jSONObject.put("menuId", id);
        } catch (JSONException e1) {
            APILogUtil.e(TAG, "Exception:" + e1.getMessage());
            return result;
        }
        String message = jSONObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] response_data = httpUtil.postJsonToServer(url, message.getBytes());
        if (null != response_data) {
            result = new XMediaJsonParser().parse(response_data);
            if(null != result) {
                //redo the request after refreshing the token
                if(!retried && (result.resultCode == 6000 || result.resultCode == 6001 || result.resultCode == 6002)){
                    int code = APITokenUtils.getInstance().getToken();
                    if(code == 0){
                        // The repeat resends the same id; retried=true makes a second 6000–6002
                        // reply final.
                        result = getAppStoreHome(id, true);
                    }else{
                        result.resultCode = code;
                    }
                }else{
                    return result;
                }
            }
        } else {
            APILogUtil.e(TAG, "get appstore home info result fail.");
        }
        return result;
    }

    public ReturnDefaultElement getDownloadUrl(int id) {
        return getDownloadUrl(id, false);
    }

    /**
     * Sends the same mac and appId body as getAppInfo, but to the download-URL address; the reply
     * still goes through the generic parse(), not a dedicated parser.
     */
    private ReturnDefaultElement getDownloadUrl(int id, boolean retried) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getAppStoreDownloadUrlAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getAppStoreDownloadUrlAPIAddress fail");
            return result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            jSONObject.put("appId", id);
        } catch (JSONException e1) {
            APILogUtil.e(TAG, "Exception:" + e1.getMessage());
            return result;
        }
        String message = jSONObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] response_data = httpUtil.postJsonToServer(url, message.getBytes());
        if (null != response_data) {
            result = new XMediaJsonParser().parse(response_data);
            if(null != result) {
                //redo the request after refreshing the token
                if(!retried && (result.resultCode == 6000 || result.resultCode == 6001 || result.resultCode == 6002)){
                    int code = APITokenUtils.getInstance().getToken();
                    if(code == 0){
                        // One repeat only, with the same id.
                        result = getDownloadUrl(id, true);
                    }else{
                        result.resultCode = code;
                    }
                }else{
                    return result;
                }
            }
        } else {
            APILogUtil.e(TAG, "get appstore download url result fail.");
        }
        return result;
    }

    public ReturnDefaultElement queryAppStoreCategories(int id) {
        return queryAppStoreCategories(id, false);
    }

    /**
     * Here the int id is sent under categoryId; the rest of the flow matches getAppInfo.
     */
    private ReturnDefaultElement queryAppStoreCategories(int id, boolean retried) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getAppStoreCategoriesAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "queryAppCategories fail");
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
            result = new XMediaJsonParser().parse(response_data);
            if(null != result){
                //redo the request after refreshing the token
                if(!retried && (result.resultCode == 6000 || result.resultCode == 6001 || result.resultCode == 6002)){
                    int code = APITokenUtils.getInstance().getToken();
                    if(code == 0){
                        result = queryAppStoreCategories(id, true);
                    }else{
                        result.resultCode = code;
                    }
                }else{
                    return result;
                }
            }
        } else {
            APILogUtil.e(TAG, "get appstore categories result fail.");
        }
        return result;
    }

    public ReturnDefaultElement queryAppStoreList(int categoryId, int index, int count, String param1, String param2) {
        return queryAppStoreList(categoryId, index, count, param1, param2, false);
    }

    /**
     * Paged listing: index and count are sent as page and pageSize, and param1 and param2 as
     * sortType and sortRule, with no range checks here.
     */
    private ReturnDefaultElement queryAppStoreList(int categoryId, int index, int count, String param1, String param2, boolean retried) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getAppStoreListAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "queryAppStoreList fail");
            return result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            jSONObject.put("categoryId", categoryId);
            jSONObject.put("page", index);
            jSONObject.put("pageSize", count);
            // Android's JSONObject.put removes the key when the value is null, so a null param1 or
            // param2 leaves sortType or sortRule out of the body instead of sending a null.
            jSONObject.put("sortType", param1);
            jSONObject.put("sortRule", param2);
        } catch (JSONException e1) {
            APILogUtil.e(TAG, "Exception:" + e1.getMessage());
            return result;
        }
        String message = jSONObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] response_data = httpUtil.postJsonToServer(url, message.getBytes());
        if (null != response_data) {
            result = new XMediaJsonParser().parse(response_data);
            if(null != result){
                //redo the request after refreshing the token
                if(!retried && (result.resultCode == 6000 || result.resultCode == 6001 || result.resultCode == 6002)){
                    int code = APITokenUtils.getInstance().getToken();
                    if(code == 0){
                        // The repeat passes all five arguments unchanged, so a retried page asks
                        // for the same slice.
                        result = queryAppStoreList(categoryId, index, count, param1, param2, true);
                    }else{
                        result.resultCode = code;
                    }
                }else{
                    return result;
                }
            }
        } else {
            APILogUtil.e(TAG, "get appstore list result fail.");
        }
        return result;
    }

    public ReturnDefaultElement queryMenuList(int menuId) {
        return queryMenuList(menuId, false);
    }

    /**
     * Body shape matches getAppStoreHome (mac plus menuId), but it is sent to the menus address.
     */
    private ReturnDefaultElement queryMenuList(int menuId, boolean retried) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getAppStoreMenusAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getAppStoreMenusAPIAddress fail");
            return result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            jSONObject.put("menuId", menuId);
        } catch (JSONException e1) {
            APILogUtil.e(TAG, "Exception:" + e1.getMessage());
            return result;
        }
        String message = jSONObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] response_data = httpUtil.postJsonToServer(url, message.getBytes());
        if (null != response_data) {
            result = new XMediaJsonParser().parse(response_data);
            if(null != result){
                //redo the request after refreshing the token
                if(!retried && (result.resultCode == 6000 || result.resultCode == 6001 || result.resultCode == 6002)){
                    int code = APITokenUtils.getInstance().getToken();
                    if(code == 0){
                        result = queryMenuList(menuId, true);
                    }else{
                        result.resultCode = code;
                    }
                }else{
                    return result;
                }
            }
        } else {
            APILogUtil.e(TAG, "query menu list result fail");
        }
        return result;
    }

    public ReturnDefaultElement search(String key) {
        return search(key, false);
    }

    /**
     * Keyword search; the key is sent as given, with no trimming or length check.
     */
    private ReturnDefaultElement search(String key, boolean retried) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getAppStoreSearchAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getAppStoreSearchAPIAddress fail");
            return result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // A null key is dropped from the body by put, so the request then carries only mac.
            jSONObject.put("keyword", key);
        } catch (JSONException e1) {
            APILogUtil.e(TAG, "Exception:" + e1.getMessage());
            return result;
        }
        String message = jSONObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] response_data = httpUtil.postJsonToServer(url, message.getBytes());
        if (null != response_data) {
            result = new XMediaJsonParser().parse(response_data);
            if(null != result) {
                //redo the request after refreshing the token
                if(!retried && (result.resultCode == 6000 || result.resultCode == 6001 || result.resultCode == 6002)){
                    int code = APITokenUtils.getInstance().getToken();
                    if(code == 0){
                        result = search(key, true);
                    }else{
                        result.resultCode = code;
                    }
                }else{
                    return result;
                }
            }
        } else {
            APILogUtil.e(TAG, "get appstore search result fail.");
        }
        return result;
    }

    public ReturnDefaultElement searchByCategoryId(String key, String categoryId, int index,
            int count) {
        return searchByCategoryId(key, categoryId, index, count, false);
    }

    /**
     * Like queryAppStoreList, index and count become page and pageSize, but categoryId is a String
     * here, so the body carries it as a JSON string rather than a number.
     */
    private ReturnDefaultElement searchByCategoryId(String key, String categoryId, int index,
            int count, boolean retried) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getAppStoreSearchByCategoryIdAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getAppStoreSearchByCategoryIdAPIAddress fail");
            return result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            jSONObject.put("keyword", key);
            // A null categoryId is dropped from the body by put rather than sent as null.
            jSONObject.put("categoryId", categoryId);
            jSONObject.put("page", index);
            jSONObject.put("pageSize", count);
        } catch (JSONException e1) {
            APILogUtil.e(TAG, "Exception:" + e1.getMessage());
            return result;
        }
        String message = jSONObject.toString();
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] response_data = httpUtil.postJsonToServer(url, message.getBytes());
        if (null != response_data) {
            result = new XMediaJsonParser().parse(response_data);
            if(null != result) {
                //redo the request after refreshing the token
                if(!retried && (result.resultCode == 6000 || result.resultCode == 6001 || result.resultCode == 6002)){
                    int code = APITokenUtils.getInstance().getToken();
                    if(code == 0){
                        // The repeat resends keyword, categoryId, page and pageSize unchanged.
                        result = searchByCategoryId(key, categoryId, index, count, true);
                    }else{
                        result.resultCode = code;
                    }
                }else{
                    return result;
                }
            }
        } else {
            APILogUtil.e(TAG, "get appstore search by categoryId result fail.");
        }
        return result;
    }

}
