/*
 * Wraps a set of JSON-over-HTTP calls to a remote media service and returns each answer as a
 * ReturnWeMediaElement. Every public method takes the same path: get an endpoint address from
 * XMediaApiUtil, build a JSONObject body from its arguments, POST it through a new XMediaHttpUtil
 * that carries the current user token, and pass the raw bytes to XMediaJsonParser. Every method
 * except login checks the parsed result code for 6000, 6001 or 6002, asks APITokenUtils for a new
 * token and, if that returns 0, runs itself once more. The per-thread RETRYING flag is the only
 * shared state, and it is what limits that repeat to one.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnWeMediaElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inner WeMedia Interface
 */

public class XMediaWeMediaImp {
	/**
	 * Log tag passed to APILogUtil.e for every failure message in this class.
	 */
	private static final String TAG = "XMediaWeMediaImp";

	/**
	 * Set on the current thread while a request is repeated after a token refresh.
	 */
	private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

	/**
	 * Holds no state of its own. Each call reads the endpoint, token and device details at call
	 * time, so one instance can serve any number of calls.
	 */
	public XMediaWeMediaImp() {

	}

	/**
	 * Posts the device details and the credentials to the login endpoint. Unlike the other methods
	 * it has no token-refresh step, so a 6000, 6001 or 6002 result comes back exactly as parsed.
	 */
	public ReturnWeMediaElement login(String username, String password, boolean replaceAccount) {
		// Returned unchanged when the address is empty, when building the body fails or when no
		// bytes come back. In those cases callers get a fresh element with its constructor
		// defaults rather than null.
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getUserLoginAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getUserLoginAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			// Each device field comes from its own XMediaAPIManager.newInstance() call. A null
			// username or password leaves that key out of the body, because Android's
			// JSONObject.put removes the mapping for a null value.
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			json.put("username", username);
			json.put("password", password);
			json.put("version", XMediaAPIManager.newInstance().getAppVersion());
			json.put("deviceType", XMediaAPIManager.newInstance().getDeviceType());
			json.put("deviceName", XMediaAPIManager.newInstance().getDeviceName());
			// Sent as a JSON boolean, for example "force":true when replaceAccount is true.
			json.put("force", replaceAccount);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		// The text is later encoded with getBytes(), which uses the platform default charset
		// (UTF-8 on Android).
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		// When postJsonToServer returns null, nothing is parsed and the default element from the
		// start is returned.
		if(returnStr != null) {
			// If the parser itself returns null, login returns null rather than the default
			// element.
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}

	/**
	 * Posts a one-field body to the subscribe-users endpoint and applies the single token-refresh
	 * repeat.
	 */
	public ReturnWeMediaElement getSubscribes(int type) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getWMSubcribeUsersAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getWMSubcribeUsersAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			// A type of 0 sends "subscribe", and every other value, such as 1 or -1, sends
			// "subscribed".
			json.put("action", type == 0 ? "subscribe" : "subscribed");
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			// Parsed before the token check. A null parser result fails the first condition, skips
			// the refresh and is returned as null.
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				// Each retry is a recursive call with the same arguments. It therefore builds a
				// new request with whatever getUserToken returns after getToken has run. Only one
				// retry runs per call: a repeated 6000, 6001 or 6002 answer from the retry is
				// returned as is.
				int resultCode = APITokenUtils.getInstance().getToken();
				// Only a 0 from getToken leads to the repeat. Any other value ends the attempt
				// here.
				if(resultCode == 0) {
					// Set before recursing so that the nested call sees a non-null flag and skips
					// this block, which prevents a second refresh. Example: the first answer is
					// 6001 and getToken returns 0, so the flag is set; the repeated call also gets
					// 6001, its check fails, and that element is returned.
					RETRYING.set(Boolean.TRUE);
					try {
						return getSubscribes(type);
					} finally {
						// Cleared in finally so that, even if the repeated call throws, the next
						// request on this thread starts with no flag and may refresh again.
						RETRYING.remove();
					}
				} else {
					// The caller then sees getToken's code instead of the server's, while the rest
					// of the parsed element is kept. For example, a 6002 answer with getToken
					// returning 3 comes back with resultCode 3.
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			// No bytes means there is no result code to inspect, so no refresh is attempted.
			APILogUtil.e(TAG, "get http result fail.");
		}
		// Reached on success, on any non-token result code, and after a failed refresh with the
		// replaced code.
		return returnWeMediaElement;
	}

	/**
	 * Requests one page of updates. page and pageSize go through as JSON numbers without range
	 * checks, so 0 or negative values reach the server as given.
	 */
	public ReturnWeMediaElement getSubscribeUpdateContents(int page, int pageSize) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getWMSubcribeUpdatesAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getWMSubcribeUpdatesAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				// Same one-shot refresh as getSubscribes. A 0 here repeats the call with the same
				// page and pageSize, and RETRYING blocks any further repeat.
				int resultCode = APITokenUtils.getInstance().getToken();
				if(resultCode == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						return getSubscribeUpdateContents(page, pageSize);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}

	/**
	 * Looks up one subscribed user by id. The id is the only field, so a null subscribeId produces
	 * an empty body {}.
	 */
	public ReturnWeMediaElement getSubscribeUserInfo(String subscribeId) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getSubscribeUserInfoAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getSubscribeUserInfoAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("subscribeId", subscribeId);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				int resultCode = APITokenUtils.getInstance().getToken();
				if(resultCode == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						return getSubscribeUserInfo(subscribeId);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}

	/**
	 * Subscribes to or unsubscribes from one user, with the same refresh-and-repeat handling as
	 * the other calls.
	 */
	public ReturnWeMediaElement subscribeUser(String subscribeId, int action) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getWMSubcribeActionAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getWMSubcribeActionAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("subscribeId", subscribeId);
			// An action of 1 sends "subscribe", and any other value, for example 0 or 2, sends
			// "unsubscribe".
			json.put("action", action == 1 ? "subscribe" : "unsubscribe");
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				int resultCode = APITokenUtils.getInstance().getToken();
				if(resultCode == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						// The repeat resends the same action, so this request can reach the server
						// twice: once answered with a token code and once after the refresh.
						return subscribeUser(subscribeId, action);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}

	/**
	 * Pages through contents. Two arguments are sent under different keys than their parameter
	 * names.
	 */
	public ReturnWeMediaElement getSubscribeAllContents(String keyword, String subscribeId, int page, int pageSize) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getWMSubcribeAllContentsAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getWMSubcribeAllContentsAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			// keyword goes out under "title" and subscribeId under "memberId". The server reads
			// them by these keys.
			json.put("title", keyword);
			json.put("memberId", subscribeId);
			json.put("page", page);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				int resultCode = APITokenUtils.getInstance().getToken();
				if(resultCode == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						return getSubscribeAllContents(keyword, subscribeId, page, pageSize);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}

	/**
	 * Pages through recommended contents, using the shared body-build, post, parse and one-repeat
	 * sequence.
	 */
	public ReturnWeMediaElement getAutoRecommends(String keyword, String channel, int page, int pageSize) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getWMRecommendContentsAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getWMRecommendContentsAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			// keyword is sent under "type" and channel under "orderType", so these keys, not the
			// parameter names, decide how the server reads them.
			json.put("type", keyword);
			json.put("orderType", channel);
			json.put("page", page);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				int resultCode = APITokenUtils.getInstance().getToken();
				if(resultCode == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						return getAutoRecommends(keyword, channel, page, pageSize);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}

	/**
	 * Pages through one category's contents. categoryId stays a JSON string even when it holds
	 * digits, so "12" is sent, not 12.
	 */
	public ReturnWeMediaElement getCategoryContents(String categoryId, int page, int pageSize) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getWMCategoryContentsAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getWMCategoryContentsAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("categoryId", categoryId);
			json.put("page", page);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				int resultCode = APITokenUtils.getInstance().getToken();
				if(resultCode == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						return getCategoryContents(categoryId, page, pageSize);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}

	/**
	 * Fetches one asset's details. The device MAC is read from XMediaAPIManager on each attempt,
	 * including the repeated one.
	 */
	public ReturnWeMediaElement getContentDetail(String asserId) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getWMContentDetailsAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getWMContentDetailsAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			// The parameter asserId is sent under the key "assetId".
			json.put("assetId", asserId);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				int resultCode = APITokenUtils.getInstance().getToken();
				if(resultCode == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						return getContentDetail(asserId);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}

	/**
	 * Requests one page of comments for an asset. sort and the paging values go out as JSON
	 * numbers, and type as a string.
	 */
	public ReturnWeMediaElement getComments(String assetId, String type, int sort, int pageNum, int pageSize) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getWMCommentsAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getWMCommentsAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("assetId", assetId);
			json.put("type", type);
			json.put("sort", sort);
			// pageNum is sent under "page", the same key the other paging calls use.
			json.put("page", pageNum);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				int resultCode = APITokenUtils.getInstance().getToken();
				if(resultCode == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						return getComments(assetId, type, sort, pageNum, pageSize);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}

	/**
	 * Fetches one comment by id. A null commentId leaves the body empty, because the null value
	 * removes the key.
	 */
	public ReturnWeMediaElement getCommentDetail(String commentId) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getWMCommentDetailAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getWMCommentDetailAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("commentId", commentId);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				int resultCode = APITokenUtils.getInstance().getToken();
				if(resultCode == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						return getCommentDetail(commentId);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}

	/**
	 * Uses the same body shape as getCommentDetail, and only the endpoint differs. A repeat after
	 * a refresh resends the delete request with the same id.
	 */
	public ReturnWeMediaElement deleteComment(String commentId) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getWMCommentDeleteAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getWMCommentDeleteAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("commentId", commentId);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				int resultCode = APITokenUtils.getInstance().getToken();
				if(resultCode == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						return deleteComment(commentId);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}

	/**
	 * Sends a thumbs-up action for one content item, with the parameters mapped onto differently
	 * named keys.
	 */
	public ReturnWeMediaElement contentThumbup(String assetId, String action, String scene) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getWMContentThumbupAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getWMContentThumbupAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			// assetId goes out as "contentId", action as "type" and scene as "action". For
			// example, contentThumbup("a1", "x", "y") posts
			// {"contentId":"a1","type":"x","action":"y"}.
			json.put("contentId", assetId);
			json.put("type", action);
			json.put("action", scene);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				int resultCode = APITokenUtils.getInstance().getToken();
				if(resultCode == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						return contentThumbup(assetId, action, scene);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}

	/**
	 * Sends a thumbs-up action for one comment. action is passed through as given, unlike
	 * subscribeUser, which maps an int onto fixed words.
	 */
	public ReturnWeMediaElement commentThumbup(String commentId, String action) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getWMCommentThumbupAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getWMCommentThumbupAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("commentId", commentId);
			json.put("action", action);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				int resultCode = APITokenUtils.getInstance().getToken();
				if(resultCode == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						return commentThumbup(commentId, action);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}

	/**
	 * Posts a reply to a comment on an asset and applies the single token-refresh repeat.
	 */
	public ReturnWeMediaElement commentReply(String assetId, String type, int sort, int commentId, String comment) {
		ReturnWeMediaElement returnWeMediaElement = new ReturnWeMediaElement();
		String url = XMediaApiUtil.getWMCommentReplyAPIAddress();
		if(TextUtils.isEmpty(url)) {
			APILogUtil.e(TAG, "getWMCommentReplyAPIAddress fail");
			return returnWeMediaElement;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("assetId", assetId);
			json.put("type", type);
			json.put("sort", sort);
			// commentId is an int here, so it is posted as a JSON number, while the other comment
			// calls post commentId as a string.
			json.put("commentId", commentId);
			// The comment text goes through as given. JSONObject.toString escapes quotes and
			// control characters, so a line break becomes \n inside the posted body.
			json.put("comment", comment);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnWeMediaElement;
		}
		String jsonStr = json.toString();
		XMediaHttpUtil http = new XMediaHttpUtil(XMediaApiUtil.getUserToken());

		//begin to get data
		byte[] returnStr = http.postJsonToServer(url, jsonStr.getBytes());

		if(returnStr != null) {
			returnWeMediaElement = new XMediaJsonParser().parseWeMediaReturn(returnStr);
			// token result codes: fetch a new token and retry
			if ((returnWeMediaElement != null) && (RETRYING.get() == null) && ((returnWeMediaElement.resultCode == 6000) || (returnWeMediaElement.resultCode == 6001) || (returnWeMediaElement.resultCode == 6002))) {
				int resultCode = APITokenUtils.getInstance().getToken();
				if(resultCode == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						// A repeat after a refresh posts the same reply text again with the same
						// arguments.
						return commentReply(assetId, type, sort, commentId, comment);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnWeMediaElement.resultCode = resultCode;
				}
			}
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnWeMediaElement;
	}
}
