/*
 * Holds process-wide ad API settings in one shared instance. initAPI stores the API address, the
 * upper-cased device MAC, the device type and the app version. It also pushes the version, type,
 * MAC and language code into ADXMediaApiUtil's static setters and switches ADAPILogUtil logging on
 * or off. The getters return whatever the last initAPI or setAPIAddress call stored.
 */
package com.tellato.xmedia.acpi;

import android.text.TextUtils;

import com.tellato.xmedia.requester.ADAPILogUtil;
import com.tellato.xmedia.requester.ADXMediaApiUtil;

public class ADApiManager {

	private static ADApiManager instance = null;
	private String mAPIAddress = "";
	private String mDeviceMac = "";
	private String mAppVersion = "";
	private String mDeviceType = "tv";

	private ADApiManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so the
	 * stored settings carry over between callers.
	 */
	public static ADApiManager newInstance() {

		if (instance == null) {

			instance = new ADApiManager();
		}
		return instance;
	}

	public String getAPIAddress() {
		return mAPIAddress;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public String getDeviceMac() {
		return mDeviceMac;
	}

	public String getDeviceType() {
		return mDeviceType;
	}

	public void initAPI(String apiAddress, String mac, String devicetype,
			String appName, String appversion, boolean isOpenLog,
			String packageId, String languageCode, String productline) {
		setAPIAddress(apiAddress);
		// mac must be non-null; the upper-cased form is what gets stored and forwarded to
		// ADXMediaApiUtil.
		mDeviceMac = mac.toUpperCase();
		mDeviceType = devicetype;
		mAppVersion = appversion;
		
		ADAPILogUtil.setLogIsOpen(isOpenLog);

		// 初始化APIUtil
		ADXMediaApiUtil.setAppVersion(appversion);
		ADXMediaApiUtil.setDeviceType(mDeviceType);
		ADXMediaApiUtil.setDeviceMac(mDeviceMac);
		ADXMediaApiUtil.setLanguageCode(languageCode);
		
		
		ADAPILogUtil.d("XMediaACPIManager", "apiaddress:" + apiAddress);
		ADAPILogUtil.d("XMediaACPIManager", "mac:" + mac);
		ADAPILogUtil.d("XMediaACPIManager", "devicetype:" + devicetype);
		ADAPILogUtil.d("XMediaACPIManager", "appversion:" + appversion);
	}

	public void setAPIAddress(String apiAddress) {
		// Null or empty input keeps the previous address. Otherwise a slash is appended only when
		// missing, so "host/api" becomes "host/api/" and "host/api/" stays as it is.
		if (TextUtils.isEmpty(apiAddress)) {
			return;
		} else {
			this.mAPIAddress = apiAddress.endsWith("/") ? apiAddress
					: apiAddress + "/";
		}
	}

	public void setDebug(boolean isOpen) {
		ADAPILogUtil.setLogIsOpen(isOpen);
	}

}
