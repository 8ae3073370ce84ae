/*
 * Computes the MD5 digest of a string's bytes, using the platform default charset, and returns it
 * as 32 lowercase hex characters, or null if the digest cannot be created.
 */
package com.alnora.crypto.keys;

import java.security.MessageDigest;

public final class Md5Util {
    public static String md5(String plainText) {
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(plainText.getBytes());
            byte[] md = mdInst.digest();
            char[] str = new char[32];
            final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                // The high nibble comes first, so 0x3c becomes '3','c'. The mask clears
                // sign-extended bits, so a byte of -1 gives 15 ('f') and never a negative index.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
