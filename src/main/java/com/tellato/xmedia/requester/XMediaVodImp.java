/*
 * Sends catalogue, recommendation, search, playback-record and rating requests to a remote
 * JSON-over-HTTP service, with one public method per endpoint, and each method returns a
 * ReturnDefaultElement. All methods follow the same path. They look up an endpoint address from
 * XMediaApiUtil, build a JSON body whose first field is the device MAC, and POST it through a new
 * XMediaHttpUtil that carries the current user token. The response bytes then go to
 * XMediaJsonParser. A parsed result code of 6000, 6001 or 6002 calls APITokenUtils.getToken(), and
 * when that returns 0 the same method runs once more with the same arguments. The static RETRYING
 * flag is the only mutable state the methods share, and it stops that repeat from repeating again,
 * so calls need no particular order.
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
 * Description：媒资浏览实现类！<br>
 */
public class XMediaVodImp {
    /**
     * Log tag for every APILogUtil.e call in this class, so failures from all these endpoints are
     * grouped under one name.
     */
    private static final String TAG = "XMediaVodImp";

    /**
     * Set on the current thread while a request is repeated after a token refresh.
     */
    private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

    /**
     * Nothing to initialise: the HTTP helper, JSON body and parser are all created inside each
     * call, so one instance can serve any number of requests.
     */
    public XMediaVodImp() {
    }


    /**
     * 父子目录列表查询
     *
     * @param menuId              int 栏目编号
     * @param language            String 语言
     * @param type                String 类型
     * @param isRequiredChildNode boolean 判断节点下有无子节点时传否，需要子节点时传：true：需要
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement queryMenuList(int menuId, String language, String type,
                                              boolean isRequiredChildNode) {
        // The same default object comes back from each of the three early exits below (no address,
        // JSON error, no response), and only the logged message says which one happened.
        ReturnDefaultElement result = new ReturnDefaultElement();
        // The address is looked up on every call, so the repeat after a token refresh reads it
        // again too.
        String apiUrl = XMediaApiUtil.getHomeMenuAPIAddress();
        // TextUtils.isEmpty is true for both null and "", so either one stops the request before
        // any network work.
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getHomeMenuAPIAddress fail");
            return result;
        }

        // Request body. For menuId 5, language "en", type "x" and true, it holds mac, menuId 5,
        // language "en", type "x" and isRequiredChildNode true.
        JSONObject ctime = new JSONObject();
        try {
            // The MAC is read through XMediaAPIManager.newInstance() on each call, not stored in
            // this object.
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            ctime.put("menuId", menuId);
            ctime.put("language", language);
            ctime.put("type", type);
            // The boolean goes into the JSON as a literal true or false, not as a string.
            ctime.put("isRequiredChildNode", isRequiredChildNode);
        } catch (JSONException e) {
            // Any JSONException ends the request before anything is sent, and the caller gets the
            // default result.
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        // The token is read when the helper is built, so the repeat builds its own helper and uses
        // whatever getUserToken() returns at that moment.
        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // String.getBytes() without an argument encodes with the platform default charset. The raw
        // bytes are POSTed, and the returned array is treated as the response body.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        // Null is the only failure checked here; an empty array still goes on to the parser.
        if (content == null) {
            APILogUtil.e(TAG, "query menu list result fail");
            return result;
        }

        // The parsed object replaces the default, so from here on the caller sees the fields the
        // parser filled in.
        result = new XMediaJsonParser().parse(content);
        // A null parse result goes straight back to the caller, while the earlier failures return
        // a non-null default, so callers must handle both.
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // 6000, 6001 and 6002 are the only codes treated as a token problem. When getToken()
            // returns 0, the whole method runs once more with the same arguments. If that repeat
            // also gets one of these codes, its result is returned as is.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            // Zero is the only getToken() value that leads to a repeat; any other value goes into
            // resultCode in the else branch.
            if (apiTokenCode == 0) {
                // The flag is a static ThreadLocal, so it marks only the current thread. The
                // nested call sees it and skips the token branch, while other threads and
                // instances can still do their own refresh and repeat at the same time.
                RETRYING.set(Boolean.TRUE);
                try {
                    // The recursion rebuilds the address, MAC, body and HTTP helper. Example: the
                    // first call parses to 6002 and getToken() gives 0; whatever the repeat
                    // returns, even null, is what this call returns.
                    return queryMenuList(menuId, language, type, isRequiredChildNode);
                } finally {
                    // Removed in finally so the flag is cleared even if the repeat throws. If it
                    // stayed set, every later call on a reused thread would skip token handling.
                    RETRYING.remove();
                }
            } else {
                // Example: a 6000 result with getToken() returning 3 reaches the caller with
                // resultCode 3, so the server's code is replaced by the token outcome.
                result.resultCode = apiTokenCode;
            }
        }
        // Reached when the code is outside 6000–6002, when this call is itself the repeat, or
        // after the else branch changed the code.
        return result;
    }

    /**
     * 首页栏目推荐列表查询
     *
     * @param menuId int 首页栏目编号
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement queryMenuRecommends(int menuId) {
        // Same request flow as queryMenuList, but the body holds only mac and menuId.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getHomeMenuRecommendAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getHomeMenuRecommendAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // menuId is an int here, so it is written as a JSON number; for 12 the body holds
            // "menuId":12.
            ctime.put("menuId", menuId);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // One POST per attempt, and at most two per outer call, because the nested repeat cannot
        // start a third.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "query menu recommend list result fail");
            return result;
        }

        // The parser result is kept even when its code signals an error; only the three token
        // codes are acted on below.
        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check only runs on a parsed, non-null result, since a null parse already
            // returned above.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat sends the same menuId; only the token and anything re-read from
                    // XMediaAPIManager can differ.
                    return queryMenuRecommends(menuId);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // When getToken() is non-zero there is no repeat, and the caller gets the first
                // response with its code replaced.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /**
     * 菜单点击记录上报
     *
     * @param menuId String 菜单编号
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement addMenuClickRecord(String menuId) {
        // Records a menu click through the same POST-and-parse path, so the caller judges success
        // from resultCode like any query.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getMenuClickRecordAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getMenuClickRecordAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // Unlike the two methods above, menuId is a String here, so it goes in quoted; "7" is
            // sent as "menuId":"7", not 7.
            ctime.put("menuId", menuId);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // The click record is sent once, plus once more only after a successful token refresh.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "add menu click record result fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // getToken() runs here synchronously on the caller's thread, before any repeat.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat posts the same click again, so a successful token refresh can
                    // mean two click requests reach the server for one user action.
                    return addMenuClickRecord(menuId);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The click result then carries the token code rather than the server's.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /**
     * 媒资类目查询
     *
     * @param mediaType  String 媒资类型
     * @param categoryId String 类目id：若该参数传0，表示查询顶级类目
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement queryCategoryList(String mediaType, String categoryId) {
        // Same flow, with a body of mac, mediaType and categoryId.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getCategoryListAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getCategoryListAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            ctime.put("mediaType", mediaType);
            // Both values are Strings passed through as given. A null makes Android's
            // JSONObject.put drop that key, so the body then leaves the field out instead of
            // sending JSON null.
            ctime.put("categoryId", categoryId);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // On a null response the default object comes back, after "query category list fail" is
        // logged.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "query category list fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat sends the same mediaType and categoryId.
                    return queryCategoryList(mediaType, categoryId);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the first response with the token code in place of the
                // server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /***
     * 类目下的内容节目列表查询
     *
     * @param pageSize   int max(列表长度，默认10)
     * @param page       int 默认从1开始
     * @param mediaType  String 媒资类型
     * @param categoryId String 类目id：若该参数传0，表示查询顶级类目
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement queryCategoryContentList(int pageSize, int page, String mediaType,
                                                         String categoryId) {
        // Paged query: the body holds mac, pageSize, page, mediaType and categoryId.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getCategoryContentListAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getCategoryContentListAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // The page values are sent as given, with no default or range check here. For example,
            // pageSize 0 and page 0 reach the server unchanged, so any defaulting happens on the
            // server side.
            ctime.put("pageSize", pageSize);
            ctime.put("page", page);
            ctime.put("mediaType", mediaType);
            ctime.put("categoryId", categoryId);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A single POST per attempt; there is no other retry besides the token repeat below.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "query category content list fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The arguments are passed back in their declared order (pageSize, page,
                    // mediaType, categoryId), so the repeat asks for the same page.
                    return queryCategoryContentList(pageSize, page, mediaType, categoryId);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // There is no repeat when the token call fails, so the page data in the first
                // response still comes back, with the code replaced.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /***
     * 随机推荐内容列表查询
     *
     * @param pageSize   int max(列表长度，默认10)
     * @param page       int 默认从1开始
     * @param categoryId String 类目id
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement queryRandomContentList(int pageSize, int page, String categoryId) {
        // Paged query with a body of mac, pageSize, page and categoryId; it has no mediaType,
        // unlike the category content query.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getRandomeContentListAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getRandomeContentListAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            ctime.put("pageSize", pageSize);
            ctime.put("page", page);
            // A null categoryId is dropped from the body by JSONObject.put instead of being sent.
            ctime.put("categoryId", categoryId);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs "query http list fail" and returns the default result.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "query http list fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat asks for the same page and page size again.
                    return queryRandomContentList(pageSize, page, categoryId);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The non-zero token value replaces the server's code in the result the caller
                // gets.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /***
     * 单个类目的推荐列表查询
     *
     * @param positionId String 类目id
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement queryRecommendListByCategoryID(String positionId) {
        // Same flow; the body holds only mac and the single id argument.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getRecommendByPositionIDAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getRecommendByPositionIDAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // Whatever the method name says, the value is sent under the key positionId.
            ctime.put("positionId", positionId);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // Only a null return counts as a network failure here.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "query recommend list fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat sends the same positionId.
                    return queryRecommendListByCategoryID(positionId);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /***
     * 相似内容列表
     *
     * @param contentId String 当前播放内容id
     * @param pageSize  int max(列表长度，默认10)
     * @param page      int 默认从1开始
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement querySimilarContentList(String contentId, int pageSize, int page) {
        // Paged query keyed by a content id: the body holds mac, contentId, pageSize and page.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getRecommendSimilarAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getRecommendSimilarAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // contentId is sent unchanged; a null leaves the key out of the body.
            ctime.put("contentId", contentId);
            ctime.put("pageSize", pageSize);
            ctime.put("page", page);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // One POST per attempt, sent with the token read just above.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "query similar content list fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat keeps the original argument order (contentId, pageSize, page).
                    return querySimilarContentList(contentId, pageSize, page);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }


    /***
     * 业务专题列表查询
     *
     * @param pageSize  int max(列表长度，默认10)
     * @param page      int 默认从1开始
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement querySpecialList(int pageSize, int page) {
        // Paged query whose body holds only mac, pageSize and page.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getSpecialListAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getSpecialListAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // Both ints are written as JSON numbers, as given; page 1 with pageSize 10 gives
            // "pageSize":10 and "page":1.
            ctime.put("pageSize", pageSize);
            ctime.put("page", page);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs "query special list result fail" and returns the default.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "query special list result fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // With only two int arguments, the repeat's body is identical apart from the
                    // MAC lookup.
                    return querySpecialList(pageSize, page);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /***
     * 业务专题内容详情
     *
     * @param pageSize  int max(列表长度，默认10)
     * @param page      int 默认从1开始
     * @param specialId String 专题id
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement querySpecialDetail(int pageSize, int page, String specialId) {
        // Paged query for one item: the body holds mac, pageSize, page and specialId.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getSpecialDetailAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getSpecialDetailAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            ctime.put("pageSize", pageSize);
            ctime.put("page", page);
            // specialId is the only String in this body; a null leaves it out.
            ctime.put("specialId", specialId);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // Only a null return from the POST counts as a failure here.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "query special content result fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat asks for the same page of the same specialId.
                    return querySpecialDetail(pageSize, page, specialId);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }



    /***
     * 查询节目单是否已预约
     *
     * @param assetId  String 节目id
     * @param type  String 请求播放节目单的业务类型
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement isPlaylistReservation(String assetId, String type) {
        // Same flow; the body holds mac, type and assetId.
        ReturnDefaultElement result = new ReturnDefaultElement();
        // The address does not depend on type, but type is added to the failure log just below to
        // help trace which call failed.
        String apiUrl = XMediaApiUtil.getIsPlaylistReservationAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getIsPlaylistReservationAPIAddress fail " + type);
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // type is put before assetId; both are Strings, and a null one is left out of the
            // body.
            ctime.put("type", type);
            ctime.put("assetId", assetId);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs "get isPlaylistReservation fail" and returns the default.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "get isPlaylistReservation fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat passes assetId first, matching the parameter order, not the order
                    // the keys are put in.
                    return isPlaylistReservation(assetId, type);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }


    /***
     * 设置节目单回看时间段
     *
     * @param type  String 请求播放节目单的业务类型
     * @param assetId  String 节目id
     * @param reservationTime String 订阅存片后在此时间段内可回看
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement setPlayListReservationTime(String type, String assetId,
                                                           String reservationTime) {
        // Same flow; the body holds mac, type, assetId and reservationTime.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getPlayListReserveTimeAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getPlayListReserveTimeAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            ctime.put("type", type);
            ctime.put("assetId", assetId);
            // reservationTime is sent exactly as given; this method does not parse or check its
            // format.
            ctime.put("reservationTime", reservationTime);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs "set play list time result fail" and returns the default.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "set play list time result fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat sends the same three values again.
                    return setPlayListReservationTime(type, assetId, reservationTime);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /**
     * 查询回看/直播内容
     *
     * @param type      String 请求播放节目单的业务类型
     * @param pageSize  int max(列表长度，默认10)
     * @param page      int 默认从1开始
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement queryPlayContentList(String type, int pageSize, int page) {
        // Paged query; the body holds mac, pageSize, page and type.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getPlayListContentAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getPlayListContentAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            ctime.put("pageSize", pageSize);
            ctime.put("page", page);
            // type is added after the paging fields, while the parameter list has it first; the
            // key names, not their order, carry the meaning.
            ctime.put("type", type);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A single POST per attempt.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "get play list content result fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat passes type first, matching the signature.
                    return queryPlayContentList(type, pageSize, page);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /**
     * 内容记录(设置存片上报/取消存片上报)
     *
     * @param type    String 播放方式
     * @param assetId String 节目id
     * @param action  String 操作
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement setPlaylistRecord(String type, String assetId, String action) {
        // Same flow; the body holds mac, type, assetId and action.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getPlayListRecordAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            // type is logged with the failure, although the address lookup does not use it.
            APILogUtil.e(TAG, "getPlayListRecordAPIAddress fail " + type);
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            ctime.put("type", type);
            ctime.put("assetId", assetId);
            // action is passed through as given, so both the set and the cancel case come down to
            // the value the caller picks.
            ctime.put("action", action);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs "set play list record fail" and returns the default.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "set play list record fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat sends the same record request a second time after a successful
                    // refresh.
                    return setPlaylistRecord(type, assetId, action);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }






    /***
     * 播放内容详情查询
     *
     * @param contentId String 内容id，必选参数
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement queryContentDetailInfo(String contentId) {
        // Same flow with the smallest body that takes an argument: mac and contentId.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getContentDetailAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getContentDetailAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // contentId is sent as given; there is no check here that it is present, so a null
            // simply leaves the key out.
            ctime.put("contentId", contentId);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs "query content detail info fail" and returns the default.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "query content detail info fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat sends the same contentId.
                    return queryContentDetailInfo(contentId);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /**
     * 用户浏览记录新增
     *
     * @param contentId String 内容id，必选参数
     * @param type      String 节目类型
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement addBrowsingHistory(String contentId, String type) {
        // Here type picks the endpoint and is not sent in the body; the body holds mac, contentId
        // and terminalType.
        ReturnDefaultElement result = new ReturnDefaultElement();
        // The address depends on type, so an empty result here can mean the type has no mapped
        // address; the type is logged to show which.
        String apiUrl = XMediaApiUtil.getAddBrowsingHistoryAPIAddress(type);
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getAddBrowsingHistoryAPIAddress fail " + type);
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            ctime.put("contentId", contentId);
            // terminalType comes from XMediaAPIManager's getDeviceType() and is read on each call,
            // like the MAC.
            ctime.put("terminalType", XMediaAPIManager.newInstance().getDeviceType());
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs "add browsing history fail" and returns the default.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "add browsing history fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat passes the same type, so it goes to the same address.
                    return addBrowsingHistory(contentId, type);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /***
     * 用户浏览记录查询
     *
     * @param type      String 节目类型
     * @param pageSize  int max(列表长度，默认10)
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement queryBrowsingHistory(String type, int pageSize) {
        // The type argument also picks the endpoint here; the body holds only mac and pageSize.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getBrowsingHistoryAPIAddress(type);
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getBrowsingHistoryAPIAddress fail " + type);
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // There is no page field, unlike the other paged queries, so only the size of the
            // returned list can be asked for.
            ctime.put("pageSize", pageSize);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs "query browsing history fail" and returns the default.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "query browsing history fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat uses the same type and therefore the same address.
                    return queryBrowsingHistory(type, pageSize);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /**
     * 剧集列表详情
     *
     * @param seasonsAssetId 媒资剧集id，必选参数
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement queryDetailSeasons(String seasonsAssetId) {
        // Same flow; the body holds mac and seasonsAssetId.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getDetailSeasonsAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getDetailSeasonsAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // The id is sent as given; a null leaves the key out rather than sending JSON null.
            ctime.put("seasonsAssetId", seasonsAssetId);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs "set Detail Seasons result fail" and returns the default.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "set Detail Seasons result fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat sends the same seasonsAssetId.
                    return queryDetailSeasons(seasonsAssetId);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /**
     * 单集(节目)评分
     *
     * @param rate      评分
     * @param contentId 单集媒资id，必选
     * @param type      请求评分内容的业务类型
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement rate(String rate, String contentId, String type) {
        // Same flow; the body holds mac, type, contentId and rate.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getRateAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getRateAPIAddress fail " + type);
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            ctime.put("type", type);
            ctime.put("contentId", contentId);
            // The rating is a String and goes in quoted exactly as given, with no numeric check;
            // "4" is sent as "rate":"4".
            ctime.put("rate", rate);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs "rate fail" and returns the default.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "rate fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // Java keeps method and variable names apart, so rate(...) calls this method
                    // again while the first argument is the String parameter.
                    return rate(rate, contentId, type);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }


    /**
     * 根据筛选条件(类目ID,标签ID)查询内容
     *
     * @param categoryIds String 类目ID,可选参数
     * @param labelIds    String 标签ID
     * @param page        int 默认从1开始
     * @param pageSize    int max(列表长度，默认10)
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement getFilterContents(String categoryIds, String labelIds,
                                                  int page,
                                                  int pageSize) {
        // Paged filter query; the body holds mac, categoryIds, labelIds, page and pageSize.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getFilterContentsAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getFilterContentsAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            ctime.put("categoryIds", categoryIds);
            // Each id String is sent as a single value, with no splitting or joining done here.
            ctime.put("labelIds", labelIds);
            ctime.put("page", page);
            // page comes before pageSize in this signature, the reverse of most methods above, so
            // callers must pass them in this order.
            ctime.put("pageSize", pageSize);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "get http result fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat keeps this method's own argument order (page, then pageSize).
                    return getFilterContents(categoryIds, labelIds, page, pageSize);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /**
     * 筛选条件分组查询
     *
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement getFilterGroup() {
        // Takes no arguments; the body holds only the device MAC.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getFilterGroupAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getFilterGroupAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            // The MAC is the whole request body, so the server can only tell callers apart by
            // device and token.
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs the generic "get http result fail", the same message
        // getFilterContents uses.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "get http result fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // With no arguments, the repeat is the same request sent again with the token
                    // current at that time.
                    return getFilterGroup();
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /**
     * 搜索内容
     *
     * @param mediaType  String 媒资类型
     * @param categoryId String 类目id
     * @param keyword    String 搜索关键字
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement searchContentByKeyword(String mediaType,
                                                       String categoryId, String keyword) {
        // Same flow; the body holds mac, mediaType, categoryId and keyword.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getSearchContentByKeywordAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getSearchContentAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            ctime.put("mediaType", mediaType);
            ctime.put("categoryId", categoryId);
            // The keyword is sent as given; JSONObject escapes quotes and control characters when
            // the body is turned into a string.
            ctime.put("keyword", keyword);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs "search content by keyword fail" and returns the default.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "search content by keyword fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat runs the same search again.
                    return searchContentByKeyword(mediaType, categoryId, keyword);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /**
     * 搜索内容
     *
     * @param label 标签编码
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement searchContentByLabel(String label) {
        // Same flow; the body holds mac and label.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getSearchContentByLabelAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getSearchContentByLabelAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // label is sent as given; a null drops the key.
            ctime.put("label", label);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs "search content by label fail" and returns the default.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "search content by label fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat sends the same label.
                    return searchContentByLabel(label);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }

    /**
     * 搜索内容
     *
     * @param starName 明星名称
     * @return ReturnDefaultElement
     */
    public ReturnDefaultElement searchContentByStar(String starName) {
        // Same flow; the body holds mac and starName.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String apiUrl = XMediaApiUtil.getSearchContentByStarAPIAddress();
        if (TextUtils.isEmpty(apiUrl)) {
            APILogUtil.e(TAG, "getSearchContentByStarAPIAddress fail");
            return result;
        }

        JSONObject ctime = new JSONObject();
        try {
            ctime.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // starName is sent as given, with no trimming or case change here.
            ctime.put("starName", starName);
        } catch (JSONException e) {
            APILogUtil.e(TAG, "Exception:" + e.getMessage());
            return result;
        }

        XMediaHttpUtil mHttpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // A null response logs "search content by star fail" and returns the default.
        byte[] content = mHttpUtil.postJsonToServer(apiUrl, ctime.toString().getBytes());
        if (content == null) {
            APILogUtil.e(TAG, "search content by star fail");
            return result;
        }

        result = new XMediaJsonParser().parse(content);
        if (result == null) {
            return result;
        }

        // token失效处理
        if ((result.resultCode == 6000
                || result.resultCode == 6001
                || result.resultCode == 6002) && RETRYING.get() == null) {
            // The token check follows the same rule as in queryMenuList.
            int apiTokenCode = APITokenUtils.getInstance().getToken();
            if (apiTokenCode == 0) {
                RETRYING.set(Boolean.TRUE);
                try {
                    // The repeat sends the same starName.
                    return searchContentByStar(starName);
                } finally {
                    RETRYING.remove();
                }
            } else {
                // The caller receives the token code in place of the server's code.
                result.resultCode = apiTokenCode;
            }
        }
        return result;
    }


}
