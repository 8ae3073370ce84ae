/*
 * Runs two paged queries, one for ATV channels and one for contents. Each posts type, page and
 * pageSize as JSON to its own address from XMediaApiUtil and parses the reply into a
 * ReturnATVElement. Both methods share one per-thread RETRYING flag, so a refresh-and-retry done
 * by either one blocks a second refresh inside that retry. The finally blocks clear the flag, so
 * the next call on the thread can refresh again.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.elements.ReturnATVElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class XMediaATVImp {
	private static final String TAG = "XMediaATVImp";

	/**
	 * Set on the current thread while a request is repeated after a token refresh.
	 */
	private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

	public XMediaATVImp() {
	}

	/**
	 * page and pageSize are sent unchecked, so zero or negative values reach the server as they
	 * are.
	 */
	public ReturnATVElement queryChannels(String QueryType, int page, int pageSize) {
		ReturnATVElement returnElement = new ReturnATVElement();
		String ATVChannelsApiAddress = XMediaApiUtil.getATVChannelsAPIAddress();
		if (TextUtils.isEmpty(ATVChannelsApiAddress)) {
			APILogUtil.e(TAG, "getATVChannelsAPIAddress fail");
			return returnElement;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			// A null or empty type is sent as "All".
			jsonObject.put("type", TextUtils.isEmpty(QueryType)?"All":QueryType);
			jsonObject.put("page", page);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnElement;
		}
		String content = jsonObject.toString();
		XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] response = httpUtil.postJsonToServer(ATVChannelsApiAddress, content.getBytes());
		if (response != null) {
			XMediaJsonParser parser = new XMediaJsonParser();
			ReturnATVElement returnElementTmp = parser.parseATVReturn(response);
			// A null parse result is returned as null, whereas a missing address, a JSON error or
			// a failed request returns the empty element created above.
			if (returnElementTmp == null) {
				return returnElementTmp;
			}
			// A refresh result of 0 retries once with the same arguments, and a token error in
			// reply to that retry is returned as is. A failed refresh returns its code.
			if ((returnElementTmp.resultCode == 6000 || returnElementTmp.resultCode == 6001
					|| returnElementTmp.resultCode == 6002) && RETRYING.get() == null) {// token invalid: refresh it and retry
				int ret = APITokenUtils.getInstance().getToken();
				if (ret == 0) {
					// The flag is set before the recursive call so that the call skips this
					// branch. The finally block removes the flag even if the retry throws.
					RETRYING.set(Boolean.TRUE);
					try {
						return queryChannels(QueryType, page, pageSize);
					} finally {
						RETRYING.remove();
					}
				} else {
					returnElementTmp.resultCode = ret;
				}

			}
			returnElement = returnElementTmp;
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnElement;
	}

	/**
	 * Follows the same flow as queryChannels but uses the contents address, and pageNo is sent
	 * under the key "page".
	 */
	public ReturnATVElement queryDataSource(String QueryType,int pageNo, int pageSize) {
		ReturnATVElement returnElement = new ReturnATVElement();
		String ATVContentsApiAddress = XMediaApiUtil.getATVContentsAPIAddress();
		if (TextUtils.isEmpty(ATVContentsApiAddress)) {
			APILogUtil.e(TAG, "getATVContentsAPIAddress fail");
			return returnElement;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", TextUtils.isEmpty(QueryType)?"All":QueryType);
			jsonObject.put("page", pageNo);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return returnElement;
		}
		String content = jsonObject.toString();
		XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] response = httpUtil.postJsonToServer(ATVContentsApiAddress, content.getBytes());
		if (response != null) {
			XMediaJsonParser parser = new XMediaJsonParser();
			ReturnATVElement returnElementTmp = parser.parseATVReturn(response);
			// Callers must handle a null result here as well as an element that carries an error
			// code.
			if (returnElementTmp == null) {
				return returnElementTmp;
			}
			if ((returnElementTmp.resultCode == 6000 || returnElementTmp.resultCode == 6001
					|| returnElementTmp.resultCode == 6002) && RETRYING.get() == null) {// token invalid: refresh it and retry
				int ret = APITokenUtils.getInstance().getToken();
				if (ret == 0) {
					RETRYING.set(Boolean.TRUE);
					try {
						return queryDataSource(QueryType, pageNo, pageSize);
					} finally {
						RETRYING.remove();
					}
				} else {
					// Example: a 6002 reply followed by a refresh that returns 5 yields an element
					// with resultCode 5, not 6002.
					returnElementTmp.resultCode = ret;
				}

			}
			returnElement = returnElementTmp;
		} else {
			APILogUtil.e(TAG, "get http result fail.");
		}
		return returnElement;
	}
	
	
}
