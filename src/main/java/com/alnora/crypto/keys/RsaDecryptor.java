/*
 * Holds RSA key material in static fields and decrypts byte arrays with the private key into a
 * string. Each setter stores key text and clears the matching key file, so text replaces a file
 * source. decrypt reads the private key from the file if one is set, otherwise from the stored
 * text. It decodes the key as Base64 PKCS#8 and runs RSA with PKCS#1 padding. Inputs of 256 bytes
 * or more go through decryptBlocks; shorter ones are decrypted in one doFinal call.
 */
package com.alnora.crypto.keys;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public final class RsaDecryptor {
    private static File publicKeyFile = null;
    /**
     * In decrypt, a non-null private key file takes precedence over privateKeyText.
     */
    private static File privateKeyFile = null;
    private static String publicKeyText = "";
    private static String privateKeyText = "";

    /**
     * Null or empty text is rejected with false, and the current key is left unchanged.
     */
    public static boolean setPublicKey(String keyText) {

        if (keyText == null || keyText.isEmpty()) {
            return false;
        }

        publicKeyText = keyText;
        publicKeyFile = null;
        return true;
    }


    /**
     * Follows the same rule as setPublicKey; decrypt reads only this private key.
     */
    public static boolean setPrivateKey(String keyText) {

        if (keyText == null || keyText.isEmpty()) {
            return false;
        }

        privateKeyText = keyText;
        privateKeyFile = null;
        return true;
    }


    /**
     * Returns null for null input or when no private key source is set. Key parsing and cipher
     * failures propagate as the declared exceptions.
     */
    public static String decrypt(byte[] bytes)
            throws IOException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException,
            ShortBufferException {
        if (null == bytes) {
            return null;
        }
        RSAPrivateKey key = null;
        if (privateKeyFile != null || !privateKeyText.isEmpty()) {
            byte[] keyBytes;
            String encoded;
            if(privateKeyFile != null) {
                InputStream in = new FileInputStream(privateKeyFile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                StringBuilder str = new StringBuilder();
                // Header and footer lines start with '-' and are skipped
                while ((line = reader.readLine()) != null) {
                    if (line.charAt(0) != '-') {
                        str.append(line).append('\r');
                    }
                }
                in.close();
                reader.close();
                encoded = str.toString();
            }else{
                encoded = privateKeyText;
            }
            // Both sources are decoded the same way, so stored text must be Base64 of a PKCS#8 key
            // with no header lines.
            keyBytes = CryptoUtil.decodeBase64(encoded);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFac = KeyFactory.getInstance("RSA");
            key = (RSAPrivateKey) keyFac.generatePrivate(keySpec);
        }
        if (null == key) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        int bytesLen = bytes.length;
        // The threshold uses integer division: 255 bytes gives 1 and a single doFinal, while 256
        // gives 2 and the block path.
        byte[] output = bytesLen / 128 > 1 ? decryptBlocks(bytes, cipher) : cipher.doFinal(bytes);
        String outputStr = "";
        // Zero bytes are dropped and each remaining byte is cast directly to a char, with no
        // charset decoding. This also drops the zero tail left in the block buffer.
        for (int i = 0; i < output.length; ++i) {
            if (output[i] != ((byte) 0)) {
                outputStr += (char) output[i];
            }
        }
        return outputStr;
    }

    /**
     * Decrypts block by block, writing each plaintext right after the previous one, at offset k
     * advanced by the length doFinal returns.
     */
    private static byte[] decryptBlocks(byte[] cipherBytes, Cipher cipher)
            throws
            BadPaddingException,
            IllegalBlockSizeException,
            ShortBufferException {
        int j = 0, k = 0;
        // The buffer is the whole-block count times 128; 256 input bytes give a 256-byte buffer.
        // Plaintext per block is shorter, so the unused tail stays zero.
        byte[] plainBytes = new byte[cipherBytes.length / 128 * 128];

        // 128-byte blocks; the last block takes all remaining bytes
        for (int i = 0; i < cipherBytes.length / 128; ++i) {
            if (i < cipherBytes.length / 128 - 1) {
                k += cipher.doFinal(cipherBytes, j, 128, plainBytes, k);
                j += 128;
            } else {
                k += cipher.doFinal(cipherBytes, j, cipherBytes.length - j, plainBytes, k);
            }
        }
        return plainBytes;
    }
}
