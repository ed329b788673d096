/*
 * Encrypts and decrypts strings with one AES key per install. getKey loads the key from the SDK
 * preferences, or makes and stores it. encrypt puts a fresh IV in front of each cipher text and
 * decrypt splits that IV off again, so decrypt reads only what encrypt produced with the same
 * stored key.
 */
package com.ixlalor.membership.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ixlalor.membership.sdk.config.OPMemberConfigProxy;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM for values the SDK keeps or reports in encrypted form. The key is made on first use and
 * kept in the SDK preferences, so values stay readable across restarts. The result is Base64
 * (NO_WRAP) of a random 12-byte IV followed by the cipher text.
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String KEY_AES = "aes_key";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static SecretKey sKey;

    /**
     * Synchronized so two first calls cannot each make a different key; after that the cached key
     * is returned without reading preferences.
     */
    private static synchronized SecretKey getKey() throws GeneralSecurityException {
        if (sKey != null) {
            return sKey;
        }
        Context context = OPMemberConfigProxy.context();
        String stored = SPUtils.getString(context, KEY_AES, "");
        if (!TextUtils.isEmpty(stored)) {
            sKey = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        } else {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            sKey = generator.generateKey();
            // Stored with apply, so the write finishes in the background while the cached sKey
            // serves this process.
            SPUtils.applyString(context, KEY_AES, Base64.encodeToString(sKey.getEncoded(), Base64.NO_WRAP));
        }
        return sKey;
    }

    public static String encrypt(String plainText) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV on every call, since GCM must never reuse an IV with the same key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // Example: "abc" is 3 bytes plus a 16-byte tag, so 12 + 19 = 31 bytes, which Base64 turns
        // into 44 characters.
        byte[] out = ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encryptedText) throws GeneralSecurityException {
        byte[] data = Base64.decode(encryptedText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        // Checks the tag over everything after the IV. Altered text, or text made with another
        // key, fails here with a GeneralSecurityException.
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
