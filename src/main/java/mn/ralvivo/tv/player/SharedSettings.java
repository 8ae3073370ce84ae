/*
 * Static accessors over one private SharedPreferences file. It holds server addresses, language,
 * style, user account fields, parental-control values and play-limit values. Each accessor is
 * static but reads the static prefs field, which only the private constructor sets, so getInstance
 * must run once before any getter or setter; SettingsDialog and PlayTimeoutMonitor call it first
 * for this reason. Getters return a fixed default when a key is absent. Setters write one key
 * each, some with commit, which writes synchronously and returns when the value is on disk, and
 * some with apply, which updates memory at once and writes in the background.
 */
package mn.ralvivo.tv.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import mn.ralvivo.tv.MainApplication;

public final class SharedSettings {
    /**
     * Null until the first getInstance call, then shared by every static method.
     */
    private static SharedPreferences prefs;
    private static SharedSettings instance;

    private SharedSettings() {
        // Uses the application context, so no activity is kept alive by this object.
        prefs = MainApplication.appContext.getSharedPreferences("xmediatv.setting", Context.MODE_PRIVATE);
    }

    /**
     * Creates the single instance on the first call and returns it on later calls.
     */
    public static SharedSettings getInstance() {
        if (instance == null) {
            instance = new SharedSettings();
        }
        return instance;
    }

    public static String getAdApiAddr() {
        // Returns an empty string when no address has been stored.
        return prefs.getString("ad_api_addr", "");
    }

    public static void setAdApiAddr(String addr) {
        prefs.edit().putString("ad_api_addr", addr).apply();
    }

    public static String getAdApiAddrs() {
        return prefs.getString("ad_api_addrs", "");
    }

    public static void setAdApiAddrs(String addrs) {
        prefs.edit().putString("ad_api_addrs", addrs).apply();
    }

    public static boolean isAdApiAddrDefault() {
        return prefs.getBoolean("ad_api_addr_default", false);
    }

    public static String getApiAddr() {
        return prefs.getString("api_addr", "");
    }

    public static void setApiAddr(String addr) {
        // Uses commit, so the address is on disk when this returns, unlike the ad address setter,
        // which uses apply.
        prefs.edit().putString("api_addr", addr).commit();
    }

    public static String getApiAddrs() {
        return prefs.getString("api_addrs", "");
    }

    public static void setApiAddrs(String addrs) {
        prefs.edit().putString("api_addrs", addrs).apply();
    }

    public static boolean isApiAddrDefault() {
        return prefs.getBoolean("api_addr_defaut", false);
    }

    public static String getLanguage() {
        // An empty stored value means no choice has been made. The language is then derived from
        // the device locale without being stored: country "MN" gives "mn", and any other country,
        // including an empty one, gives "US_en".
        String lang = prefs.getString("language", "");
        if (TextUtils.isEmpty(lang)) {
            String country = MainApplication.appContext.getResources().getConfiguration().locale.getCountry();
            if (country.equals("MN")) {
                lang = "mn";
            } else {
                lang = "US_en";
            }

        }
        return lang;
    }

    public static void setLanguage(String lang) {
        prefs.edit().putString("language", lang).commit();
    }

    public static void setLanguageChange(Boolean languageChange) {
        // The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
        prefs.edit().putBoolean("language_change", languageChange).commit();
    }

    public static boolean isLanguageChanged() {
        // False until setLanguageChange has stored a value.
        return prefs.getBoolean("language_change", false);
    }

    public static String getBg() {
        // Falls back to "black" when no background has been chosen.
        return prefs.getString("bg", "black");
    }

    public static void setBg(String bg) {
        prefs.edit().putString("bg", bg).apply();
    }

    public static String getDeviceNumber() {
        return prefs.getString("DeviceNumber", "");
    }

    public static void setDeviceNumber(String number) {
        prefs.edit().putString("DeviceNumber", number).apply();
    }

    public static String getPrivacy() {
        return prefs.getString("privacy", "");
    }

    public static void setPrivacy(String privacy) {
        prefs.edit().putString("privacy", privacy).commit();
    }

    public static String getTerms() {
        return prefs.getString("terms", "");
    }

    public static void setTerms(String terms) {
        prefs.edit().putString("terms", terms).commit();
    }

    public static void setContactUs(String contact_us) {
        prefs.edit().putString("contack_us", contact_us).commit();
    }

    public static void setFeedback(String feedback) {
        prefs.edit().putString("feedback", feedback).commit();
    }

    public static String getMac() {
        return prefs.getString("mac", "");
    }

    public static void setMac(String mac) {
        prefs.edit().putString("mac", mac).apply();
    }

    public static boolean isUserAdSkip() {
        // Defaults to true when never set.
        return prefs.getBoolean("user_ad_skip", true);
    }

    public static void setUserAdSkip(boolean adSkip) {
        prefs.edit().putBoolean("user_ad_skip", adSkip).apply();
    }

    public static void setUserAdSkipTime(int adSkipTime) {
        prefs.edit().putInt("user_ad_skip_time", adSkipTime).apply();
    }
    
    public static String getUserUsername() {
        return prefs.getString("user_username", "");
    }

    public static void setUserUsername(String username) {
        prefs.edit().putString("user_username", username).commit();
    }

    public static void setUserPassword(String password) {
        prefs.edit().putString("user_password", password).commit();
    }

    public static String getUserNickname() {
        return prefs.getString("user_nickname", "");
    }

    public static void setUserNickname(String nickname) {
        prefs.edit().putString("user_nickname", nickname).commit();
    }


    public static String getUserHead() {
        return prefs.getString("user_head", "");
    }

    public static void setUserHead(String head) {
        prefs.edit().putString("user_head", head).commit();
    }

    public static String getUserEmail() {
        return prefs.getString("user_email", "");
    }

    public static void setUserEmail(String email) {
        prefs.edit().putString("user_email", email).commit();
    }

    public static String getUserMobile() {
        return prefs.getString("user_mobile", "");
    }

    public static void setUserMobile(String mobile) {
        prefs.edit().putString("user_mobile", mobile).commit();
    }



    public static String getUserToken() {
        return prefs.getString("user_token", "");
    }

    public static void setUserToken(String token) {
        prefs.edit().putString("user_token", token).apply();
    }

    public static String getUserAccessToken() {
        return prefs.getString("user_access_token", "");
    }

    public static void setUserAccessToken(String accessToken) {
        prefs.edit().putString("user_access_token", accessToken).apply();
    }

    public static String getUserUserid() {
        return prefs.getString("user_userid", "");
    }

    public static void setUserUserid(String userid) {
        prefs.edit().putString("user_userid", userid).apply();
    }

    public static String getUserVooid() {
        return prefs.getString("user_vooid", "");
    }

    public static void setUserVooid(String vooid) {
        prefs.edit().putString("user_vooid", vooid).apply();
    }

    public static String getUserPayPlan() {
        return prefs.getString("user_pay_plan", "");
    }

    public static void setUserPayPlan(String payPlan) {
        prefs.edit().putString("user_pay_plan", payPlan).apply();
    }

    public static void setUserStatus(int status) {
        prefs.edit().putInt("user_status", status).apply();
    }

    public static boolean isUserLoggedIn() {
        // Any nonzero user_status counts as logged in, and an absent key counts as 0. For example,
        // setUserStatus(1) makes this true and setUserStatus(0) makes it false again.
        return prefs.getInt("user_status", 0) != 0;
    }

    public static boolean isUserPcStatus() {
        return prefs.getBoolean("user_pc_status", false);
    }

    public static void setUserPcStatus(boolean pcStatus) {
        prefs.edit().putBoolean("user_pc_status", pcStatus).apply();
    }

    public static boolean isUserTimeshift() {
        return prefs.getBoolean("user_timeshift", false);
    }
    
    public static void setUserTimeshift(boolean timeshift) {
        prefs.edit().putBoolean("user_timeshift", timeshift).apply();
    }

    public static String getUserPcPin() {
        // Returns a fixed default PIN when none has been stored.
        return prefs.getString("user_pc_pin", "0000");
    }
    
    public static void setUserPcPin(String pcPin) {
        prefs.edit().putString("user_pc_pin", pcPin).apply();
    }

    public static int getXmediaStyle() {
        // Style 0 until a style is stored.
        return prefs.getInt("xmedia_style", 0);
    }

    public static void setXmediaStyle(int style) {
        prefs.edit().putInt("xmedia_style", style).commit();
    }

    public static void setXmediaStyleChange(Boolean styleChange) {
        // The Boolean is unboxed, so it must not be null.
        prefs.edit().putBoolean("xmedia_style_change", styleChange).commit();
    }

    public static boolean isXmediaStyleChanged() {
        return prefs.getBoolean("xmedia_style_change", false);
    }

    public static int getScale() {
        return prefs.getInt("scale", 0);
    }

    public static void setScale(int scale) {
        prefs.edit().putInt("scale", scale).apply();
    }

    public static String getDefaultQuality() {
        return prefs.getString("default_quality", "");
    }

    public static void setDefaultQuality(String quality) {
        prefs.edit().putString("default_quality", quality).apply();
    }

    public static boolean isJump() {
        // Defaults to true when never set.
        return prefs.getBoolean("jump", true);
    }

    public static void setJump(boolean jump) {
        prefs.edit().putBoolean("jump", jump).apply();
    }

    public static boolean isShowAdditionalScreenButton() {
        return prefs.getBoolean("show_additional_screen_button", false);
    }

    public static void setShowAdditionalScreenButton(boolean show) {
        prefs.edit().putBoolean("show_additional_screen_button", show).commit();
    }

    public static void setPlayerLimitTime(Long playerLimitTime) {
        // The Long is unboxed for putLong, so passing null throws a NullPointerException.
        prefs.edit().putLong("player_limit_time", playerLimitTime).apply();
    }

    public static void setPlayerLimitUser(String playerLimitUser) {
        prefs.edit().putString("player_limit_user", playerLimitUser).apply();
    }

    public static String getPlayerLimitUser() {
        return prefs.getString("player_limit_user", "");
    }

    public static Long getPlayerLimitTime() {
        // Returns 0 when no limit time is stored; the primitive is boxed to Long on return.
        return prefs.getLong("player_limit_time", 0L);
    }

    public static void setPlayerLimitDuration(int playerLimitDuration) {
        prefs.edit().putInt("player_limit_duration", playerLimitDuration).apply();
    }

    public static int getPlayerLimitDuration() {
        // Returns 20 when no duration has been stored.
        return prefs.getInt("player_limit_duration", 20);
    }

    public static void setPVodDuration(int vodDuration) {
        prefs.edit().putInt("pVodDuration", vodDuration).commit();
    }

    public static int getPVodDuration() {
        return prefs.getInt("pVodDuration", 0);
    }

    public static void setDPDuration(String duration) {
        // PlayTimeoutMonitor.loadSchedule parses this string with Integer.parseInt as a count of
        // seconds, so it must be numeric or empty.
        prefs.edit().putString("DPDuration", duration).apply();
    }

    public static String getDPDuration() {
        return prefs.getString("DPDuration", "");
    }

    public static void setStandbyDuration(String duration) {
        prefs.edit().putString("StandbyDuration", duration).apply();
    }

    public static void setLPStartTime(String startTime) {
        // PlayTimeoutMonitor compares the start and end times as text against the current "HH:mm"
        // time, so they only order correctly in that zero-padded form.
        prefs.edit().putString("LPStartTime", startTime).apply();
    }

    public static void setLPEndTime(String endTime) {
        prefs.edit().putString("LPEndTime", endTime).apply();
    }

    public static String getLPStartTime() {
        return prefs.getString("LPStartTime", "");
    }

    public static String getLPEndTime () {
        return prefs.getString("LPEndTime", "");
    }

    public static void resetPwErrorNum() {
        // Resets the password error count to zero.
        prefs.edit().putInt("PwErrorNum", 0).apply();
    }

    public static void setPLiveDuration(int LiveDuration) {
        prefs.edit().putInt("pLiveDuration", LiveDuration).commit();
    }

}
