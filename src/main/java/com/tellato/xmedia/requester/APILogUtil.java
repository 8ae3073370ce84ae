package com.tellato.xmedia.requester;

import android.util.Log;

/**
 * All output goes under the single tag XMedia_API, with the caller's tag put before the
 * message. Logging stays on until setLogIsOpen(false) is called.
 */
public class APILogUtil {
    private static final String TAG = "XMedia_API";

    private static boolean mIsOpen = true;

    public static void d(String tag, String msg) {
        if (mIsOpen) {
            Log.d(TAG, tag + " : " + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (mIsOpen) {
            Log.e(TAG, tag + " : " + msg);
        }
    }

    public static void setLogIsOpen(boolean open) {
        mIsOpen = open;
    }
}
