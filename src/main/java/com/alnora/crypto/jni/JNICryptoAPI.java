package com.alnora.crypto.jni;

public class JNICryptoAPI {

    /**
     * Stays empty until initRKey fills it.
     */
    public static String sRPubKey = "";

    public static String sRPriKey = "";

    /**
     * initAndCheckKeys relies on this to fill sRPubKey and sRPriKey, and ignores the int it
     * returns.
     */
    public static native int initRKey();

    /**
     * @param bytes : data to be decrypted
     * @param len : data length
     * @return decrypted result
     */
    public static native byte[] decryptA(byte[] bytes, int len);

    /**
     * @param bytes : data to be encrypted
     * @param len : data length
     * @return encrypted result
     */
    public static native byte[] encryptA(byte[] bytes, int len);
}
