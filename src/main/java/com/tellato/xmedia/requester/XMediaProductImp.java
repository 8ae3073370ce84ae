/*
 * Wraps each product, order, redeem-code and payment request to the server in its own method, and
 * every method follows the same path. It reads the endpoint URL from XMediaApiUtil and builds a
 * JSON body, which usually holds the device MAC from XMediaAPIManager plus the call's arguments.
 * It then POSTs the body through XMediaHttpUtil under the current user token and parses the reply
 * bytes with XMediaJsonParser into a ReturnDefaultElement. A reply code of 6000, 6001 or 6002
 * makes the method ask APITokenUtils for a token and, when that returns 0, repeat the whole
 * request by calling itself. The only state shared between calls is the per-thread RETRYING flag,
 * which most methods use to allow a single repeat; the payment and permission methods repeat
 * without consulting it.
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
 * Instances hold no fields, so nothing carries over from one call to the next. Each method creates
 * its own JSON body, HTTP helper and parser, and the only retry state lives in the static
 * per-thread RETRYING flag.
 */
public class XMediaProductImp {

    /**
     * Log tag passed to APILogUtil.e for each failure this class logs: a missing URL, a JSON error
     * or a null reply buffer.
     */
    private static final String TAG = "XMediaPayImp" ;

    /**
     * Set on the current thread while a request is repeated after a token refresh.
     */
    private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

    /**
     * Posts mac and productId (under the key platform) to the endpoint from
     * getProductAPIAddress(1). It returns the parsed reply; a fresh default element when the URL
     * is empty, JSON building fails or no reply bytes arrive; or null when the parser gives null.
     */
    public ReturnDefaultElement queryProductList(String productId) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url =  XMediaApiUtil.getProductAPIAddress(1);
        String state;
        // TextUtils.isEmpty treats both null and "" as missing, so either one ends the call before
        // any network work, leaving only a log line and the untouched default element.
        if (TextUtils.isEmpty(url)) {
            state = "getProductAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            // The manager is fetched here only to read the device MAC that goes into every body
            // except the VOD list request.
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            json.put("platform",  productId);
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        // The token is read again on every call, including the repeat after a refresh. That is the
        // point where a token stored by APITokenUtils.getToken would reach the second request.
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        // A null buffer is taken as a failed exchange and goes to the else branch. Any non-null
        // buffer, even an empty one, is handed to the parser.
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            // A fresh parser per reply means no parsing state is shared between the first pass and
            // the repeat.
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            // A null parse result is passed straight back, so callers must check for null as well
            // as for the default element.
            if(state1 == null) {
                return  state1;
            }
            // Only these three codes lead to a token refresh, and only when RETRYING is unset on
            // this thread, that is, on the first pass of this call.
            if ((state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) && RETRYING.get() == null) {
                // A return of 0 leads to the repeat below. Any other value replaces resultCode so
                // the caller sees the refresh outcome: for example, a reply of 6001 followed by
                // getToken returning 5 makes this method return the parsed element with resultCode
                // 5.
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    // The retry is a full new request built from scratch. It is made once: a
                    // 600x reply to the repeated request is returned as is.
                    RETRYING.set(Boolean.TRUE);
                    // Trace: the first pass gets 6000, the refresh returns 0 and the flag is set.
                    // The nested pass gets 6000 again, skips this block because the flag is set,
                    // and returns its own element still holding 6000. The finally clause then
                    // removes the flag and the outer call returns that element.
                    try {
                        return queryProductList(productId);
                    } finally {
                        // Removing the flag in finally, whether the nested call returns or throws,
                        // means later calls on a reused thread start unguarded and may refresh
                        // again.
                        RETRYING.remove();
                    }
                }
                // Reached only when the refresh did not return 0. The server's reply body is still
                // returned, but its code now reports the failed refresh.
                state1.resultCode = resultCode;
            }
            // Reached for any code outside 6000–6002, and for a 600x code on the nested pass, with
            // the parsed element left unchanged.
            return state1;
        } else {
            state = "query product list fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * Same flow as queryProductList, but against getProductDetailAPIAddress with mac and productId
     * in the body. The single-repeat guard on RETRYING applies.
     */
    public ReturnDefaultElement queryProductDetailByID(String productId) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url =  XMediaApiUtil.getProductDetailAPIAddress();
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getProductDetailAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            // JSONObject.put with a null value removes the name, so a null productId leaves the
            // key out of the body instead of sending a JSON null.
            json.put("productId", productId);
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if(state1 == null) {
                return  state1;
            }
            // The flag test keeps the detail lookup to one refresh and one repeat per top-level
            // call on this thread.
            if ((state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) && RETRYING.get() == null) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        return queryProductDetailByID(productId);
                    } finally {
                        RETRYING.remove();
                    }
                }
                // When the refresh fails, the caller still gets the parsed reply, with the refresh
                // result in place of the server's 600x code.
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            // Only a null buffer from postJsonToServer reaches this branch. The default element is
            // returned so the caller can tell this case apart from a null parse result.
            state = "get http result fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * Checks a redeem ticket: the body carries mac and ticket. The element is returned as parsed,
     * because nothing here reads any field except resultCode.
     */
    public ReturnDefaultElement queryRedeemCodeCheckProduct(String ticket) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getRedeemCodeCheckAPIAddress();
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getRedeemCodeCheckAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            json.put("ticket", ticket);
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if(state1 == null) {
                return  state1;
            }
            // The guard works as in queryProductList: one refresh and one repeat of the whole
            // ticket check, after which a 600x reply is returned as is.
            if ((state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) && RETRYING.get() == null) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        // The repeat resends the same ticket; the new body is built from scratch
                        // in the nested call.
                        return queryRedeemCodeCheckProduct(ticket);
                    } finally {
                        RETRYING.remove();
                    }
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "get redeem code check content fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * Redeems a ticket against a product. The productId argument is sent under the key contentId,
     * alongside mac and ticket.
     */
    public ReturnDefaultElement queryRedeemCodeProduct(String ticket, String productId) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url =  XMediaApiUtil.getRedeemCodeAPIAddress();
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getRedeemCodeAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            json.put("ticket", ticket);
            // If productId is null, the contentId key is left out, since put with a null value
            // removes the name.
            json.put("contentId", productId);
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if(state1 == null) {
                return  state1;
            }
            if ((state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) && RETRYING.get() == null) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        // Both arguments pass unchanged into the repeat, so the second request
                        // posts the same ticket and contentId.
                        return queryRedeemCodeProduct(ticket, productId);
                    } finally {
                        RETRYING.remove();
                    }
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "get redeem code product content fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * Uses selector 4 of getProductAPIAddress. It is the only request here that sends no MAC: the
     * body holds just contentId and productId.
     */
    public ReturnDefaultElement queryVodProductList(String contentId, String productId) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url =  XMediaApiUtil.getProductAPIAddress(4);
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getProductAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            // A null contentId or productId leaves that key out of the body, because
            // JSONObject.put with a null value removes the name. With both null, the body is an
            // empty object.
            json.put("contentId", contentId);
            json.put("productId", productId);
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if(state1 == null) {
                return  state1;
            }
            // This method is guarded like the others that test RETRYING, so it makes at most one
            // refresh and one repeat per top-level call.
            if ((state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) && RETRYING.get() == null) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        return queryVodProductList( contentId, productId);
                    } finally {
                        RETRYING.remove();
                    }
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "query valid product list fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * Looks up products by app package name: mac plus packageName go to getProsByAppAPIAddress.
     */
    public ReturnDefaultElement queryProductsByApp(String packageName) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getProsByAppAPIAddress();
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getProsByAppAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            json.put("packageName", packageName);
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if (state1 == null) {
                return state1;
            }
            // A 600x reply here follows the guarded single-repeat path; a nonzero refresh result
            // overwrites resultCode.
            if ((state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) && RETRYING.get() == null) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        return queryProductsByApp(packageName);
                    } finally {
                        RETRYING.remove();
                    }
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "get products by package name fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * Uses selector 2 of getProductAPIAddress. The productId argument travels under the key
     * productType and purchaseType under its own name.
     */
    public ReturnDefaultElement queryOrderList(String purchaseType, String productId) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getProductAPIAddress(2);
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getProductAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            json.put("purchaseType", purchaseType);
            // The value comes from the parameter named productId, so callers must pass the value
            // they mean as the product type.
            json.put("productType", productId);
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if (state1 == null) {
                return state1;
            }
            if ((state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) && RETRYING.get() == null) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        // Both arguments are passed to the repeat unchanged, keeping the same key
                        // mapping on the second request.
                        return queryOrderList(purchaseType, productId);
                    } finally {
                        RETRYING.remove();
                    }
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "query order list fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * Takes no arguments: the body is only the MAC, and the endpoint comes from
     * getCurrentSubscribeList.
     */
    public ReturnDefaultElement queryCurrentSubscribeList() {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getCurrentSubscribeList();
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getProductAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if (state1 == null) {
                return state1;
            }
            // Guarded like the other list queries, so a second 600x reply ends the call with that
            // code.
            if ((state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) && RETRYING.get() == null) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        return queryCurrentSubscribeList();
                    } finally {
                        RETRYING.remove();
                    }
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "query current subscribeList list fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * Uses selector 3 of getProductAPIAddress with a body that holds only the MAC.
     */
    public ReturnDefaultElement queryValidProductList() {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getProductAPIAddress(3);
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getProductAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if (state1 == null) {
                return state1;
            }
            // One refresh and one repeat per call on this thread; the finally clause below clears
            // the flag for later calls.
            if ((state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) && RETRYING.get() == null) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        return queryValidProductList();
                    } finally {
                        RETRYING.remove();
                    }
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "query valid product list fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * 购买
     * */
    public ReturnDefaultElement purchase(String productId, String contentId, String productType, String payType, String source) {
        // Uses selector 0 of getProductAPIAddress. The body sends mac, productId, payType, and
        // productType under the key type.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url =  XMediaApiUtil.getProductAPIAddress(0);
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getProductAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            json.put("productId", productId);
            json.put("payType", payType);
            json.put("type", productType);
            // contentId, and source under the key amount, are added only when non-empty, so null
            // and "" both leave those keys out. For example, a source of "" gives a body with no
            // amount.
            if(!TextUtils.isEmpty(contentId)) {
                json.put("contentId", contentId);
            }
            if(!TextUtils.isEmpty(source)) {
                json.put("amount", source);
            }
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if (state1 == null) {
                return state1;
            }
            // This check neither reads nor sets RETRYING. After each refresh that returns 0, the
            // method calls itself again, and the new call applies the same test to its own reply.
            if (state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    // The repeat rebuilds and posts the whole purchase body again, with the same
                    // product, contentId and amount fields.
                    return purchase(productId, contentId, productType, payType, source);
                }
                // A nonzero refresh result is reported to the caller in place of the server's 600x
                // code.
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "buy product fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * 查询移动支付结果
     * */
    public ReturnDefaultElement checkMobilePayResult(String orderId) {
        // The order id shapes the URL through getMobilePayResultAPIAddress instead of going into
        // the body, which carries only mac. An empty URL for that order id ends the call with the
        // default element.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getMobilePayResultAPIAddress(orderId);
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getMobilePayResultAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if (state1 == null) {
                return state1;
            }
            // Like purchase, this check does not consult RETRYING. Each refresh that returns 0 is
            // followed by another full call, with the URL rebuilt from orderId.
            if (state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    return checkMobilePayResult(orderId);
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "query mobile pay result fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * 订阅支持的支付网关
     * */
    public ReturnDefaultElement getPaymentGateway(String productId, String productType) {
        // Posts only the MAC to getPaymentGatewayAPIAddress. productId and productType do not
        // reach the body; they are only passed on when the method repeats after a refresh.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getPaymentGatewayAPIAddress();
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getPaymentGatewayAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if (state1 == null) {
                return state1;
            }
            // This method is guarded by RETRYING, so it makes one refresh and one repeat at most,
            // unlike the payment queries around it.
            if ((state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) && RETRYING.get() == null) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        return getPaymentGateway(productId, productType);
                    } finally {
                        RETRYING.remove();
                    }
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "query http result fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * 查询google支付订单
     * */
    public ReturnDefaultElement googlePayCheck(String orderid) {
        // Posts mac and orderId to getGooglePayCheckAPIAddress; a null orderid drops the orderId
        // key from the body.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getGooglePayCheckAPIAddress();
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getGooglePayCheckAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            json.put("orderId", orderid);
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if (state1 == null) {
                return state1;
            }
            // This method repeats without the RETRYING guard, calling itself after each refresh
            // that returns 0.
            if (state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    return googlePayCheck(orderid);
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "query http result fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * 查询支付结果
     * */
    public ReturnDefaultElement checkPayResult(String orderId, String productType) {
        // productType selects the endpoint through getPayResultAPIAddress, while the body carries
        // mac and orderId. An empty URL for the given productType ends the call with the default
        // element.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getPayResultAPIAddress(productType);
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getPayResultAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            json.put("orderId", orderId);
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if (state1 == null) {
                return state1;
            }
            // No RETRYING guard here: the repeat is a fresh call that asks again for the URL that
            // matches productType.
            if (state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    return checkPayResult(orderId, productType);
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "query pay result fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * 校验手机平台支付结果
     */
    public ReturnDefaultElement queryPhonepayCallback(String orderId, String sign, String signtureData, int type) {
        // type 0 is left out of the body, and any other value is sent as a JSON number under type.
        // For example, type 2 gives keys mac, orderId, sign, signtureData and type:2, while type 0
        // gives only the first four.
        ReturnDefaultElement result =new ReturnDefaultElement();
        String url = XMediaApiUtil.getPhonepayCallbackAPIAddress();
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getPhonepayCallbackAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            json.put("orderId", orderId);
            json.put("sign", sign);
            json.put("signtureData", signtureData);
            if (type != 0) {
                json.put("type", type);
            }
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if (state1 == null) {
                return state1;
            }
            // This check does not use RETRYING; each refresh that returns 0 triggers another call
            // with the same four arguments.
            if (state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    // The call repeats itself through this four-argument overload with the int
                    // type, so the repeat keeps sending or omitting type the same way as the first
                    // request.
                    return queryPhonepayCallback(orderId, sign, signtureData, type);
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "getPhonepayCallback fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * Overload that adds userId and never sends type. Both overloads post to
     * getPhonepayCallbackAPIAddress and build the rest of the body the same way.
     */
    public ReturnDefaultElement queryPhonepayCallback(String userId, String orderId, String sign, String signtureData ) {
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getPhonepayCallbackAPIAddress();
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getPhonepayCallbackAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            json.put("userId", userId);
            json.put("orderId", orderId);
            json.put("sign", sign);
            json.put("signtureData", signtureData);
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request =new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse=new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if (state1 == null) {
                return state1;
            }
            // No RETRYING guard: after a refresh that returns 0, this overload calls itself with
            // the same userId, orderId, sign and signtureData.
            if (state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    return queryPhonepayCallback(userId, orderId, sign, signtureData);
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "getPhonepayCallback fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * 查询产品权限
     * */
    public ReturnDefaultElement isPermission(String id, String type) {
        // Posts mac, id and type to getProductCheckAPIAddress and returns the parsed reply as it
        // is.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url =  XMediaApiUtil.getProductCheckAPIAddress();
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getProductCheckAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            json.put("id", id);
            json.put("type", type);
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if(state1 == null) {
                return state1;
            }
            // The permission query repeats without consulting RETRYING, calling itself after each
            // refresh that returns 0.
            if (state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    return isPermission(id, type);
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "get permisssion fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * 查询功能列表
     * */
    public ReturnDefaultElement getFeatureList() {
        // Posts only the MAC to getProductFeatureListAPIAddress and applies the guarded single
        // repeat.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getProductFeatureListAPIAddress();
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getProductFeatureListAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if(state1 == null) {
                return state1;
            }
            // The guard behaves as in queryProductList: a 600x reply on the nested pass skips this
            // block and is returned unchanged.
            if ((state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) && RETRYING.get() == null) {
                int resultCode =  APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        return getFeatureList();
                    } finally {
                        RETRYING.remove();
                    }
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "query http result fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * 查询内容对应的产品列表
     * */
    public ReturnDefaultElement getContentProducstList(String contentId, String type) {
        // Posts mac, contentId and type to getContentProductListAPIAddress. A null contentId or
        // type drops that key from the body.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url = XMediaApiUtil.getContentProductListAPIAddress();
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getContentProductListAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            json.put("contentId", contentId);
            json.put("type", type);
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if (state1 == null) {
                return state1;
            }
            // The guarded path allows one refresh; if the refresh does not return 0, its result
            // replaces resultCode.
            if ((state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) && RETRYING.get() == null) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        return getContentProducstList(contentId, type);
                    } finally {
                        RETRYING.remove();
                    }
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            state = "query http result fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }

    /**
     * 查询产品内容
     * */
    public ReturnDefaultElement queryProductByID(String productId, String businessId) {
        // Posts to getProductContentAPIAddress. businessId is sent under the key type, next to mac
        // and productId.
        ReturnDefaultElement result = new ReturnDefaultElement();
        String url =  XMediaApiUtil.getProductContentAPIAddress();
        String state;
        if (TextUtils.isEmpty(url)) {
            state = "getProductAPIAddress fail";
            APILogUtil.e(TAG, state);
            return result;
        }
        JSONObject json = new JSONObject();
        try {
            XMediaAPIManager xMediaAPIManager = XMediaAPIManager.newInstance();
            json.put("mac", xMediaAPIManager.getDeviceMac());
            json.put("productId", productId);
            json.put("type", businessId);
        } catch (JSONException e) {
            state = "Exception:" + e.getMessage();
            APILogUtil.e(TAG, state);
            return result;
        }
        XMediaHttpUtil request = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
        // 参数使用utf-8编码。
        byte[] context = json.toString().getBytes();
        byte[] stateBuffer = request.postJsonToServer(url, context);
        if (stateBuffer != null) {
            XMediaJsonParser parse = new XMediaJsonParser();
            ReturnDefaultElement state1 = parse.parse(stateBuffer);
            if (state1 == null) {
                return state1;
            }
            // Guarded like the other lookups: one refresh and one repeat, after which a 600x reply
            // is returned as is.
            if ((state1.resultCode == 6000 || state1.resultCode == 6001 || state1.resultCode == 6002) && RETRYING.get() == null) {
                int resultCode = APITokenUtils.getInstance().getToken();
                if (resultCode == 0) {
                    RETRYING.set(Boolean.TRUE);
                    try {
                        // Both arguments pass unchanged into the repeat, so the second body keeps
                        // businessId under type.
                        return queryProductByID(productId, businessId);
                    } finally {
                        RETRYING.remove();
                    }
                }
                state1.resultCode = resultCode;
            }
            return state1;
        } else {
            // A null reply buffer is logged and answered with the default element, matching every
            // other method here.
            state = "get product content fail";
            APILogUtil.e(TAG, state);
            return result;
        }
    }
}
