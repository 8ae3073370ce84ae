/*
 * Sends a set of channel, schedule, reminder and recording requests to a server, each as a JSON
 * POST, and returns the parsed reply as a ReturnDefaultElement. Each public method follows the
 * same path: it looks up its endpoint address, builds a JSON body from its arguments (all but
 * startNpvrAction add the device MAC), posts it with the current user token, and parses the bytes
 * that come back. A reply whose resultCode is 6000, 6001 or 6002 leads to one token refresh and
 * one repeat of the same call. The per-thread RETRYING flag, shared by every method here, limits
 * that to a single repeat. The class has no instance fields, so one object can serve calls from
 * any number of threads.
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
 * Every method blocks until postJsonToServer returns, so callers that must not block should call
 * these methods from a worker thread.
 */
public class XMediaLiveImp {
    private final static String TAG = "XMediaLiveImp";
    /**
     * Set on the current thread while a request is repeated after a token refresh.
     */
    private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();
    /**
     * 获取最热门频道列表
     * @param pageSize 每页频道数
     * @param page 页码
     * @return 频道列表
     */
    public ReturnDefaultElement getMostPopularChannelList(int pageSize, int page) {
        // This default element is returned unchanged whenever a step fails before parsing. A
        // missing address, a JSON error and a null POST reply therefore look the same to the
        // caller; only the log line tells them apart.
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String url = XMediaApiUtil.getMostPopularChannelListAPIAddress();
        // TextUtils.isEmpty treats both null and "" as empty, so an address that cannot be
        // resolved stops the call here, before any body is built or sent.
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getMostPopularChannelListAPIAddress fail");
            return returnElement;
        }
        JSONObject json = new JSONObject();
        try {
            // The MAC is read again on every call, including the repeat after a token refresh, so
            // the repeated body is rebuilt from scratch.
            XMediaAPIManager manage = XMediaAPIManager.newInstance();
            json.put("mac", manage.getDeviceMac());
            json.put("pageSize", pageSize);
            // pageSize and page are sent exactly as given; zero or negative values are not checked
            // here.
            json.put("page", page);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:"+ e.getMessage());
            return returnElement;
        }
        // The token is read once, when the helper is built. A refreshed token therefore only
        // reaches the server through a new XMediaHttpUtil, which is why the retry below runs the
        // whole method again instead of reposting with this helper.
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // getBytes() with no argument uses the platform default charset, which is UTF-8 on
        // Android.
        byte[] result = httpUtil.postJsonToServer(url, json.toString().getBytes());
        // A null reply ends the call with the default element; no token refresh is tried, because
        // there is no resultCode to inspect.
        if (result == null) {
            APILogUtil.e(TAG, "get most popular channel list auth fail");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        // The parsed element replaces the default one, so from here on every field of the result
        // comes from the server reply.
        returnElement = parser.parse(result);
        // Unlike the earlier failures, this path hands the caller null rather than an empty
        // element, so callers must check for null as well as resultCode.
        if (returnElement == null) {
            return returnElement;
        }
        // Only the outermost call on a thread refreshes the token. During the repeat the flag is
        // set, so the nested call returns its own reply without a second refresh. Each outer call
        // thus makes at most two requests and one getToken call.
        if ((returnElement.resultCode == 6000
                || returnElement.resultCode == 6001
                || returnElement.resultCode == 6002) && RETRYING.get() == null) {
            // A return of 0 is taken as a successful refresh and leads to the repeat; any other
            // value ends the call here.
            int newresult = APITokenUtils.getInstance().getToken();
            if (newresult == 0) {
                // The retry is a single recursive call with the same arguments. If the server
                // answers it with one of these codes too, that reply is returned as is.
                RETRYING.set(Boolean.TRUE);
                try {
                    returnElement = this.getMostPopularChannelList(pageSize, page);
                } finally {
                    // The flag is removed in finally so that a throw from the repeat cannot leave
                    // it set. Otherwise later calls on the same thread, such as a reused worker,
                    // would never refresh the token again.
                    RETRYING.remove();
                }
            } else {
                // Example: the server answers 6001 and getToken returns 5. The caller then
                // receives the parsed 6001 reply with resultCode set to 5, so the refresh failure
                // code replaces the server's code.
                returnElement.resultCode = newresult;
            }
        }
        return returnElement;
    }

    /**
     * 获取录像列表
     * @return 录像列表
     */
    public ReturnDefaultElement getNpvrList() {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String url = XMediaApiUtil.getChannelNpvrsAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getChannelNpvrsAPIAddress fail");
            return returnElement;

        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager manage = XMediaAPIManager.newInstance();
            // The body carries only the device MAC; this request takes no arguments.
            json.put("mac", manage.getDeviceMac());
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:"+ e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = httpUtil.postJsonToServer(url, json.toString().getBytes());
        if (result == null) {
            APILogUtil.e(TAG, "get npvrs fail");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
        if (returnElement == null) {
            return returnElement;
        }
        // Same refresh-and-repeat rule as getMostPopularChannelList: one getToken call and at most
        // one repeat per outer call on this thread.
        if ((returnElement.resultCode == 6000
                || returnElement.resultCode == 6001
                || returnElement.resultCode == 6002) && RETRYING.get() == null) {
            int newresult = APITokenUtils.getInstance().getToken();
            if (newresult == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    returnElement = this.getNpvrList();
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The server's 600x code is overwritten by the refresh result, so the caller sees
                // getToken's failure value, not the original code.
                returnElement.resultCode = newresult;
            }
        }
        return returnElement;
    }

    /**
     * 获取直播回看鉴权信息
     * @param scheduleId 节目Id
     * @param day 日期(为空时不传)
     * @return 鉴权结果
     */
    public ReturnDefaultElement getVodScheduleAuth(String scheduleId, String day) {
        // A null or empty day leaves the date field out.
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String url = XMediaApiUtil.getVodScheduleAuthAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getVodScheduleAuthAPIAddress fail");
            return returnElement;

        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager manage = XMediaAPIManager.newInstance();
            json.put("mac", manage.getDeviceMac());
            // With a null scheduleId, JSONObject.put removes the key instead of throwing, so the
            // request then goes out without assetId.
            json.put("assetId", scheduleId);
            if (!TextUtils.isEmpty(day)) {
                json.put("date", day);
            }
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:"+ e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = httpUtil.postJsonToServer(url, json.toString().getBytes());
        if (result == null) {
            APILogUtil.e(TAG, "get VodSchedule auth fail");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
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
                    // The repeat receives the original day, so an empty day is again left out of
                    // the retried body.
                    returnElement = this.getVodScheduleAuth(scheduleId, day);
                } finally {
                    RETRYING.remove();
                }
            } else {
                returnElement.resultCode = newresult;
            }
        }
        return returnElement;
    }

    /**
     * 获取直播回看节目单详情
     * @param scheduleId 节目Id
     * @return 节目单详情
     */
    public ReturnDefaultElement getVodScheduleDetails(String scheduleId) {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String url = XMediaApiUtil.getVodScheduleDetailsAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getVodScheduleDetailsAPIAddress fail");
            return returnElement;

        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager manage = XMediaAPIManager.newInstance();
            json.put("mac", manage.getDeviceMac());
            // As in getVodScheduleAuth, a null scheduleId leaves assetId out of the body rather
            // than failing the call.
            json.put("assetId", scheduleId);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:"+ e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = httpUtil.postJsonToServer(url, json.toString().getBytes());
        if (result == null) {
            APILogUtil.e(TAG, "get VodScheduleDetails fail");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
        if (returnElement == null) {
            return returnElement;
        }
        // On a 600x reply with the flag unset, the token is refreshed and the call repeated once
        // with the same scheduleId.
        if ((returnElement.resultCode == 6000
                || returnElement.resultCode == 6001
                || returnElement.resultCode == 6002) && RETRYING.get() == null) {
            int newresult = APITokenUtils.getInstance().getToken();
            if (newresult == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    returnElement = this.getVodScheduleDetails(scheduleId);
                } finally {
                    RETRYING.remove();
                }
            } else {
                returnElement.resultCode = newresult;
            }
        }
        return returnElement;
    }

    /**
     * 获取直播回看列表
     * @return 回看列表
     */
    public ReturnDefaultElement getVodScheduleList() {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String url = XMediaApiUtil.getVodScheduleAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getVodScheduleAPIAddress fail");
            return returnElement;

        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager manage = XMediaAPIManager.newInstance();
            // Only the device MAC is sent, so the list cannot be filtered or paged from this
            // method.
            json.put("mac", manage.getDeviceMac());
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:"+ e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = httpUtil.postJsonToServer(url, json.toString().getBytes());
        if (result == null) {
            APILogUtil.e(TAG, "get VodSchedule fail");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
        if (returnElement == null) {
            return returnElement;
        }
        // A repeated call that again returns 600x is passed back as is, because the flag blocks a
        // second refresh.
        if ((returnElement.resultCode == 6000
                || returnElement.resultCode == 6001
                || returnElement.resultCode == 6002) && RETRYING.get() == null) {
            int newresult = APITokenUtils.getInstance().getToken();
            if (newresult == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    returnElement = this.getVodScheduleList();
                } finally {
                    RETRYING.remove();
                }
            } else {
                returnElement.resultCode = newresult;
            }
        }
        return returnElement;
    }
    
    /**
     * 得到频道的详细信息
     * @param id 频道Id
     * @return 频道的详细信息
     */
    public ReturnDefaultElement queryChannelDetailsInfo(String id) {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String url = XMediaApiUtil.getChannelDetailsAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getChannelDetailsAPIAddress fail");
            return returnElement;

        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager manage = XMediaAPIManager.newInstance();
            json.put("mac", manage.getDeviceMac());
            // The id argument is sent under the key contentId; a null id drops the key from the
            // body.
            json.put("contentId", id);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:"+ e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = httpUtil.postJsonToServer(url, json.toString().getBytes());
        if (result == null) {
            APILogUtil.e(TAG, "query channel epg list fail");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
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
                    returnElement = this.queryChannelDetailsInfo(id);
                } finally {
                    RETRYING.remove();
                }
            } else {
                returnElement.resultCode = newresult;
            }
        }
        return returnElement;
    }
    
    /**
     * 获取频道的EPG列表
     * @param channelId 频道Id
     * @param scheduleType 节目单类型
     * @param timeOffset 时间偏移
     * @return 频道EPG列表
     */
    public ReturnDefaultElement queryChannelEpgList(String channelId, String scheduleType, int timeOffset) {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String url = XMediaApiUtil.getChannelEPGAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getChannelEPGAPIAddress fail");
            return returnElement;

        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager manage = XMediaAPIManager.newInstance();
            json.put("mac", manage.getDeviceMac());
            json.put("scheduleType", scheduleType);
            json.put("channelId", channelId);
            // timeOffset is sent as given, with no range check here.
            json.put("timeOffset", timeOffset);
            // page and pageSize are fixed at 0 and -1 on every call, so callers of this method
            // cannot page the EPG request.
            json.put("page", 0);
            json.put("pageSize", -1);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:"+ e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = httpUtil.postJsonToServer(url, json.toString().getBytes());
        if (result == null) {
            APILogUtil.e(TAG, "query channel epg list fail");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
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
                    // The repeat sends the same channelId, scheduleType and timeOffset, and again
                    // the fixed page values.
                    returnElement = this.queryChannelEpgList(channelId, scheduleType, timeOffset);
                } finally {
                    RETRYING.remove();
                }
            } else {
                returnElement.resultCode = newresult;
            }
        }
        return returnElement;
    }
    
    /**
     * 根据category获取频道列表
     * @param page 页码
     * @param pageSize 每页频道数
     * @param category 分类id(为空时不传)
     * @return 频道列表
     */
    public ReturnDefaultElement queryChannelList(int page, int pageSize, String category) {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String url = XMediaApiUtil.getChannelAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getChannelAPIAddress fail");
            return returnElement;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager manage = XMediaAPIManager.newInstance();
            json.put("mac", manage.getDeviceMac());
            // Here page comes before pageSize in the parameter list, the reverse of
            // getMostPopularChannelList, so callers must take care with argument order.
            json.put("page", page);
            json.put("pageSize", pageSize);
            // A null or empty category sends no categoryId key at all, rather than an empty value.
            if (!TextUtils.isEmpty(category)) {
                json.put("categoryId", category);
            }
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = httpUtil.postJsonToServer(url, json.toString().getBytes());
        if (result == null) {
            APILogUtil.e(TAG, "get channel list result fail");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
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
                    // The repeat passes the original category, so an empty one is again left out.
                    returnElement = this.queryChannelList(page, pageSize, category);
                } finally {
                    RETRYING.remove();
                }
            } else {
                returnElement.resultCode = newresult;
            }
        }
        return returnElement;
    }
    
    /**
     * 获取直播种类
     * @param page 页码
     * @param pageSize 每页数量
     * @return 分类列表
     */
    public ReturnDefaultElement queryLiveCategory(int page, int pageSize) {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String url = XMediaApiUtil.getLiveCategoryAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getLiveCategoryAPIAddress fail");
            return returnElement;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager manage = XMediaAPIManager.newInstance();
            json.put("mac", manage.getDeviceMac());
            json.put("page", page);
            // page and pageSize are passed through unchecked, as in the other paged requests.
            json.put("pageSize", pageSize);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = httpUtil.postJsonToServer(url, json.toString().getBytes());
        if (result == null) {
            APILogUtil.e(TAG, "get live category result fail");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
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
                    // The recursive call reads the URL, MAC and refreshed token again, then
                    // returns its own parsed reply.
                    returnElement = this.queryLiveCategory(page, pageSize);
                } finally {
                    RETRYING.remove();
                }
            } else {
                returnElement.resultCode = newresult;
            }
        }
        return returnElement;
    }

    /**
     * 设置频道节目提醒记录
     * @param scheduleId 节目id
     * @param action 操作类型
     * @return 返回值
     */

    public ReturnDefaultElement setChannelClock(String scheduleId, String action) {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String url = XMediaApiUtil.getChannelClockAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getChannelClockAPIAddress fail");
            return returnElement;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager manage = XMediaAPIManager.newInstance();
            json.put("mac", manage.getDeviceMac());
            // scheduleId and action are sent as given; this method does not check action against
            // any set of allowed values.
            json.put("scheduleId", scheduleId);
            json.put("action", action);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = httpUtil.postJsonToServer(url, json.toString().getBytes());
        if (result == null) {
            APILogUtil.e(TAG, "set channel clock fail");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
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
                    // A failed refresh leaves this reminder request unsent a second time and
                    // reports getToken's code instead.
                    returnElement = this.setChannelClock(scheduleId, action);
                } finally {
                    RETRYING.remove();
                }
            } else {
                returnElement.resultCode = newresult;
            }
        }
        return returnElement;
    }
    
    /**
     * 录像操作
     * @param id 频道Id
     * @param startTime 开始时间(为空时不传)
     * @param endTime 结束时间(为空时不传)
     * @param actionType 操作类型
     * @param npvrId 录像ID(为空时不传)
     * @return 返回值
     */

    public ReturnDefaultElement startNpvrAction(
            String id, String startTime, String endTime, int actionType, String npvrId) {
        ReturnDefaultElement returnElement = new ReturnDefaultElement();
        String url = XMediaApiUtil.getChannelNpvrAPIAddress();
        if (TextUtils.isEmpty(url)) {
            APILogUtil.e(TAG, "getChannelNpvrAPIAddress fail");
            return returnElement;
        }
        JSONObject json = new JSONObject();
        try {
            // Unlike the other requests here, no device MAC is read or sent; the body holds
            // channelId, the optional fields and action.
            json.put("channelId", id);
            if (!TextUtils.isEmpty(startTime)) {
                json.put("startTime", startTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                json.put("endTime", endTime);
            }
            if (!TextUtils.isEmpty(npvrId)) {
                // The single id string goes under the key npvrIds as a plain string value, not
                // wrapped in a JSON array.
                json.put("npvrIds", npvrId);
            }
            // actionType is written as a JSON number, while the action in setChannelClock is a
            // string.
            json.put("action", actionType);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return returnElement;
        }
        XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] result = httpUtil.postJsonToServer(url, json.toString().getBytes());
        if (result == null) {
            APILogUtil.e(TAG, "start npvr fail");
            return returnElement;
        }
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(result);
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
                    // The repeat sends the same five arguments, so optional fields left out the
                    // first time are left out again.
                    returnElement = this.startNpvrAction(id, startTime, endTime, actionType, npvrId);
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
