/*
 * Fetches picture categories and picture lists from the server for a category id. Each public
 * method hands off to a private twin that takes a retry flag. The twin builds a JSON body of the
 * device MAC and the category id, posts it with the current user token, and parses the reply into
 * a ReturnPictureElement. When the reply carries result code 6000, 6001 or 6002, the twin
 * refreshes the token through APITokenUtils and calls itself once with retry set to false, so one
 * public call sends at most two requests.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnPictureElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片推荐相关实现类.
 */
public class XMediaPictureImp {
    private static final String TAG = "XMediaPictureImp";

    /**
     * 查询图片分类列表数据.
     *
     * @param result 图片分类id
     * @return 图片分类列表信息
     */
    public ReturnPictureElement queryPictureCategories(String result) {
        // Passing true allows one token refresh and one repeated request. The private overload
        // clears the flag on the repeat.
        return queryPictureCategories(result, true);
    }

    private ReturnPictureElement queryPictureCategories(String result, boolean retry) {
        // This fresh element is returned unchanged on every early exit: an empty address, a JSON
        // error or no response bytes. Those paths therefore give the caller an element rather than
        // null.
        ReturnPictureElement returnElement = new ReturnPictureElement();
        String categoryUrl = XMediaApiUtil.getPictureCategoriesAPIAddress();
        if (TextUtils.isEmpty(categoryUrl)) {
            APILogUtil.e(TAG, "getPictureCategoriesAPIAddress fail");
            return returnElement;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            object.put("categoryId", result);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        // The user token is read on each call, so the repeated request after a refresh reads it
        // again instead of reusing the first request's value.
        XMediaHttpUtil util = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] resultData = util.postJsonToServer(categoryUrl, object.toString().getBytes());
        if (null == resultData) {
            APILogUtil.e(TAG, "query picture categories fail");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parsePictureReturn(resultData);
        // The parser's result is passed on as it is, so a null from parsePictureReturn reaches the
        // caller as null.
        if (returnElement == null) {
            return returnElement;
        }
        //token过期配置
        if ((returnElement.resultCode == 6000)
                || (returnElement.resultCode == 6001)
                || (returnElement.resultCode == 6002)) {
            // Only the repeated call has retry set to false, and this check ends the recursion
            // there.
            if (!retry) {
                return returnElement;
            }
            int error = APITokenUtils.getInstance().getToken();
            // 0 means the refresh succeeded. The retry is a whole new request made once; if the
            // server still answers with one of these codes, that answer is returned.
            if (error == 0) {
                return queryPictureCategories(result, false);
            } else {
                // When the refresh fails, its nonzero result replaces the server's code. For
                // example, a server reply of 6001 with getToken returning 5 gives the caller
                // resultCode 5.
                returnElement.resultCode = error;
            }
        }
        return returnElement;
    }

    /**
     * 请求图片列表.
     *
     * @param result 图片分类id
     * @return 图片列表信息
     */
    public ReturnPictureElement queryPictures(String result) {
        return queryPictures(result, true);
    }

    /**
     * Follows the same steps as the category query, including the single token retry. Only the
     * address and the log text differ.
     */
    private ReturnPictureElement queryPictures(String result, boolean retry) {
        ReturnPictureElement returnElement;
        returnElement = new ReturnPictureElement();
        String areaListUrl = XMediaApiUtil.getPicturesAPIAddress();
        if (TextUtils.isEmpty(areaListUrl)) {
            APILogUtil.e(TAG, "getPicturesAPIAddress fail");
            return returnElement;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            object.put("categoryId", result);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil util = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] resultData = util
                .postJsonToServer(areaListUrl, object.toString().getBytes());
        if (null == resultData) {
            APILogUtil.e(TAG, "query picture list fail");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parsePictureReturn(resultData);
        if (returnElement == null) {
            return returnElement;
        }
        //token过期配置
        if ((returnElement.resultCode == 6000)
                || (returnElement.resultCode == 6001)
                || (returnElement.resultCode == 6002)) {
            if (!retry) {
                return returnElement;
            }
            int error = APITokenUtils.getInstance().getToken();
            if (error == 0) {
                // Same retry rule as queryPictureCategories: repeat once, only after getToken returns 0.
                return queryPictures(result, false);
            } else {
                returnElement.resultCode = error;
            }
        }
        return returnElement;
    }

}
