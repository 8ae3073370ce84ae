/*
 * Holds process-wide API configuration: initAPI records device details in this singleton for the
 * getters, pushes tokens, locale, device type and codec support into XMediaApiUtil, and then logs
 * each value through APILogUtil. The getters return only their defaults until initAPI has run.
 * After that, setAPIAddress, setToken and setDebug can change single settings. Token refresh
 * callbacks are registered through APITokenUtils rather than kept here.
 */
package com.tellato.xmedia.acpi;

import android.text.TextUtils;

import com.tellato.xmedia.elements.ElementUserInfo;
import com.tellato.xmedia.requester.APILogUtil;
import com.tellato.xmedia.requester.XMediaApiUtil;

public class XMediaAPIManager {
	/**
	 * Created lazily by newInstance and then kept for the life of the class.
	 */
	private static XMediaAPIManager instance;

	private String mAPIAddress = "";
	private String mDeviceMac = "";
	private String mAppVersion = "";
	/**
	 * The only field with a non-empty default, so getDeviceType returns "tv" before initAPI runs.
	 */
	private String mDeviceType = "tv";
	private String mDeviceName = "";
	private String mModelName = "";
	private String mManufacturer = "";
	private String mSystemVersion = "";
	private String mSN = "";
	private String mDeviceModel = "";

	private XMediaAPIManager() {}

	/**
	 * The first call creates the instance and every later call returns that same object, so
	 * settings persist across callers despite the method's name.
	 */
	public static XMediaAPIManager newInstance() {
		if (instance == null) {
			instance = new XMediaAPIManager();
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
		return this.mDeviceMac;
	}

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getDeviceName() {
		return mDeviceName;
	}

    public String getDeviceType() {
        return mDeviceType;
    }

	public String getManufacturer() {
		return this.mManufacturer;
	}

	public String getModelName() {
		return this.mModelName;
	}

	public String getSN() {
		return mSN;
	}

	public String getSystemVersion() {
		return mSystemVersion;
	}

	/**
     * 初始化参数
     * @param strApiAddress     接口地址
     * @param strDeviceMac      设备mac地址
     * @param strDeviceType     设备类型  填 phone tv
     * @param strAreaCode       地区编码
     * @param strAppVersion     apk版本
     * @param strDeviceName     设备名称
     * @param strModelName      型号名称
     * @param strManufacturer   厂商名
     * @param strSystemVersion  系统版本
     * @param strSN             SN号
     * @param isDebug           日志是否开启 true 开启 false 关闭
     * @param token             用户token
     * @param language          语言
     * @param deviceModel       设备型号
     * @param accessToken       接口授权用token 调用接口需要使用
     * @param isSupportH265     是否支持H265解码 0 设备不支持 1 设备支持
     */
	public void initAPI(String strApiAddress, String strDeviceMac, String strDeviceType, String strAreaCode, String strAppVersion,
			String strDeviceName, String strModelName, String strManufacturer, String strSystemVersion, String strSN, boolean isDebug,
			String token, String language, String deviceModel, String accessToken, String isSupportH265) {
		setAPIAddress(strApiAddress);
		// Throws NullPointerException if strDeviceMac is null; XMediaApiUtil receives this
		// upper-cased value below, while the log line prints the argument as given.
		this.mDeviceMac = strDeviceMac.toUpperCase();
		this.mDeviceType = strDeviceType;
		this.mAppVersion = strAppVersion;
		this.mDeviceName = strDeviceName;
		this.mModelName = strModelName;
		this.mManufacturer = strManufacturer;
		this.mSystemVersion = strSystemVersion;
		this.mSN = strSN;
		this.mDeviceModel = deviceModel;
		APILogUtil.setLogIsOpen(isDebug);
		// Area code, language, access token and H265 support are only forwarded to XMediaApiUtil
		// and not kept in fields, so this class has no getters for them.
		XMediaApiUtil.setUserToken(token);
		XMediaApiUtil.setAccessToken(accessToken);
		XMediaApiUtil.setAppVersion(strAppVersion);
		XMediaApiUtil.setDeviceType(strDeviceType);
        XMediaApiUtil.setDeviceMac(mDeviceMac);
		XMediaApiUtil.setAreaCode(strAreaCode);
        XMediaApiUtil.setLanguage(language);
        XMediaApiUtil.setDeviceModel(deviceModel);
		XMediaApiUtil.setIsSupportH265(isSupportH265);
        // tokens are masked so they never reach the log
        APILogUtil.d("XMediaACPIManager", "token:" + (TextUtils.isEmpty(token) ? String.valueOf(token) : "***"));
        // An empty or null value is printed as is (a null shows as "null"), so the log still
        // reveals when no access token was supplied.
        APILogUtil.d("XMediaACPIManager", "accessToken:" + (TextUtils.isEmpty(accessToken) ? String.valueOf(accessToken) : "***"));
        APILogUtil.d("XMediaACPIManager", "apiaddress:" + strApiAddress);
        APILogUtil.d("XMediaACPIManager", "mac:" + strDeviceMac);
        APILogUtil.d("XMediaACPIManager", "devicetype:" + strDeviceType);
        APILogUtil.d("XMediaACPIManager", "appversion:" + strAppVersion);
        APILogUtil.d("XMediaACPIManager", "devicename:" + strDeviceName);
        APILogUtil.d("XMediaACPIManager", "modelName:" + this.mModelName);
        APILogUtil.d("XMediaACPIManager", "manufacturer:" + this.mManufacturer);
        APILogUtil.d("XMediaACPIManager", "version:" + this.mSystemVersion);
        APILogUtil.d("XMediaACPIManager", "sn:" + this.mSN);
        APILogUtil.d("XMediaACPIManager", "language:" + language);
        APILogUtil.d("XMediaACPIManager", "deviceModel:" + deviceModel);
	}

	public void setAPIAddress(String strAPIAddress) {
		// Null or empty input is ignored, and the previous address stays in place.
		if (TextUtils.isEmpty(strAPIAddress))
			return;
		// Guarantees a trailing slash: "host/api" becomes "host/api/", while "host/api/" stays
		// unchanged.
		if(!strAPIAddress.endsWith("/")){
			strAPIAddress = strAPIAddress + "/";
		}
		this.mAPIAddress = strAPIAddress;
	}

	public void setDebug(boolean isDebug) {
		APILogUtil.setLogIsOpen(isDebug);
	}

	/**
	 * Changes only the token held by XMediaApiUtil; nothing in this class stores it.
	 */
	public void setToken(String strToken) {
		XMediaApiUtil.setUserToken(strToken);
	}
	
	/**
	 * Nothing is stored here; the listener is handed to the APITokenUtils singleton.
	 */
	public void setTokenListener(OnTokenRefreshListener listener){
	    APITokenUtils.getInstance().setTokenLitener(listener);
	}
	
	/**
	 * Implementations receive the new token string together with an ElementUserInfo through
	 * onToken.
	 */
	public interface OnTokenRefreshListener{
	    public void onToken(String strToken, ElementUserInfo userInfo);
	}

}
