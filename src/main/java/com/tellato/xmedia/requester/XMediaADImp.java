/*
 * Posts the device MAC and a query type as JSON to the ad address and parses the reply into a
 * ReturnDefaultElement. Result codes 6000, 6001 and 6002 trigger one token refresh and one repeat
 * of the query on the same thread, guarded by RETRYING.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class XMediaADImp {
	private static final String TAG = "XMediaADImp";

	/**
	 * Set on the current thread while a request is repeated after a token refresh.
	 */
	private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

	public XMediaADImp() {
	}
	
	public ReturnDefaultElement queryAD(String QueryType){
		ReturnDefaultElement returnElement = new ReturnDefaultElement();
		String ADApiAddress = XMediaApiUtil.getADAPIAddress();
		// With no address, the caller gets an empty element rather than null.
		if(TextUtils.isEmpty(ADApiAddress)){
			APILogUtil.e(TAG, "getADAPIAddress fail");
			return returnElement;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			XMediaAPIManager upgradeMgr = XMediaAPIManager.newInstance();
			jsonObject.put("mac", upgradeMgr.getDeviceMac());
			jsonObject.put("type", QueryType);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:"+e.getMessage());
			return returnElement;
		}
		String content = jsonObject.toString();
		XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] response= httpUtil.postJsonToServer(ADApiAddress, content.getBytes());
		if(response != null){
			XMediaJsonParser parser = new XMediaJsonParser();
			ReturnDefaultElement returnElementTmp = parser.parse(response);
			// A null parse result goes back to the caller as null, while a failed request returns
			// the empty element.
			if(returnElementTmp == null){
				return returnElementTmp;
			}
			// Example: a 6001 reply with getToken() returning 0 sets RETRYING and calls queryAD
			// again, which builds a new XMediaHttpUtil from getUserToken(). If that reply is 6001
			// again, RETRYING prevents a second refresh and 6001 is returned.
			if((returnElementTmp.resultCode == 6000 || returnElementTmp.resultCode == 6001
					|| returnElementTmp.resultCode == 6002) && RETRYING.get() == null){//失败则重新query AD
				int ret = APITokenUtils.getInstance().getToken();
				if(ret == 0){
					RETRYING.set(Boolean.TRUE);
					try {
						return queryAD(QueryType);
					} finally {
						RETRYING.remove();
					}
				}else{
					returnElementTmp.resultCode = ret;
				}

			}
			returnElement = returnElementTmp;
		}else{
			APILogUtil.e(TAG, "get AD result fail.");
		}
		return returnElement;
	}

}
