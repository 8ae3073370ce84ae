package com.alnora.crypto.keys;

import android.util.Base64;

/**
 * Helpers for the encoded ad reply body and for key text.
 */
public final class CryptoUtil {

    /**
     * Decodes Base64 text; characters outside the alphabet, such as the line breaks of key text,
     * are skipped.
     */
    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * Turns the text RsaDecryptor.decrypt returns, one char per plaintext byte, back into those
     * bytes.
     */
    public static byte[] unwrap(String text) {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }
}
