/*
 * Encrypts strings with AES in GCM mode and returns Base64 text, and reverses that for Base64
 * input with raw key bytes. Both directions build the cipher and IV the same way, so decryptToStr
 * can read text from encryptToStr only with the same key bytes.
 */
package com.ixlalor.membership;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppPrivateUtils {
    private static String CIPHER_MODE_NEW = "AES/GCM/NoPadding";

    private static byte[] encrypt(String msg, SecretKey key) throws Exception {
        return encrypt(msg, key.getEncoded());
    }

    private static byte[] encrypt(String msg, byte[] raw) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance(CIPHER_MODE_NEW);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(msg.getBytes("UTF-8"));
    }

    public static String decryptToStr(String msgEncryptStr, byte[] raw) throws Exception {
        // Base64.DEFAULT output from encryptToStr contains line breaks, and decoding with the same
        // flag accepts them.
        byte[] encrypted = Base64.decode(msgEncryptStr, Base64.DEFAULT);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance(CIPHER_MODE_NEW);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        // doFinal checks the GCM authentication tag and throws if the data or the key does not
        // match.
        final byte[] bytes = cipher.doFinal(encrypted);
        return new String(bytes);
    }

    public static String encryptToStr(String msgRaw, SecretKey key) throws Exception {
        return Base64.encodeToString(encrypt(msgRaw, key), Base64.DEFAULT);
    }
}
