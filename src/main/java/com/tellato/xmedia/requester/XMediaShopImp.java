/*
 * Shop calls here wait for the HTTP reply and hand back one ReturnShopElement, with any failure
 * reported through that element and the log. State shared between calls lives outside the class:
 * XMediaApiUtil supplies addresses and the current user token, XMediaAPIManager supplies the MAC,
 * and APITokenUtils replaces the token that later getUserToken reads return. Order matters in the
 * retry path: the refresh must finish before the second XMediaHttpUtil is built, or the second
 * post would carry the old token. The only field is the log tag, so instances carry no per-call
 * state.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnShopElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method posts one JSON body carrying the device MAC to a shop endpoint and returns
 * the parsed ReturnShopElement. They all follow the same steps: resolve the address, build the
 * body, post with the current user token, and on result code 6000, 6001 or 6002 refresh the token
 * and send the request again.
 */
public class XMediaShopImp {

	/**
	 * Tag handed to APILogUtil.e for each failure message written by these methods.
	 */
	private static final String TAG = "XMediaShopImp";
	
	/**
	 * The integer type goes into the body as a JSON number, unlike queryShopGoods, which sends its
	 * type as a string.
	 */
	public ReturnShopElement addIntegral(int type) {
		// Starts as a freshly constructed element, so the early returns for a missing address or a
		// JSON error still give the caller a non-null object with default fields.
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getAddShopIntegralAPIAddress();
		// TextUtils.isEmpty is true for both null and "", so either value stops the call here,
		// before any body is built, any post is made or any token refresh happens.
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getAddShopIntegralAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			// On Android, JSONObject.put with a null value removes the key, so a null MAC leaves
			// "mac" out of the body rather than sending a JSON null.
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			json.put("type", type);
		} catch (JSONException e) {
			// Only the message is logged, and the caller receives the untouched default element.
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnEle;
		}
		
		// The token is read once, when the helper is built, and both posts in the first attempt
		// use that value.
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		// On Android, getBytes with no argument encodes in UTF-8, so non-ASCII argument text is
		// sent as UTF-8 bytes.
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				// A successful refresh is only picked up because the single retry builds a new
				// XMediaHttpUtil from XMediaApiUtil.getUserToken(). Calling the old httpUtil here
				// would resend the token it was built with. The retry's result replaces returnEle
				// entirely, so no field of the first response survives.
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					// Resends the same serialized body, and neither the MAC nor the arguments are
					// read again for the retry.
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					// If the retry gets no bytes back, a new default element is returned, so the
					// caller no longer sees the 6000 to 6002 code from the first reply.
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					// A refresh that returns non-zero overwrites the first reply's code, with the
					// rest of that parsed body left in place. For example, a first reply of 6001
					// and a refresh result of 3 returns resultCode 3.
					returnEle.resultCode = code;
				}
			}
		} else {
			// Here the post produced no bytes, so returnEle is still the default element from the
			// top of the method and no token refresh is tried.
			APILogUtil.e(TAG, "add integral result fail.");
		}
		
		return returnEle;
	}

	/**
	 * Posts mac plus the id under "goodsId"; a null id drops that key, in the same way as for the
	 * MAC.
	 */
	public ReturnShopElement addShopCart(String id) {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getAddShopCartAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getAddShopCartAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			json.put("goodsId", id);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				// As in addIntegral, only a refresh result of exactly 0 leads to a second post,
				// and there is one retry at most, even if that retry also answers 6000 to 6002.
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					returnEle.resultCode = code;
				}
			}
		} else {
			// Unlike the parse path, this branch leaves the default element's fields unchanged.
			APILogUtil.e(TAG, "add shop cart fail");
		}
		
		return returnEle;
	}

	/**
	 * Sends the same body shape as addShopCart and deleteShopFavorites; only the address from
	 * XMediaApiUtil differs.
	 */
	public ReturnShopElement addShopFavorites(String id) {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getAddShopFavoritesAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getAddShopFavoritesAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			json.put("goodsId", id);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				// The new helper picks up whatever token APITokenUtils stored during the refresh
				// just above.
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					// The caller sees the refresh result, not the server's code, whenever the
					// refresh fails.
					returnEle.resultCode = code;
				}
			}
		} else {
			APILogUtil.e(TAG, "add shop favorites fail");
		}
		
		return returnEle;
		
	}

	/**
	 * Sends orderId and reason as given, so an empty reason string is posted as "", while a null
	 * one drops the key.
	 */
	public ReturnShopElement applyShopRefund(String orderId, String reason) {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getApplyShopRefundAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getApplyShopRefundAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			json.put("orderId", orderId);
			json.put("reason", reason);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					// A second 6000 to 6002 reply is returned to the caller as-is, because nothing
					// re-checks the code after the retry.
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					returnEle.resultCode = code;
				}
			}
		} else {
			APILogUtil.e(TAG, "apply shop refund fail");
		}
		
		return returnEle;
	}

	/**
	 * Places the goods array in the body as a nested JSON array, with addrId sent under
	 * "addressId" and type sent as a string under "payType".
	 */
	public ReturnShopElement buyShopGoods(JSONArray goods, String addrId, String type) {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getBuyShopAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getBuyShopAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			// JSONObject keeps a reference to goods rather than copying it, so the array is
			// serialized when toString runs below, once per post.
			json.put("goods", goods);
			json.put("addressId", addrId);
			json.put("payType", type);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					// The retry posts the same purchase body as the first attempt, rebuilt from
					// the same JSONObject.
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					returnEle.resultCode = code;
				}
			}
		} else {
			APILogUtil.e(TAG, "buy shop fail");
		}
		
		return returnEle;
	}

	/**
	 * The body is identical to addShopCart's; which action applies depends only on the address
	 * returned by getDelShopCartAPIAddress.
	 */
	public ReturnShopElement deleteShopCart(String id) {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getDelShopCartAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getDelShopCartAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			json.put("goodsId", id);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				// Retry rule as in the other methods: refresh, then on 0 post once more with a
				// helper that rereads the token.
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					returnEle.resultCode = code;
				}
			}
		} else {
			APILogUtil.e(TAG, "delete shop cart fail");
		}
		
		return returnEle;
	}

	/**
	 * Same goodsId body as addShopFavorites, posted to the delete address.
	 */
	public ReturnShopElement deleteShopFavorites(String id) {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getDeleteShopFavoritesAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getDeleteShopFavoritesAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			json.put("goodsId", id);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					// The refresh code replaces the server code here as in every other method, so
					// callers check one resultCode for both kinds of failure.
					returnEle.resultCode = code;
				}
			}
		} else {
			APILogUtil.e(TAG, "delete shop favorites fail");
		}
		
		return returnEle;
	}

	/**
	 * Sends only mac and the goods array, the same goods shape as buyShopGoods but without the
	 * address and pay type fields.
	 */
	public ReturnShopElement genrateShopPreOrder(JSONArray goods) {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getShopPreOrderAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getShopPreOrderAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			json.put("goods", goods);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					// The retry's parsed result fully replaces the first reply, including any
					// order data it carried.
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					returnEle.resultCode = code;
				}
			}
		} else {
			APILogUtil.e(TAG, "generate preorder fail");
		}
		
		return returnEle;
	}

	/**
	 * The start argument is sent under the key "page" and size under "pageSize". For example,
	 * start 2 and size 20 produce "page":2,"pageSize":20 in the body, together with the two time
	 * strings exactly as passed.
	 */
	public ReturnShopElement queryRefundShops(int start, int size, String startTime,
			String endTime) {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getShopRefundAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getShopRefundAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			json.put("page", start);
			json.put("pageSize", size);
			json.put("startTime", startTime);
			// The time strings are passed through without parsing or format checks, so their
			// format is whatever the server accepts.
			json.put("endTime", endTime);
		} catch (JSONException ex) {
			APILogUtil.e(TAG, "Exception:" + ex.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					// Same single retry as elsewhere; a null reply on the retry yields a default
					// element.
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					returnEle.resultCode = code;
				}
			}
		} else {
			APILogUtil.e(TAG, "query refund shops fail");
		}
		
		return returnEle;
	}

	/**
	 * The body carries only the MAC, so the server has only the MAC and the bearer token to work
	 * with.
	 */
	public ReturnShopElement queryShopCart() {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getQueryShopCartAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getQueryShopCartAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					// Rebuilds the same mac-only body through json.toString for the second post.
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					returnEle.resultCode = code;
				}
			}
		} else {
			APILogUtil.e(TAG, "query shop cart fail");
		}
		
		return returnEle;
	}

	/**
	 * The id goes out under "categoryId", the same key that queryShopGoods uses for its first
	 * argument.
	 */
	public ReturnShopElement queryShopCategories(String id) {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getShopCategoriesAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getShopCategoriesAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			json.put("categoryId", id);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					// Reports the refresh failure code instead of the server's code.
					returnEle.resultCode = code;
				}
			}
		} else {
			APILogUtil.e(TAG, "query shop categories fail");
		}
		
		return returnEle;
	}

	/**
	 * Same mac-only body as queryShopCart, posted to the favorites address.
	 */
	public ReturnShopElement queryShopFavorities() {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getShopFavoritesAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getShopFavoritesAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					// A successful retry supplies the whole returned element; nothing from the
					// first reply carries over.
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					returnEle.resultCode = code;
				}
			}
		} else {
			APILogUtil.e(TAG, "query shop favorites fail");
		}
		
		return returnEle;
		
	}

	/**
	 * Sends the id under "goodsId", matching the key used by the cart and favorites calls.
	 */
	public ReturnShopElement queryShopGoodInfo(String id) {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getShopGoodInfoAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getShopGoodInfoAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			json.put("goodsId", id);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					// The non-zero refresh code replaces the server's code on the first parsed
					// element.
					returnEle.resultCode = code;
				}
			}
		} else {
			APILogUtil.e(TAG, "query shop good detail fail");
		}
		
		return returnEle;
	}

	/**
	 * Parameter order is pageSize then page, the reverse of queryRefundShops and queryShopOrders,
	 * which take start then size. Mixing them up sends the values under the wrong keys.
	 */
	public ReturnShopElement queryShopGoods(String id, String type, int pageSize, int page) {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getShopGoodsAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getShopGoodsAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			json.put("categoryId", id);
			// Sends type as a JSON string, unlike addIntegral, which sends a JSON number under the
			// same key.
			json.put("type", type);
			json.put("pageSize", pageSize);
			json.put("page", page);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					// The retry reuses the same paging values, so a successful retry returns the
					// same page the caller asked for.
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					returnEle.resultCode = code;
				}
			}
		} else {
			APILogUtil.e(TAG, "query shop goods fail");
		}
		
		return returnEle;
	}

	/**
	 * Builds the same five-key body as queryRefundShops; only the address from
	 * getShopOrdersAPIAddress differs.
	 */
	public ReturnShopElement queryShopOrders(int start, int size, String startTime, String endTime) {
		ReturnShopElement returnEle = new ReturnShopElement();
		String url = XMediaApiUtil.getShopOrdersAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getShopOrdersAPIAddress fail");
			return returnEle;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			// As in queryRefundShops, start is sent as "page", so a caller's value goes to the
			// server unchanged under that name.
			json.put("page", start);
			json.put("pageSize", size);
			json.put("startTime", startTime);
			json.put("endTime", endTime);
		} catch (JSONException ex) {
			APILogUtil.e(TAG, "Exception:" + ex.getMessage());
			return returnEle;
		}
		
		XMediaHttpUtil  httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] data = httpUtil.postJsonToServer(url,json.toString().getBytes());
		if(data != null) {
			returnEle = new XMediaJsonParser().parseShopReturn(data);
			if(returnEle == null) {
				;
			} else if(returnEle.resultCode == 6000 || returnEle.resultCode == 6001 || returnEle.resultCode == 6002) {
				// refresh the token; retry on success, otherwise report the token result
				int code = APITokenUtils.getInstance().getToken();
				if(code == 0) {
					httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
					data = httpUtil.postJsonToServer(url,json.toString().getBytes());
					returnEle = data != null ? new XMediaJsonParser().parseShopReturn(data) : new ReturnShopElement();
				} else {
					// The refresh code overwrites the server's code here, as in the other twelve
					// methods.
					returnEle.resultCode = code;
				}
			}
		} else {
			APILogUtil.e(TAG, "query shop orders fail");
		}
		
		// Returns the default, first-reply or retry element, depending on which branch above ran.
		return returnEle;
	}

}
