/*
 * Sends music-store queries to the server, one public method per query, each running the same
 * sequence: look up the endpoint through XMediaApiUtil, build a JSON body with the device MAC plus
 * that query's arguments, POST it with the current user token via XMediaHttpUtil, then parse the
 * reply. The only state the methods share is the static per-thread RETRYING flag. It lets a
 * token-error reply trigger one refresh through APITokenUtils and one repeat of the same call.
 * Instances hold no fields, so an instance can be reused freely, and threads never see each
 * other's retry flag.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnMusicElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Music-store requests, built like XMediaRalviVoImp but parsed with parseMusicReturn into
 * ReturnMusicElement. A failed step returns a fresh empty element. Null comes back only when
 * parseMusicReturn returns null, and the token-error check is skipped in that case.
 */
public class XMediaMusicImp {
	/**
	 * Log tag passed to every APILogUtil.e call in this class.
	 */
	private final static String TAG = "XMediaMusicImp";

	/**
	 * Set on the current thread while a request is repeated after a token refresh.
	 */
	private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();
	
	/**
	 * Requests play authorization for one track; musicId travels in the JSON body, while the
	 * address lookup takes no argument.
	 */
	public ReturnMusicElement getMusicPlayUrl(int musicId){
		// Created first so that each early return below hands back the same default-valued
		// element; the parser's result later replaces it outright.
		ReturnMusicElement re = new ReturnMusicElement();
		String url = XMediaApiUtil.getMusicPlayAuthAPIAddress();
		// TextUtils.isEmpty is true for both null and a zero-length address, so either one ends
		// the call before any network work.
		if(TextUtils.isEmpty(url)){
			String log1 = "getMusicPlayAuthAPIAddress fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		JSONObject js = new JSONObject();
		try {
			// The MAC is read again on every pass, including the repeat after a token refresh.
			js.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			js.put("musicId",musicId);
		} catch (JSONException e) {
			String log1 = "Exception:" + e.getMessage();
			APILogUtil.e(TAG, log1);
			return re;
		}		
		// The token is read from XMediaApiUtil at this point on each pass rather than kept from
		// the first attempt, and the body is the JSON text encoded with the platform default
		// charset, which is UTF-8 on Android.
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url, js.toString().getBytes());
		// A null byte array is the only transport failure checked; any non-null reply, even one
		// carrying an error code, goes on to the parser.
		if(result==null){
			String log1 = "query music play auth fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		re = new XMediaJsonParser().parseMusicReturn(result);
		// Without this guard the resultCode tests below would throw NullPointerException.
		if(re == null ) return re;
		// token errors: refresh the token and retry on success
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			// Reached only on this thread's first pass, because the RETRYING test is false inside
			// a repeat; a repeat that again gets 6000, 6001 or 6002 returns that element as is, so
			// one call makes at most two requests and one token fetch.
			int result2 = APITokenUtils.getInstance().getToken();
			// Zero means the refresh succeeded, and the whole method then runs again from the
			// address lookup.
			if(result2==0){
				// Set before recursing so the inner call sees a non-null flag and skips the
				// refresh branch.
				RETRYING.set(Boolean.TRUE);
				try {
					return getMusicPlayUrl(musicId);
				} finally {
					// Cleared in finally so the flag is gone even if the repeat throws; without it
					// every later call on this thread would skip the refresh and return token
					// errors unchanged.
					RETRYING.remove();
				}
			}
			else {
				// A failed refresh replaces the server's code with getToken's nonzero result, so a
				// reply of 6001 with getToken returning 3 comes back as resultCode 3, with the
				// rest of the parsed reply kept.
				re.resultCode = result2;
			}
		}
		return re;

	}
	/**
	 * 根据歌手 id查询歌手所发行专辑的列表
	 * @param singerId
	 */
	public ReturnMusicElement queryAlbumList(int singerId){
		ReturnMusicElement re = new ReturnMusicElement();
		String url = XMediaApiUtil.getMusicAlbumsAPIAddress();
		if(TextUtils.isEmpty(url)){
			String log1 = "getMusicAlbumsAPIAddress fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		JSONObject js = new JSONObject();
		try {
			js.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			// singerId is written as a JSON number next to the MAC.
			js.put("singerId",singerId);
		} catch (JSONException e) {
			String log1 = "Exception:" + e.getMessage();
			APILogUtil.e(TAG, log1);
			return re;
		}		
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url, js.toString().getBytes());
		if(result==null){
			String log1 = "query music album list fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		re = new XMediaJsonParser().parseMusicReturn(result);
		if(re == null ) return re;
		// Same single-retry scheme as getMusicPlayUrl; only the recursive call differs.
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			int result2 = APITokenUtils.getInstance().getToken();
			if(result2==0){
				RETRYING.set(Boolean.TRUE);
				try {
					// The repeat sends the same singerId with a freshly read MAC and token.
					return queryAlbumList(singerId);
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
	 * music list by type ID 
	 * @param s_id
	 */
	public ReturnMusicElement queryMusicByTypeID(int s_id){
		ReturnMusicElement re = new ReturnMusicElement();
		// Here the id is handed to the address lookup instead of the body, so whether the address
		// comes back empty can depend on s_id, and the failure log appends it.
		String url = XMediaApiUtil.getMusicsAPIAddress(s_id);
		if(TextUtils.isEmpty(url)){
			String log1 = "getMusicsAPIAddress fail,"+s_id;
			APILogUtil.e(TAG, log1);
			return re;
		}
		JSONObject js = new JSONObject();
		try {
			// The body carries only the MAC; the category is already in the address.
			js.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
		} catch (JSONException e) {
			String log1 = "Exception:" + e.getMessage();
			APILogUtil.e(TAG, log1);
			return re;
		}		
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url, js.toString().getBytes());
		if(result==null){
			String log1 = "query music list fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		re = new XMediaJsonParser().parseMusicReturn(result);
		if(re == null ) return re;
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			int result2 = APITokenUtils.getInstance().getToken();
			if(result2==0){
				RETRYING.set(Boolean.TRUE);
				try {
					// s_id is passed to the repeat so the address is rebuilt the same way.
					return queryMusicByTypeID(s_id);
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
	 *  query music categories
	 * @param categoryId
	 */
	public ReturnMusicElement queryMusicCategories(int categoryId){
		ReturnMusicElement re = new ReturnMusicElement();
		String url = XMediaApiUtil.getMusicCategoriesAPIAddress();
		if(TextUtils.isEmpty(url)){
			String log1 = "getMusicCategoriesAPIAddress fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		JSONObject js = new JSONObject();
		try {
			js.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			// categoryId is written as a JSON number; queryMusicRankCategories,
			// queryMusicRankMusics and queryMusicSingerCategories build the same body and differ
			// only in endpoint.
			js.put("categoryId",categoryId);
		} catch (JSONException e) {
			String log1 = "Exception:" + e.getMessage();
			APILogUtil.e(TAG, log1);
			return re;
		}		
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url, js.toString().getBytes());
		if(result==null){
			String log1 = "query music categories fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		re = new XMediaJsonParser().parseMusicReturn(result);
		if(re == null ) return re;
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			int result2 = APITokenUtils.getInstance().getToken();
			if(result2==0){
				RETRYING.set(Boolean.TRUE);
				try {
					return queryMusicCategories(categoryId);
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
	 * query music store menus
	 */
	public ReturnMusicElement queryMusicMenus(){
		ReturnMusicElement re = new ReturnMusicElement();
		// This address lookup takes no argument and the body below holds only the MAC, so the
		// request is identical on every call apart from token and MAC.
		String url = XMediaApiUtil.getMusicMenusAPIAddress();
		if(TextUtils.isEmpty(url)){
			String log1 = "getMusicMenusAPIAddress fail";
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
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url, js.toString().getBytes());
		if(result==null){
			String log1 = "query music menus fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		re = new XMediaJsonParser().parseMusicReturn(result);
		if(re == null ) return re;
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			int result2 = APITokenUtils.getInstance().getToken();
			if(result2==0){
				RETRYING.set(Boolean.TRUE);
				try {
					// The repeat takes no arguments, so it resends the same request.
					return queryMusicMenus();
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
	 * query music rank categories by type
	 * @param categoryId
	 */
	public ReturnMusicElement queryMusicRankCategories(int categoryId){
		ReturnMusicElement re = new ReturnMusicElement();
		String url = XMediaApiUtil.getMusicRankCategoriesAPIAddress();
		if(TextUtils.isEmpty(url)){
			String log1 = "getMusicRankCategoriesAPIAddress fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		JSONObject js = new JSONObject();
		try {
			js.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			// Same body shape as queryMusicCategories; only the endpoint differs.
			js.put("categoryId",categoryId);
		} catch (JSONException e) {
			String log1 = "Exception:" + e.getMessage();
			APILogUtil.e(TAG, log1);
			return re;
		}		
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url, js.toString().getBytes());
		if(result==null){
			String log1 = "query music rank categories fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		re = new XMediaJsonParser().parseMusicReturn(result);
		if(re == null ) return re;
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			int result2 = APITokenUtils.getInstance().getToken();
			if(result2==0){
				RETRYING.set(Boolean.TRUE);
				try {
					return queryMusicRankCategories(categoryId);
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
	 * rank music list  by type
	 * @param categoryId
	 */
	public ReturnMusicElement queryMusicRankMusics(int categoryId){
		ReturnMusicElement re = new ReturnMusicElement();
		// The music list for a rank category comes from getMusicRanksAPIAddress, not from the
		// rank-categories address used by the method above.
		String url = XMediaApiUtil.getMusicRanksAPIAddress();
		if(TextUtils.isEmpty(url)){
			String log1 = "getMusicRanksAPIAddress fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		JSONObject js = new JSONObject();
		try {
			js.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			js.put("categoryId",categoryId);
		} catch (JSONException e) {
			String log1 = "Exception:" + e.getMessage();
			APILogUtil.e(TAG, log1);
			return re;
		}		
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url, js.toString().getBytes());
		if(result==null){
			String log1 = "query music ranks fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		re = new XMediaJsonParser().parseMusicReturn(result);
		if(re == null ) return re;
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			int result2 = APITokenUtils.getInstance().getToken();
			if(result2==0){
				RETRYING.set(Boolean.TRUE);
				try {
					return queryMusicRankMusics(categoryId);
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
	 * query singer list categories
	 * @param categoryId
	 */
	public ReturnMusicElement queryMusicSingerCategories(int categoryId){
		ReturnMusicElement re = new ReturnMusicElement();
		String url = XMediaApiUtil.getMusicSingerCategoriesAPIAddress();
		if(TextUtils.isEmpty(url)){
			String log1 = "getMusicSingerCategoriesAPIAddress fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		JSONObject js = new JSONObject();
		try {
			js.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			// Same two-field body as the other categoryId queries.
			js.put("categoryId",categoryId);
		} catch (JSONException e) {
			String log1 = "Exception:" + e.getMessage();
			APILogUtil.e(TAG, log1);
			return re;
		}		
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url, js.toString().getBytes());
		if(result==null){
			String log1 = "query music singer categories fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		re = new XMediaJsonParser().parseMusicReturn(result);
		if(re == null ) return re;
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			int result2 = APITokenUtils.getInstance().getToken();
			if(result2==0){
				RETRYING.set(Boolean.TRUE);
				try {
					return queryMusicSingerCategories(categoryId);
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
	 * query singer list
	 * @param categoryId
	 * @param inital
	 */
	public ReturnMusicElement queryMusicSingerList(int categoryId,String inital){
		ReturnMusicElement re = new ReturnMusicElement();
		String url = XMediaApiUtil.getMusicSingerListAPIAddress();
		if(TextUtils.isEmpty(url)){
			String log1 = "getMusicSingerListAPIAddress fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		JSONObject js = new JSONObject();
		try {
			js.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
			js.put("categoryId",categoryId);
			// With org.json, putting a null String removes the key, so a null inital is left out
			// of the body rather than sent as JSON null.
			js.put("inital", inital);
		} catch (JSONException e) {
			String log1 = "Exception:" + e.getMessage();
			APILogUtil.e(TAG, log1);
			return re;
		}		
		byte[] result = new XMediaHttpUtil(XMediaApiUtil.getUserToken()).postJsonToServer(url, js.toString().getBytes());
		if(result==null){
			String log1 = "query music singer list fail";
			APILogUtil.e(TAG, log1);
			return re;
		}
		re = new XMediaJsonParser().parseMusicReturn(result);
		if(re == null ) return re;
		if((re.resultCode == 6000 ||
				re.resultCode == 6001 ||
				re.resultCode == 6002) && RETRYING.get() == null){
			
			int result2 = APITokenUtils.getInstance().getToken();
			if(result2==0){
				RETRYING.set(Boolean.TRUE);
				try {
					// Both arguments go to the repeat unchanged, so a null inital is omitted
					// again.
					return queryMusicSingerList(categoryId,inital);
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
}
