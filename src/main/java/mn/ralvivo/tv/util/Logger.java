/*
 * Thin wrappers over android.util.Log that all write under one shared TAG, set by setTag and empty
 * until then, with the first argument prefixed to the message. debug output appears only while
 * MainApplication.testMode is true.
 */
package mn.ralvivo.tv.util;

import android.util.Log;

import mn.ralvivo.tv.MainApplication;

/**
 * @Description ${log util}
 */

public final class Logger {

    private static String TAG = "";

    public static void setTag(String tag) {
        TAG = tag;
    }

    /**========================Info========================*/
    public static void info(String methodName, String msg) {
        Log.i(TAG, methodName + ":" + msg);
    }

    /**========================Error========================*/
    public static void error(String methodName, String msg, Throwable tr) {
        Log.e(TAG, methodName + ":" + msg, tr);
    }

    /**========================DEBUG========================*/
    public static void debug(String methodName, String msg) {
        if (MainApplication.testMode) {
            Log.d(TAG, methodName + ":" + msg);
        }
    }

    public static void logError(String methodName, String msg) {
        Log.e(TAG, methodName + ":" + msg);
    }

    public static void verbose(String Tag, String msg) {
        // The Tag parameter is only a message prefix; the log tag is still TAG.
        Log.v(TAG, Tag + ":" + msg);
    }

}
