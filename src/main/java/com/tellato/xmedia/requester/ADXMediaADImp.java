/*
 * Sends the three advertising requests (device sign initialisation, play report and content
 * query), each as a JSON POST. Every method takes the same path: it fetches the endpoint from
 * ADXMediaApiUtil, builds a JSONObject, posts its bytes through a new ADXMediaHttpUtil and hands
 * the reply to ADXMediaJsonParser.parseADReturn. A failure before parsing returns a freshly
 * constructed ReturnADElement rather than null, so callers get an object either way and must
 * inspect its contents to tell failure from success.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.elements.ReturnADElement;
import com.tellato.xmedia.parser.ADXMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告接口实现类.
 */
public class ADXMediaADImp {
    private static final String TAG = "XMediaADImp";

    /**
     * 获取设备签名. 初始化接口
     */
    public ReturnADElement initADApi() {
        ReturnADElement fail = new ReturnADElement();
        String address = ADXMediaApiUtil.getADDeviceSignAPIAddress();

        if (TextUtils.isEmpty(address)) {
            ADAPILogUtil.e(TAG, "getADDeviceSignAPIAddress fail");
            return fail;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // Sends whatever setDeviceMac last stored in ADXMediaApiUtil, which is an empty string
            // if it was never called, so the MAC has to be set before this call.
            jsonObject.put("mac", ADXMediaApiUtil.getDeviceMac());
        } catch (JSONException e) {
            ADAPILogUtil.e(TAG, "Exception:" + e.getMessage());
            return fail;
        }
        String param = jsonObject.toString();

        ADXMediaHttpUtil request = new ADXMediaHttpUtil();
        // getBytes() encodes the body with the platform default charset.
        byte[] bt_results = request.postJsonToServer(address, param.getBytes());
        // A null reply from postJsonToServer is logged and mapped to the empty element instead of
        // being parsed.
        if (bt_results == null) {
            ADAPILogUtil.e(TAG, "init ad api fail.");
            return fail;
        }
        ADXMediaJsonParser parser = new ADXMediaJsonParser();
        ReturnADElement element = parser.parseADReturn(bt_results);
        return element;
    }

    /**
     * 投放广告上报. 上报播放结果.
     * 
     * @param adId 广告ID
     * @param materialId 广告素材ID
     * @param scheduleId 广告计划ID
     * @param duration 投放时长
     * @param result 投放结果
     * @param contentId 内容ID
     * @param contentName 内容名称
     * @param contentType 内容类型
     * @param token token
     * @return ReturnADElement 广告返回对象
     */
    public ReturnADElement postAdPlayRecord(String adId, int materialId, String scheduleId,
            String duration, String result, String contentId, String contentName,
            String contentType, String token) {
        ReturnADElement fail = new ReturnADElement();

        String address = ADXMediaApiUtil.getADPlayResultAPIAddress();

        if (TextUtils.isEmpty(address)) {
            ADAPILogUtil.e(TAG, "getADPlayResultAPIAddress fail");
            return fail;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // Required keys are put unconditionally. With Android's JSONObject a null value
            // removes the key, so a null adId, scheduleId, result or token is simply left out of
            // the body.
            jsonObject.put("adId", adId);
            jsonObject.put("materialId", materialId);
            jsonObject.put("scheduleId", scheduleId);
            // Optional fields are added only when non-empty, so an empty string and null both
            // leave the key out.
            if (!TextUtils.isEmpty(duration)) {
                jsonObject.put("duration", duration);
            }
            jsonObject.put("result", result);
            if (!TextUtils.isEmpty(contentId)) {
                jsonObject.put("contentId", contentId);
            }
            if (!TextUtils.isEmpty(contentName)) {
                jsonObject.put("contentName", contentName);
            }
            if (!TextUtils.isEmpty(contentType)) {
                jsonObject.put("contentType", contentType);
            }
            jsonObject.put("token", token);
        } catch (JSONException e) {
            ADAPILogUtil.e(TAG, "Exception:" + e.getMessage());
            return fail;
        }
        String param = jsonObject.toString();

        ADXMediaHttpUtil request = new ADXMediaHttpUtil();
        byte[] bt_results = request.postJsonToServer(address, param.getBytes());
        if (bt_results == null) {
            ADAPILogUtil.e(TAG, "post ad play result fail.");
            return fail;
        }

        ADXMediaJsonParser parser = new ADXMediaJsonParser();
        ReturnADElement element = parser.parseADReturn(bt_results);
        return element;
    }

    /**
     * 获取广告内容. 查询指定位置的广告内容
     * 
     * @param adsense 广告位置
     * @return ReturnADElement 广告返回对象
     */
    public ReturnADElement queryAdsByAdsense(String adsense) {
        ReturnADElement fail = new ReturnADElement();

        String address = ADXMediaApiUtil.getADContentsAPIAddress();

        if (TextUtils.isEmpty(address)) {
            ADAPILogUtil.e(TAG, "getADContentsAPIAddress fail");
            return fail;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The body holds one field, for example {"adsense":"home"} for a position named home.
            jsonObject.put("adsense", adsense);
        } catch (JSONException e) {
            ADAPILogUtil.e(TAG, "Exception:" + e.getMessage());
            return fail;
        }
        String param = jsonObject.toString();

        ADXMediaHttpUtil request = new ADXMediaHttpUtil();
        byte[] bt_results = request.postJsonToServer(address, param.getBytes());
        if (bt_results == null) {
            ADAPILogUtil.e(TAG, "query ad contents fail.");
            return fail;
        }

        ADXMediaJsonParser parser = new ADXMediaJsonParser();
        // The parser's result is returned as it comes, so unlike the failure paths above it is
        // whatever parseADReturn yields for the reply.
        ReturnADElement element = parser.parseADReturn(bt_results);
        return element;
    }
}
