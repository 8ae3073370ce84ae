/*
 * Queries product and billing information from the server in the same sequence as the music
 * requests: endpoint lookup through XMediaApiUtil, a JSON body with the device MAC and any extra
 * fields, a token-bearing POST via XMediaHttpUtil, then XMediaJsonParser.parse into
 * ReturnDefaultElement. An empty address, a JSON failure or a null reply each return a new default
 * element, and a null parse result is passed back as null. Result codes 6000 to 6002 trigger one
 * token refresh and one repeat per thread. The repeat is tracked by this class's own RETRYING
 * flag, kept apart from the music class's flag.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class XMediaRalviVoImp { 
	private final static String TAG = "XMediaRalviVoImp";
	/**
	 * Set on the current thread while a request is repeated after a token refresh.
	 */
	private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();
/**
 * Holds no state; the static RETRYING flag is all that the methods share.
 */
public XMediaRalviVoImp(){
	}
	/**
	 * 获取子产品包购买状态
	 * @return ReturnDefaultElement 
	 */
	public ReturnDefaultElement getBillInfo(){
		// Returned unchanged by each early failure below, so callers get a non-null element unless
		// the parser itself returns null.
		ReturnDefaultElement  re = new ReturnDefaultElement();
		String api = XMediaApiUtil.getPaidInfoApiAdreess();
		if(TextUtils.isEmpty(api)){
			String log1 = "getPaidInfoApiAdreess fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		JSONObject js = new JSONObject();
		try {
			js.put("mac", XMediaAPIManager.newInstance().getDeviceMac());		
		} catch (JSONException e) {
			String log1 = "Exception:" + e.getMessage();
			APILogUtil.e(TAG, log1);
			return re;
		}		
		// The token is read again on every pass, so a repeat after a refresh does not reuse the
		// first attempt's value.
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(api, js.toString().getBytes());
		if(result==null){
			String log1 = "query http result fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		re = new XMediaJsonParser().parse(result);
		// Guards the resultCode reads below against a null parse result.
		if(re == null ) return re;
		// token errors: refresh the token and retry on success
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			// Skipped inside a repeat, so a second token error is returned as is instead of
			// looping.
			int result2 = APITokenUtils.getInstance().getToken();
			if(result2==0){
				// Set before recursing and removed in finally, so only the inner call skips
				// refreshing and later calls on this thread can retry again.
				RETRYING.set(Boolean.TRUE);
				try {
					return getBillInfo();
				} finally {
					RETRYING.remove();
				}
			}
			else {
				// A failed refresh puts getToken's nonzero code in place of the server's, e.g.
				// 6000 becomes whatever getToken returned.
				re.resultCode = result2;
			}
		}
		return re;
	}
	/**
	 * 获取止当前为止月产品包情况
	 * @param type
	 * @return ReturnDefaultElement
	 */
	public ReturnDefaultElement getCurrentEffectiveProducstList(String type){
		
		ReturnDefaultElement re = new ReturnDefaultElement();
		// type goes only into the address lookup; the body below carries just the MAC.
		String api = XMediaApiUtil.getCurrentEffectiveProducstListAPIAddress(type);
		if(TextUtils.isEmpty(api)){
			String log1 = "getCurrentEffectiveProducstList fail";
			APILogUtil.e(TAG, log1);
			
			return re;
		}
		JSONObject js = new JSONObject();
		try {
			js.put("mac", XMediaAPIManager.newInstance().getDeviceMac());		
		} catch (JSONException e) {
			String log1 = "Exception:" + e.getMessage();
			APILogUtil.e(TAG, log1);
			
			return re;
		}		
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(api, js.toString().getBytes());
		if(result==null){
			String log1 = "query http result fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		re = new XMediaJsonParser().parse(result);
		if(re == null ) return re;
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			int result2 = APITokenUtils.getInstance().getToken();
			if(result2==0){
				RETRYING.set(Boolean.TRUE);
				try {
					return getCurrentEffectiveProducstList(type);
				} finally {
					RETRYING.remove();
				}
			}
			else {
				re.resultCode = result2;
			}
		}
		return re;
	}
	/**
	 *  按分类分页查询产品列表
	 * @param categoryId
	 * @param currentPage
	 * @param perPage
	 */
	public ReturnDefaultElement getCurrentProducstList(String categoryId,String currentPage,String perPage){
		
		ReturnDefaultElement re = new ReturnDefaultElement();
		// categoryId selects the address, while the paging values go into the body.
		String api = XMediaApiUtil.getCurrentProducstList(categoryId);
		if(TextUtils.isEmpty(api)){
			String log1 = "getCurrentEffectiveProducstList fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		JSONObject js = new JSONObject();
		try {
			js.put("mac", XMediaAPIManager.newInstance().getDeviceMac());		
			// Both paging values are written as JSON strings, so currentPage "2" is sent as
			// "page":"2", not as a number; a null value drops its key.
			js.put("page", currentPage);
			js.put("pageSize", perPage);
		} catch (JSONException e) {
			String log1 = "Exception:" + e.getMessage();
			APILogUtil.e(TAG, log1);
			return re;
		}		
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(api, js.toString().getBytes());
		if(result==null){
			String log1 = "query http result fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		re = new XMediaJsonParser().parse(result);
		if(re == null ) return re;
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			int result2 = APITokenUtils.getInstance().getToken();
			if(result2==0){
				RETRYING.set(Boolean.TRUE);
				try {
					// All three arguments are passed to the repeat unchanged.
					return getCurrentProducstList(categoryId, currentPage, perPage);
				} finally {
					RETRYING.remove();
				}
			}
			else {
				re.resultCode = result2;
			}
		}
		return re;
	}
	  
	/**
	 * Fetches the content list for one item; contentId goes in the body, since this address lookup
	 * takes no argument.
	 */
	public ReturnDefaultElement getTVodContentList(String contentId){
		ReturnDefaultElement  re = new ReturnDefaultElement();
		String api = XMediaApiUtil.getTVodContentList();
		if(TextUtils.isEmpty(api)){
			String log1 = "getTVodContentList fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		JSONObject js = new JSONObject();
		try {
			js.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			// org.json removes the key when the value is null, so a null contentId sends only the
			// MAC.
			js.put("contentId", contentId);
		} catch (JSONException e) {
			String log1 = "Exception:" + e.getMessage();
			APILogUtil.e(TAG, log1);
			return re;
		}		
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(api, js.toString().getBytes());
		if(result==null){
			String log1 = "query http result fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		re = new XMediaJsonParser().parse(result);
		if(re == null ) return re;
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			int result2 = APITokenUtils.getInstance().getToken();
			if(result2==0){
				RETRYING.set(Boolean.TRUE);
				try {
					return getTVodContentList(contentId);
				} finally {
					RETRYING.remove();
				}
			}
			else {
				re.resultCode = result2;
			}
		}
		return re;
	}
	/**
	 * Requests the product list; the body holds only the MAC, and the address lookup takes no
	 * argument.
	 */
	public ReturnDefaultElement queryProducts(){
		ReturnDefaultElement re = new ReturnDefaultElement();
		String api = XMediaApiUtil.getRalviVoProductsAPIAddress();
		if(TextUtils.isEmpty(api)){
			String log1 = "getRalviVoProductsAPIAddress fail";
			APILogUtil.e(TAG, log1);
			
			return re;
		}
		JSONObject js = new JSONObject();
		try {
			js.put("mac", XMediaAPIManager.newInstance().getDeviceMac());		
		} catch (JSONException e) {
			String log1 = "Exception:" + e.getMessage();
			APILogUtil.e(TAG, log1);
			
			return re;
		}
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(api, js.toString().getBytes());
		if(result==null){
			String log1 = "get http result fail";
			APILogUtil.e(TAG, log1);
			return re;
		}		
		re = new XMediaJsonParser().parse(result);
		// Guards the resultCode reads below against a null parse result.
		if(re == null)return re;
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			int result2 = APITokenUtils.getInstance().getToken();
			if(result2==0){
				RETRYING.set(Boolean.TRUE);
				try {
					return queryProducts();
				} finally {
					RETRYING.remove();
				}
			}
			else {
				// getToken's nonzero code replaces the server's token error, so callers see why
				// the refresh failed.
				re.resultCode = result2;
			}
		}
		return re;
	}
}
