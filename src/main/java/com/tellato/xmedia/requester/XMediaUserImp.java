/*
 * Sends user, device, receiver-address, WeChat, parental-control and reporting requests to a
 * remote server over HTTP, one public method per request. Each method follows the same path: it
 * resolves a URL from XMediaApiUtil and builds a JSON body that almost always carries the device
 * MAC from XMediaAPIManager. It posts that body with an XMediaHttpUtil bound to the stored user
 * token, then turns the reply bytes into a ReturnDefaultElement through XMediaJsonParser. Most
 * methods also share one retry rule: on result code 6000, 6001 or 6002 they call
 * APITokenUtils.getToken() and, if it returns 0, repeat themselves once. The thread-local RETRYING
 * flag is the only state the methods share, and it is what caps the retry.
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
 * Holds no instance state, so one instance can serve many calls; the only shared state is the
 * static per-thread RETRYING flag. Every method blocks on network I/O, so callers have to keep
 * these calls off the main thread. Early failures (missing URL, JSON error, no reply) return a
 * freshly built default element, except in isBindByPhone. Every method except register, login,
 * logout and refreshToken retries once after a successful token fetch.
 */
public class XMediaUserImp {

	private static final String TAG = "XMediaUserImp";

	/**
	 * Set on the current thread while a request is repeated after a token refresh.
	 */
	private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

	/**
	 * Posts only the device MAC to receiver-address URL index 0 and returns the parsed reply,
	 * retrying once through the token path when the server answers with one of the listed codes.
	 */
	public ReturnDefaultElement addReceiverAddress(){
		ReturnDefaultElement element = new ReturnDefaultElement();
		// An empty or null URL stops the request before any network work, and the caller gets the
		// default element untouched.
		String url = XMediaApiUtil.getReceiverAPIAddress(0);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getReceiverAPIAddress fail");
			return element;
		}
		// The JSONException branch only covers put failures; with a String value like the MAC it
		// is not expected, but it still returns the default element rather than throwing.
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		// getBytes() uses the platform default charset, which is UTF-8 on Android. The token is
		// read at call time, so a repeated call after getToken() sends whatever token is stored by
		// then.
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get add receiver address result fail.");
			return element;
		}
		// The parser's result replaces the default element; if it returns null, the next check
		// passes that null straight to the caller.
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		// The retry is taken only when no retry is already running on this thread. Trace: the
		// first reply carries 6001 and RETRYING is null, so getToken() runs; it returns 0, the
		// flag is set and the method calls itself. If the second reply also carries 6001, the flag
		// is now set, the condition fails and that element is returned. That makes at most two
		// requests per call.
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			// Runs before the flag is set, so any code getToken() reaches on this thread still
			// sees no retry in progress.
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				// The flag is per thread, so concurrent calls on other threads keep their own
				// single retry.
				RETRYING.set(Boolean.TRUE);
				try{
					return addReceiverAddress();
				}finally{
					// Clearing in finally, even if the repeated call throws, keeps a pooled thread
					// able to retry on later calls; a flag left set would silently disable retries
					// for every later request on that thread.
					RETRYING.remove();
				}
			}else {
				// When the token fetch fails, its nonzero return value replaces the server's code,
				// so the caller sees the token failure rather than the original 6000, 6001 or
				// 6002.
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Sends the MAC plus the caller's addressId to receiver-address URL index 2; the retry passes
	 * the same addressId unchanged.
	 */
	public ReturnDefaultElement deleteReceiverAddress(String addressId){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getReceiverAPIAddress(2);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getReceiverAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			// A null addressId drops the key from the body, because Android's JSONObject.put
			// removes a mapping when the value is null.
			json.put("addressId",addressId);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get delete receiver address result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return deleteReceiverAddress(addressId);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Same flow as addReceiverAddress but against receiver-address URL index 1. The body holds
	 * only the MAC, so no address fields from the caller reach the server.
	 */
	public ReturnDefaultElement editReceiverAddress(){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getReceiverAPIAddress(1);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getReceiverAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get edit receiver address result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		// The recursive call takes no arguments, so the repeated request rebuilds an identical
		// body with a freshly read MAC and token.
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return editReceiverAddress();
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Reads through receiver-address URL index 3 with a body of just the MAC; any returned data is
	 * whatever XMediaJsonParser.parse places in the element.
	 */
	public ReturnDefaultElement queryReceiverAddress(){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getReceiverAPIAddress(3);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getReceiverAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get query receiver address result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return queryReceiverAddress();
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Registers this device with the server by sending six descriptors read from XMediaAPIManager:
	 * MAC, type, model name, manufacturer, system version and serial number.
	 */
	public ReturnDefaultElement bindDevice(){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getBindDeviceAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getBindDeviceAPIAddress fail");
			return element;
		}
		// One manager reference supplies all six fields, where the other methods call
		// newInstance() for each value they need.
		XMediaAPIManager manager = XMediaAPIManager.newInstance();
		JSONObject json = new JSONObject();
		try{
			json.put("mac",manager.getDeviceMac());
			json.put("type",manager.getDeviceType());
			json.put("modelName",manager.getModelName());
			json.put("manufacturer",manager.getManufacturer());
			json.put("version",manager.getSystemVersion());
			json.put("sn",manager.getSN());
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		// Only this post and the reply parse are repeated on retry; the device descriptors are
		// read again inside the recursive call.
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get bind device result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return bindDevice();
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Sends just the MAC to the unbind address; compare unBindDevice, which targets the
	 * phone-binding address and names another device.
	 */
	public ReturnDefaultElement unbindDevice(){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUnbindDeviceAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUnbindDeviceAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get unbind device result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return unbindDevice();
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Asks the bind-check address about this device using only the MAC; the meaning of the reply
	 * lives entirely in the parsed element.
	 */
	public ReturnDefaultElement bindDeviceCheck(){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getBindDeviceCheckAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getBindDeviceCheckAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get check device bind result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return bindDeviceCheck();
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Requests the bind QR data for this device; the body is just the MAC and the reply goes
	 * through the generic parser.
	 */
	public ReturnDefaultElement queryBindDeviceQR(){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getBindDeviceQRAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getBindDeviceQRAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get http result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return queryBindDeviceQR();
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Uses the phone-binding address built with action "bind" and sends the other device's serial
	 * and MAC together with the scanned code, stored under key "code". All three values are
	 * repeated unchanged on retry.
	 */
	public ReturnDefaultElement bindDeviceByPhone(String SN,String deviceMac,String qrcode){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getBindDeviceByPhoneAPIAddress("bind");
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getBindDeviceByPhoneAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("sn",SN);
			json.put("deviceMac",deviceMac);
			json.put("code",qrcode);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get http result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return bindDeviceByPhone(SN,deviceMac,qrcode);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Pairs with bindDeviceByPhone: same address builder with action "unbind", and the same sn and
	 * deviceMac keys but no code.
	 */
	public ReturnDefaultElement unBindDevice(String SN,String deviceMac){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getBindDeviceByPhoneAPIAddress("unbind");
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getBindDeviceByPhoneAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("sn",SN);
			json.put("deviceMac",deviceMac);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get http result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return unBindDevice(SN,deviceMac);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Unlike every other method here, a missing URL, JSON error or empty reply returns null rather
	 * than a default element, so callers have to null-check before reading resultCode.
	 */
	public ReturnDefaultElement isBindByPhone(){
		// Starting from null is what makes each early return below yield null.
		ReturnDefaultElement element = null;
		String url = XMediaApiUtil.getIsBindPhoneAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getIsBindPhoneAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get http result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		// Reaching here means parse produced a non-null element, so the retry path behaves as in
		// the other methods.
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return isBindByPhone();
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Sends the user name under key "account" to user URL index 8 along with the MAC.
	 */
	public ReturnDefaultElement checkUserValid(String userName){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUserAPIAddress(8);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUserAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("account",userName);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get check password result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return checkUserValid(userName);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Posts the password with the MAC to its own address, and the retry resends the same password.
	 */
	public ReturnDefaultElement checkPassword(String password){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getCheckPasswordAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getCheckPasswordAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("password",password);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get check password result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return checkPassword(password);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * The type field is optional: with a null or empty type the body carries only the MAC, for
	 * user URL index 12.
	 */
	public ReturnDefaultElement getPinCode(String type){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUserAPIAddress(12);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUserAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			// TextUtils.isEmpty treats null and "" alike, so both omit the key rather than sending
			// an empty value.
			if (!TextUtils.isEmpty(type)){
				json.put("type",type);
			}
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get code result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return getPinCode(type);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Requests a code for an account through user URL index 6. The account and area code are
	 * always put, and useType is sent only when it is not -1.
	 */
	public ReturnDefaultElement getPhoneOrEmailCode(String account,String phoneAreaCode,int useType){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUserAPIAddress(6);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUserAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("account",account);
			json.put("phoneAreaCode",phoneAreaCode);
			// -1 is the caller's way to leave useType out. For example, getPhoneOrEmailCode("a",
			// "86", -1) posts only mac, account and phoneAreaCode.
			if(useType != -1){
				json.put("useType",useType);
			}
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get code result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return getPhoneOrEmailCode(account,phoneAreaCode,useType);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Verifies a code for an account via user URL index 7. The account and code travel under keys
	 * "account" and "code".
	 */
	public ReturnDefaultElement checkPhoneOrEmailCode(String account, String code){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUserAPIAddress(7);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUserAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("account",account);
			json.put("code",code);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get check code result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return checkPhoneOrEmailCode(account,code);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Posts free-text feedback under key "content" together with the MAC.
	 */
	public ReturnDefaultElement feedBack(String content){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getFeedbackAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getFeedbackAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("content",content);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"post feedback result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return feedBack(content);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Puts both phone and email without emptiness checks, so an empty string is sent as "", while
	 * a null argument drops its key from the body.
	 */
	public ReturnDefaultElement updatePhoneOrEmail(String phone, String email){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUpdatePhoneOrEmaliAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUpdatePhoneOrEmaliAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("phone",phone);
			json.put("email",email);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get http result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return updatePhoneOrEmail(phone,email);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Changes a password through user URL index 5, sending the account together with the new and
	 * old passwords.
	 */
	public ReturnDefaultElement updatePswByPhoneOrEmail(String account, String password,String oldPassword,String type){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUserAPIAddress(5);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUserAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("account",account);
			json.put("password",password);
			json.put("oldPassword",oldPassword);
			// type is dereferenced directly, so it must be non-null here; an empty string leaves
			// the key out, unlike getPinCode, which also accepts null.
			if(!type.isEmpty()){
				json.put("type",type);
			}
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get update psw result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					// The retry repeats with the same four arguments, so the old-password check on
					// the server is simply performed again.
					return updatePswByPhoneOrEmail(account,password,oldPassword,type);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}


	/**
	 * Requests WeChat QR data through user URL index 9 with only the MAC in the body.
	 */
	public ReturnDefaultElement getWechatQRCode(){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUserAPIAddress(9);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUserAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get wechat qrcode result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return getWechatQRCode();
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Sends the caller's state value with the MAC to user URL index 10; on retry the same state is
	 * reused.
	 */
	public ReturnDefaultElement getWechatLoginResult(String state){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUserAPIAddress(10);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUserAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("state",state);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get wechat login result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return getWechatLoginResult(state);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Links a WeChat openId to the account through its own bind address.
	 */
	public ReturnDefaultElement bindWechat(String openId){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getWechatBindAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getWechatBindAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("openId",openId);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get http result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return bindWechat(openId);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Mirror of bindWechat against the unbind address, with the same openId and MAC body.
	 */
	public ReturnDefaultElement unBindWechat(String openId){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getWechatUnBindAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getWechatUnBindAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("openId",openId);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get http result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return unBindWechat(openId);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}


	/**
	 * Creates an account from ten caller values plus the MAC, posted to user URL index 0. Null
	 * arguments simply drop their keys from the body.
	 */
	public ReturnDefaultElement register(String username,String password,String phoneAreaCode,String phoneAreaName,String nickName,String avatar,String phone,String email,String address,String registerType){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUserAPIAddress(0);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUserAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("username",username);
			json.put("password",password);
			json.put("phoneAreaCode",phoneAreaCode);
			json.put("phoneAreaName",phoneAreaName);

			json.put("nickName",nickName);
			json.put("avatar",avatar);
			json.put("phone",phone);
			json.put("email",email);
			json.put("address",address);

			json.put("registerType",registerType);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get register result fail.");
			return element;
		}
		// No token retry happens here: the parsed element, which may be null, goes straight back,
		// so a 6000, 6001 or 6002 code reaches the caller unchanged.
		element = new XMediaJsonParser().parse(data);
		return element;
	}

	/**
	 * Posts the MAC to the delete-account address and applies the usual single token retry.
	 */
	public ReturnDefaultElement deleteAccount(){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getDeleteAccountAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getDeleteAccountAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"del account fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return deleteAccount();
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Signs in with credentials plus device data: MAC, app version and device type read from
	 * XMediaAPIManager. The reply is read with parseLoginRel(data, true) instead of the generic
	 * parser, and there is no token retry.
	 */
	public ReturnDefaultElement login(String username,String password,boolean force,String loginType,String stbSn,String userAccessToken){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUserAPIAddress(1);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUserAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("username",username);
			json.put("password",password);
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("version",XMediaAPIManager.newInstance().getAppVersion());
			json.put("deviceType",XMediaAPIManager.newInstance().getDeviceType());
			// force is written as a JSON boolean, not a string.
			json.put("force",force);
			json.put("loginType",loginType);
			// stbSn is included only when non-empty, so a null or "" serial leaves the key out.
			if(!TextUtils.isEmpty(stbSn)){
				json.put("stbSn",stbSn);
			}
			// userAccessToken is put unconditionally, and a null value drops the key.
			json.put("userAccessToken",userAccessToken);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		// The request still carries whatever user token is stored at this moment, even though the
		// call is a login.
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get login result fail.");
			return element;
		}
		element = new XMediaJsonParser().parseLoginRel(data,true);
		return element;
	}

	/**
	 * Posts the MAC and app version, then clears the stored user token whether or not the server
	 * replied.
	 */
	public ReturnDefaultElement logout(){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUserAPIAddress(2);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUserAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("version",XMediaAPIManager.newInstance().getAppVersion());
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		// Cleared after the post and before the null check, so a failed or empty reply still
		// leaves the client without a token; later calls use the empty token.
		XMediaApiUtil.setUserToken("");
		if(data == null){
			APILogUtil.e(TAG,"get logout result fail.");
			return element;
		}
		// Parsed with the same login-style parser as login, again without any token retry.
		element = new XMediaJsonParser().parseLoginRel(data,true);
		return element;
	}

	/**
	 * Fetches the user record through user URL index 3 and parses it with parseLoginRel(data,
	 * false), then applies the single token retry.
	 */
	public ReturnDefaultElement queryUserInfo(){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUserAPIAddress(3);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUserAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"query member info result fail.");
			return element;
		}
		// A null from the parser is returned as is; the retry check below runs only for a non-null
		// element.
		element = new XMediaJsonParser().parseLoginRel(data,false);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return queryUserInfo();
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Partial profile update through user URL index 4: each string field is sent only when
	 * non-empty and sex only when not -1, so callers pass "" or null and -1 for fields that should
	 * stay unchanged.
	 */
	public ReturnDefaultElement update(String phone,String email,String aboutMe,int sex,String birthday,String signature,String nickName,String parentControlPin){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUserAPIAddress(4);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUserAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			if(!TextUtils.isEmpty(phone)){
				json.put("phone",phone);
			}
			if(!TextUtils.isEmpty(email)){
				json.put("email",email);
			}
			if(!TextUtils.isEmpty(aboutMe)){
				json.put("aboutMe",aboutMe);
			}
			// For example, update(null, "", null, -1, null, null, "Bob", null) posts just mac and
			// nickName.
			if(sex != -1){
				json.put("sex",sex);
			}
			if(!TextUtils.isEmpty(birthday)){
				json.put("birthday",birthday);
			}
			if(!TextUtils.isEmpty(signature)){
				json.put("signature",signature);
			}
			if(!TextUtils.isEmpty(nickName)){
				json.put("nickName",nickName);
			}
			if(!TextUtils.isEmpty(parentControlPin)){
				json.put("parentControlPin",parentControlPin);
			}
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get update result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					// The retry passes all eight arguments through, so the same subset of fields
					// is sent again.
					return update(phone,email,aboutMe,sex,birthday,signature,nickName,parentControlPin);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Sends the caller's push token under key "firebaseToken" with the MAC to its own address.
	 */
	public ReturnDefaultElement postToken(String token){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getFirebaseTokenAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getFirebaseTokenAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("firebaseToken",token);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"post token fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return postToken(token);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Reports an integer lock status with the MAC; the value is passed through as a JSON number
	 * without range checks.
	 */
	public ReturnDefaultElement postParentLockStatus(int status){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getParentLockChangeAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getParentLockChangeAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("status",status);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get http result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return postParentLockStatus(status);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * The one method whose body leaves out the MAC: it sends the PIN, type and productId, plus the
	 * contentUrl argument under key "contentId".
	 */
	public ReturnDefaultElement parentcontrolReport(String parentControlPin,String type,String productId,String contentUrl){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getParentcontrolReportAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getParentcontrolReportAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("parentControlPin",parentControlPin);
			json.put("type",type);
			json.put("productId",productId);
			// The key name differs from the parameter name, so the server reads this value as
			// "contentId".
			json.put("contentId",contentUrl);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"parent control Report fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return parentcontrolReport(parentControlPin,type,productId,contentUrl);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Records that a message was opened by sending its numeric id under key "messageId" with the
	 * MAC.
	 */
	public ReturnDefaultElement postFirebaseOpenRecord(int messageId){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getFirebaseOpenRecordAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getFirebaseTokenAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("messageId",messageId);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"post Firebase Open Record fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return postFirebaseOpenRecord(messageId);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Sends the event name under key "activityEvent" together with the MAC.
	 */
	public ReturnDefaultElement postActivityInfo(String eventName){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getActivityInfoAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getActivityInfoAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("activityEvent",eventName);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"post activity info faile.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return postActivityInfo(eventName);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Sends userResult under the same key "activityEvent" that postActivityInfo uses, but to the
	 * activity-result address.
	 */
	public ReturnDefaultElement postActivityResult(String userResult){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getActivityResultAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getActivityResultAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("activityEvent",userResult);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"post activity result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					return postActivityResult(userResult);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}

	/**
	 * Posts the given value under key "accessToken" with the MAC and returns the parsed reply
	 * without any retry, so a token code in the reply is passed to the caller as is.
	 */
	public ReturnDefaultElement refreshToken(String refreshToken){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getRefreshTokenAPIAddress();
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getRefreshTokenAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			json.put("accessToken",refreshToken);
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		// The request is still built with the currently stored user token, separate from the value
		// placed in the body.
		byte[] data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		if(data == null){
			APILogUtil.e(TAG,"get http result fail.");
			return element;
		}
		element = new XMediaJsonParser().parse(data);
		return element;
	}

	/**
	 * Updates the avatar through user URL index 11 in one of two ways: a value starting with
	 * "http" is sent as JSON key "avatar", anything else is treated as a local file path and
	 * uploaded. imageUrl must be non-null, because startsWith is called on it directly.
	 */
	public ReturnDefaultElement updateUserIcon(String imageUrl){
		ReturnDefaultElement element = new ReturnDefaultElement();
		String url = XMediaApiUtil.getUserAPIAddress(11);
		if(TextUtils.isEmpty(url)){
			APILogUtil.e(TAG,"getUserAPIAddress fail");
			return element;
		}
		JSONObject json = new JSONObject();
		try{
			json.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
			if(imageUrl.startsWith("http")){
				json.put("avatar",imageUrl);
			}
		}catch (JSONException e){
			APILogUtil.e(TAG,"Exception:"+e.getMessage());
			return element;
		}
		String params = json.toString();
		byte[] data;
		// The same prefix test picks the transport, which keeps the JSON body and the upload
		// choice in step.
		if(imageUrl.startsWith("http")){
			data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url,params.getBytes());
		} else {
			// postFileToServer receives the URL and the path; the JSON params built above are not
			// part of this request.
			data = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postFileToServer(url,imageUrl);
		}

		if(data == null){
			APILogUtil.e(TAG,"get http result fail.");
			return element;
		}
		// Parsed with parseLoginRel(data, false), as in queryUserInfo, rather than the generic
		// parser.
		element = new XMediaJsonParser().parseLoginRel(data,false);
		if(element == null){
			return element;
		}
		if ((element.resultCode ==6000||element.resultCode ==6002||element.resultCode ==6001) && RETRYING.get() == null){
			int result= APITokenUtils.getInstance().getToken();
			if (result==0){
				RETRYING.set(Boolean.TRUE);
				try{
					// On retry the same imageUrl is used, so a local file is uploaded a second
					// time.
					return updateUserIcon(imageUrl);
				}finally{
					RETRYING.remove();
				}
			}else {
				element.resultCode=result;
			}
		}
		return element;
	}
}
