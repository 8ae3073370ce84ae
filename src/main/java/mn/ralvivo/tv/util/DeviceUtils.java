/*
 * Works out a device MAC address by trying sources in a fixed order and caching the first
 * non-empty result in a static field; also offers one-shot queries for the app and firmware
 * versions, serial number, locale, network state and HEVC decoding. getMacAddress tries the
 * ro.boot.mac property, the eth0 sysfs file, the eth0 network interface, the ubootenv.var.ethaddr
 * property and busybox ifconfig output. If all of these fail, it generates a random value and
 * persists it in SharedSettings, so later runs get the same one. Every returned address is trimmed
 * and upper-cased.
 */
package mn.ralvivo.tv.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Locale;
import java.util.Random;

import mn.ralvivo.tv.player.SharedSettings;

/**
 * @Description ${This class is used to get device MAC、build version、version、is connect internet}
 */

public final class DeviceUtils {

    /**
     * Cache for getMacAddress; an empty or null value means no source has produced a value yet, so
     * the whole chain runs again on the next call.
     */
    private static String macAddress = "";
    private static String ipAddress = "0.0.0.0";

    public static String getMacAddress() {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress.trim().toUpperCase();
        }
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = readRebootMac();
        }
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress.trim().toUpperCase();
        }
        // The file holds the address followed by a newline; one read of up to 8192 bytes takes it
        // all, and the final trim removes the trailing newline.
        try (FileInputStream stream = new FileInputStream("sys/class/net/eth0/address")) {
            byte[] buf = new byte[8192];
            int num = stream.read(buf);
            if (num > 0) {
                macAddress = new String(buf, 0, num, "utf-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(macAddress)) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName("eth0");
                if (networkInterface == null) {
                    macAddress = "";
                } else {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    String eth = formatMac(macBytes);
                    if (!eth.isEmpty()) {
                        macAddress = eth.toLowerCase();
                    } else {
                        // The TextUtils.isEmpty checks that follow treat this null like an empty
                        // string, so the chain moves on.
                        macAddress = null;
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = readUbootMac();
        }
        if (TextUtils.isEmpty(macAddress)) {
            String cmd = "busybox ifconfig";
            String marker = "HWaddr";
            String result = readCommandOutput(cmd, marker);
            if (result != null) {
                if (result.length() > 0 && result.contains(marker)) {
                    // Skips the six characters of "HWaddr" and drops the line's last character:
                    // for "... HWaddr X " it keeps " X", and the final trim removes the leading
                    // space.
                    macAddress = result.substring(result.indexOf(marker) + 6, result.length() - 1);
                } else {
                    // Reached when readCommandOutput hit an exception and returned the output read
                    // so far, possibly empty, which is then used as the address as it stands.
                    macAddress = result;
                }
            } else {
                macAddress = "";
            }
        }

        if (TextUtils.isEmpty(macAddress)) {
            String macCache = SharedSettings.getInstance().getMac();
            // Generate and persist a random address once, then reuse it
            if (macCache.isEmpty()) {
                // Five groups of two characters drawn from A–Z and 0–9, such as "K3:0B:ZZ:41:M9".
                macCache = randomHexPair() + ":" + randomHexPair() + ":"
                        + randomHexPair() + ":" + randomHexPair() + ":" + randomHexPair();
                SharedSettings.getInstance().setMac(macCache);
            }
            macAddress = macCache;
        }

        // Storing the normalized form means later calls return it from the cache without redoing
        // any step.
        return macAddress = macAddress.trim().toUpperCase();
    }

    public static String getVersionName(Context context) {

        try {
            String pkName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package name yields "" rather than an exception.
            return "";
        }
    }

    /**
     * @Description ${Read commands execution result}
     * @param cmd : executed command
     * @param marker : execution marker
     * @return the first line containing the marker, null if none does,
     *         or the output read so far if execution fails
     */
    private static String readCommandOutput(String cmd, String marker) {

        String result = "";
        Process process = null;

        try {

            process = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(process.getInputStream());
            BufferedReader reader = new BufferedReader(is);
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.contains(marker)) {
                    return line;
                }
                // Lines are appended with no separator; this text is only returned when an
                // exception cuts the loop short.
                result = result + line;
            }
            return null;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // destroy also closes the process's streams.
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * @Description ${Format MAC format}
     * @param mac : MAC Original value
     * @return Format MAC value
     */
    private static String formatMac(byte[] mac) {
        if (mac == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < mac.length; i++) {
            // The 0xff mask turns the signed byte into 0–255: byte -1 becomes 255 and prints as
            // "ff".
            String s = Integer.toHexString(0xff & mac[i]);
            // 0 + s is string concatenation that pads a single digit: 5 gives "5", then "05".
            s = (s.length() == 1 ? 0 + s : s);
            if (i < mac.length - 1)
                s += ":";
            buf.append(s);
        }
        return buf.toString();
    }

    public static String getFirmwareVersion() {
        // Every "v" is removed, not only a leading one: "V1.2" becomes "1.2" and "dev3" becomes
        // "de3".
        return android.os.Build.VERSION.INCREMENTAL.toLowerCase().replace("v", "");
    }

    /**
     * @Description ${Verify if network connected}
     * @param context : instance of current activity
     * @return has network if true
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // Gets all the network connection information
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info == null) {
                return false;
            }
            for (int i = 0; i < info.length; i++) {
                // Any connected network of any type counts; the first one found is logged and ends
                // the scan.
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    Logger.debug("XMDeviceUtil", info[i].getTypeName());
                    return true;
                }
            }
        }
        return false;
    }

    public static String getSerialNumber() {
        // Returns "" when the property is not set.
        return android.os.SystemProperties.get("ro.serialno", "");
    }

    public static boolean isChineseLocale(Context context) {
        Locale defaultLocale = context.getResources().getConfiguration().locale;
        // Matches a language code ending in "zh", such as "zh" itself.
        if (defaultLocale.getLanguage().endsWith("zh"))
            return true;
        return false;
    }

    public static String getDisplayVersion() {
        String disVersion = android.os.Build.DISPLAY.toString();
        // Keeps the first space-separated token: "ABC.12 release" gives "ABC.12", and a value
        // without spaces is returned whole.
        String xversions = disVersion.split(" ")[0];
        return xversions;
    }

    public static boolean supportsHevc() {
        for (int i = 0, count = MediaCodecList.getCodecCount(); i < count; i++) {
            String codecName = MediaCodecList.getCodecInfoAt(i).getName();
            // The match is case-sensitive and needs both words in the codec name:
            // "OMX.x.hevc.decoder" counts, while an encoder does not.
            if (codecName.contains("decoder") && codecName.contains("hevc")) {
                return true;
            }
        }
        return false;
    }

    /**
     * @Description ${read reboot::ro.boot.mac}
     * @return MAC address
     */
    private static String readRebootMac() {
        String rebootMac = "";
        try {
            // android.os.SystemProperties is reached by reflection; get is static, so the object
            // passed to invoke is ignored, and any failure leaves the result "".
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            rebootMac = (String) method.invoke(clazz, "ro.boot.mac");
            Logger.debug("XMDeviceUtil", "getRebootMac==>rebootMac==>" + rebootMac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rebootMac;
    }

    /**
     * @Description ${read Uboot ubootenv.var.ethaddr}
     * @return MAC address
     */
    private static String readUbootMac() {
        String ubootMac = "";
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            // Same reflective lookup as readRebootMac, here for the ubootenv.var.ethaddr property.
            ubootMac = (String) method.invoke(clazz, "ubootenv.var.ethaddr");
            Logger.debug("XMDeviceUtil", "getUbootMac==>uebootMac==>" + ubootMac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ubootMac;
    }

    private static String randomHexPair() {
        // Each call makes a new Random, and the two characters are picked independently from the
        // 36-character set.
        Random random = new Random();
        String seq = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer pair = new StringBuffer();
        for (int i = 0; i < 2; i++)
            pair.append(seq.charAt(random.nextInt(seq.length())));
        return pair.toString();
    }

}
