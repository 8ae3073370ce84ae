/*
 * Sends account requests to a server: login, automatic login, password reset, pin code request,
 * and the list of indihome ids for an email. Each method builds a JSON body, or an empty one for
 * auto login, and posts it through XMediaHttpUtil with the user token from XMediaApiUtil. It then
 * parses the reply with XMediaJsonParser.parseLoginRel. The reset, pin code and ids requests share
 * one retry pattern: on any of three result codes they ask APITokenUtils for a new token and
 * repeat the request once, with the retried flag stopping further recursion.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class XMediaTelkomImp {

	private static final String TAG = "XMediaTelkomImp";
	
	/**
	 * Unlike the three requests below, a reply code of 6000, 6001 or 6002 is returned as is, with
	 * no token refresh or retry, and force is sent as a JSON boolean.
	 */
	public ReturnDefaultElement telkomLogin(String username, String passwd, String inihomeId, boolean force){
		ReturnDefaultElement resultElement = new ReturnDefaultElement();
		String url = XMediaApiUtil.getTelkomLoginAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG, "getTelkomLoginAPIAddress fail");
			// An unreachable address gives a freshly constructed element rather than null, so
			// callers cannot tell this failure apart from a null reply by a null check alone.
			return resultElement;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", username);
			jsonObject.put("password", passwd);
			jsonObject.put("indihomeId", inihomeId);
			jsonObject.put("force", force);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return resultElement;
		}
		// getBytes without a charset uses the platform default encoding, which is UTF-8 on
		// Android.
		byte[] postData = jsonObject.toString().getBytes();
		// A new helper is built per request, so it reads whatever token XMediaApiUtil holds at
		// that moment.
		XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] resultByte = httpUtil.postJsonToServer(url, postData);
		if(resultByte == null){
			APILogUtil.e(TAG, "get http result fail.");
			return resultElement;
		}
		XMediaJsonParser parser = new XMediaJsonParser();
		// The parser's result, null included, goes straight back to the caller.
		ReturnDefaultElement rel = parser.parseLoginRel(resultByte, true);
		
		return rel;
	}
	public ReturnDefaultElement telkomAutoLogin(){
		ReturnDefaultElement resultElement = new ReturnDefaultElement();
		String url = XMediaApiUtil.getTelkomAutoLoginAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG, "getTelkomAutoLoginAPIAddress fail");
			return resultElement;
		}
		// The body is empty, so the server has only the token given to the helper to identify the
		// user.
		byte[] postData = "".getBytes();
		XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] resultByte = httpUtil.postJsonToServer(url, postData);
		if(resultByte == null){
			APILogUtil.e(TAG, "get http result fail.");
			return resultElement;
		}
		XMediaJsonParser parser = new XMediaJsonParser();
		ReturnDefaultElement rel = parser.parseLoginRel(resultByte, true);		
		return rel;
	}
	
	
	public ReturnDefaultElement resetPassword(String email, String indihomeId, String pincode){
		// Starting with retried false allows exactly one refresh-and-retry cycle.
		return resetPassword(email, indihomeId, pincode, false);
	}

	private ReturnDefaultElement resetPassword(String email, String indihomeId, String pincode, boolean retried){
		ReturnDefaultElement resultElement = new ReturnDefaultElement();
		String url = XMediaApiUtil.getTelkomResetPswAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG, "getTelkomResetPswAPIAddress fail");
			return resultElement;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("email", email);
			jsonObject.put("indihomeId", indihomeId);
			jsonObject.put("pinCode", pincode);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return resultElement;
		}
		byte[] postData = jsonObject.toString().getBytes();
		XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] resultByte = httpUtil.postJsonToServer(url, postData);
		if(resultByte == null){
			APILogUtil.e(TAG, "get http result fail.");
			return resultElement;
		}
		XMediaJsonParser parser = new XMediaJsonParser();
		ReturnDefaultElement rel = parser.parseLoginRel(resultByte, true);
		// This check comes before the code test below, which would otherwise dereference a null
		// result.
		if(rel == null){
			return rel;
		}
		// token rejected: refresh it and retry, or report the refresh error
		if(!retried && (rel.resultCode == 6000
				|| rel.resultCode == 6001
				|| rel.resultCode == 6002)){
			// A zero return is treated as a successful refresh. Any other value overwrites the
			// result code, so the caller sees the refresh outcome instead of the server's code.
			// For example, a reply of 6001 with getToken returning 5 yields resultCode 5.
			int tokenRel = APITokenUtils.getInstance().getToken();
			if(tokenRel == 0){
				// The recursive call rebuilds the whole request, including a new helper that picks
				// up the refreshed token. If this second reply again carries 6000 to 6002, it is
				// returned unchanged because retried is now true.
				return resetPassword(email, indihomeId, pincode, true);
			}else{
				rel.resultCode = tokenRel;
			}
		}
		return rel;
	}
	
	
	
	
	public ReturnDefaultElement getPinCode(String email, String indihomeId){
		// Same single-retry entry as resetPassword; only email and indihomeId are sent.
		return getPinCode(email, indihomeId, false);
	}

	private ReturnDefaultElement getPinCode(String email, String indihomeId, boolean retried){
		ReturnDefaultElement resultElement = new ReturnDefaultElement();
		String url = XMediaApiUtil.getTelkomPinCodeAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG, "getTelkomPinCodeAPIAddress fail");
			return resultElement;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("email", email);
			jsonObject.put("indihomeId", indihomeId);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return resultElement;
		}
		byte[] postData = jsonObject.toString().getBytes();
		XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] resultByte = httpUtil.postJsonToServer(url, postData);
		if(resultByte == null){
			APILogUtil.e(TAG, "get http result fail.");
			return resultElement;
		}
		XMediaJsonParser parser = new XMediaJsonParser();
		ReturnDefaultElement rel = parser.parseLoginRel(resultByte, true);
		if(rel == null){
			return rel;
		}
		// token rejected: refresh it and retry, or report the refresh error
		if(!retried && (rel.resultCode == 6000
				|| rel.resultCode == 6001
				|| rel.resultCode == 6002)){
			int tokenRel = APITokenUtils.getInstance().getToken();
			if(tokenRel == 0){
				return getPinCode(email, indihomeId, true);
			}else{
				// The original reply's other fields are kept; only the code is replaced by the
				// refresh result.
				rel.resultCode = tokenRel;
			}
		}
		return rel;
	}
	
	
	public ReturnDefaultElement getIndiHomeIds(String email){
		// Starts the ids lookup with retried false, so a rejected token leads to at most one
		// refresh and repeat.
		return getIndiHomeIds(email, false);
	}

	private ReturnDefaultElement getIndiHomeIds(String email, boolean retried){
		ReturnDefaultElement resultElement = new ReturnDefaultElement();
		String url = XMediaApiUtil.getTelkomIdsAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG, "getTelkomIdsAPIAddress fail");
			return resultElement;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("email", email);
		} catch (JSONException e) {
			APILogUtil.e(TAG, "Exception:" + e.getMessage());
			return resultElement;
		}
		byte[] postData = jsonObject.toString().getBytes();
		XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
		byte[] resultByte = httpUtil.postJsonToServer(url, postData);
		if(resultByte == null){
			APILogUtil.e(TAG, "get http result fail.");
			return resultElement;
		}
		XMediaJsonParser parser = new XMediaJsonParser();
		ReturnDefaultElement rel = parser.parseLoginRel(resultByte, true);
		if(rel == null){
			return rel;
		}
		// token rejected: refresh it and retry, or report the refresh error
		if(!retried && (rel.resultCode == 6000
				|| rel.resultCode == 6001
				|| rel.resultCode == 6002)){
			int tokenRel = APITokenUtils.getInstance().getToken();
			if(tokenRel == 0){
				// The repeat posts the same email with the refreshed token. A second rejection is
				// not retried again.
				return getIndiHomeIds(email, true);
			}else{
				rel.resultCode = tokenRel;
			}
		}
		return rel;
	}
}
