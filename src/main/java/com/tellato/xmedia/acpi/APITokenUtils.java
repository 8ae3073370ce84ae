/*
 * Refreshes the user token through APIXMediaUser, using the current access token from
 * XMediaApiUtil. A successful result is stored back into XMediaApiUtil and passed to an optional
 * listener. One shared instance is created lazily under a class lock.
 */
package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaApiUtil;

/**
 * Token相关 APITokenUtils
 * 
 */
public class APITokenUtils {
	private static APITokenUtils sInstance;

	public static APITokenUtils getInstance() {
		if (sInstance == null) {
			synchronized (APITokenUtils.class) {
				if (sInstance == null) {
					sInstance = new APITokenUtils();
				}
			}
		}
		return sInstance;
	}

	private XMediaAPIManager.OnTokenRefreshListener mTokenRefreshListener;

	/**
	 * 刷新token
	 * 
	 * @return
	 */
	public synchronized int getToken() {
		// Returns 0 on success, the server's nonzero resultCode on failure, or -1 when no result
		// came back. The method is synchronized, so refreshes run one at a time.
		ReturnDefaultElement result = new APIXMediaUser().refreshToken(XMediaApiUtil.getAccessToken());
		if (result != null && result.resultCode == 0) {
			XMediaApiUtil.setUserToken(result.token);
			if (mTokenRefreshListener != null) {
				mTokenRefreshListener
						.onToken(result.token, result.userInfo);
			}
			return 0;
		} else if (result != null) {
			return result.resultCode;
		}
		return -1;
	}

	public void setTokenLitener(XMediaAPIManager.OnTokenRefreshListener mTokenRefreshListener) {
		this.mTokenRefreshListener = mTokenRefreshListener;
	}
}
