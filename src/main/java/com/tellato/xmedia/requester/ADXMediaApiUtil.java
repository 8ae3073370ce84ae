/*
 * Process-wide static store for the device and app values used by the advertising requests, plus
 * builders for the three endpoint addresses. Every value starts as an empty string until its
 * setter runs. Setters overwrite without checks, so null can be stored.
 */
package com.tellato.xmedia.requester;

import com.tellato.xmedia.acpi.ADApiManager;

public class ADXMediaApiUtil {

    private static String sDeviceType = "";
    /**
     * Read by ADXMediaADImp.initADApi as the mac field of its request.
     */
    private static String sDeviceMac = "";
    private static String sDeviceModel = "";
    private static String sDeviceSign = "";
    private static String sAppVersion = "";
    private static String sLanguageCode = "";

    /**
     * Each address is the base from ADApiManager with a fixed path appended by plain
     * concatenation, with no separator added. A base ending in /v1/ yields /v1/ad/content, while a
     * base ending in /v1 yields /v1ad/content.
     */
    public static String getADContentsAPIAddress() {
        return ADApiManager.newInstance().getAPIAddress() + "ad/content";
    }

    public static String getADDeviceSignAPIAddress() {
        return ADApiManager.newInstance().getAPIAddress() + "device/sign";
    }

    public static String getADPlayResultAPIAddress() {
        return ADApiManager.newInstance().getAPIAddress() + "ad/show";
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    public static String getDeviceMac() {
        return sDeviceMac;
    }

    public static String getDeviceModel() {
        return sDeviceModel;
    }

    public static String getDeviceSign() {
        return sDeviceSign;
    }

    public static String getDeviceType() {
        return sDeviceType;
    }

    public static String getLanguageCode() {
        return sLanguageCode;
    }

    public static void setAppVersion(String sAppVersion) {
        ADXMediaApiUtil.sAppVersion = sAppVersion;
    }

    public static void setDeviceMac(String sDeviceMac) {
        ADXMediaApiUtil.sDeviceMac = sDeviceMac;
    }

    public static void setDeviceModel(String sDeviceModel) {
        ADXMediaApiUtil.sDeviceModel = sDeviceModel;
    }

    public static void setDeviceSign(String sDeviceSign) {
        ADXMediaApiUtil.sDeviceSign = sDeviceSign;
    }

    public static void setDeviceType(String sDeviceType) {
        ADXMediaApiUtil.sDeviceType = sDeviceType;
    }

    public static void setLanguageCode(String sLanguageCode) {
        ADXMediaApiUtil.sLanguageCode = sLanguageCode;
    }
}
