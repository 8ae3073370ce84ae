/*
 * Loads the native key library and calls initRKey. It then passes the private and public key
 * strings from JNICryptoAPI to RsaDecryptor and returns true only if both are non-empty and
 * accepted.
 */
package com.alnora.crypto.keys;

import android.text.TextUtils;

import com.alnora.crypto.jni.JNICryptoAPI;

public final class TmsKeyLoader {
    private static String libraryFileName = "libtmskey_jni.so";

    public static boolean initAndCheckKeys() {
        System.loadLibrary("tmskey_jni");
        JNICryptoAPI.initRKey();

        if (TextUtils.isEmpty(JNICryptoAPI.sRPriKey) || TextUtils.isEmpty(JNICryptoAPI.sRPubKey)) {
            return false;
        }

        if (RsaDecryptor.setPrivateKey(JNICryptoAPI.sRPriKey) && RsaDecryptor.setPublicKey(JNICryptoAPI.sRPubKey)) {
            return true;
        }
        return false;
    }
}
