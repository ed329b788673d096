/*
 * Encrypts text with an RSA public key that is given as Base64 X.509 bytes, and returns the result
 * as Base64 text. rsaEncrypt decodes the key through loadPublicKey or loadPublicKeyForStr and
 * turns the message into UTF-8 bytes. It passes those bytes to encryptByPublicKeyForSplit, which
 * encrypts inputs over 117 bytes in pieces joined by the DEFAULT_SPLIT marker. encryptByPublicKey
 * rebuilds the key from its encoded bytes on every call. Both loaders share the single cached key
 * in the static publicKeyMap.
 */
package com.ixlalor.membership.sdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public final class RSAUtils {
    public static final String ECB_PKCS1_PADDING = "RSA/None/PKCS1Padding";
    /**
     * 117 is the PKCS#1 v1.5 limit for a 1024-bit key: a 128-byte modulus minus 11 bytes of
     * padding. The split always uses 117, whatever the key size.
     */
    public static final int DEFAULT_BUFFERSIZE = 117;
    /**
     * Written between ciphertext blocks only, never before the first block or after the last.
     */
    public static final byte[] DEFAULT_SPLIT = "#PART#".getBytes(Charset.forName("UTF-8"));
    public static final int DEFAULT_KEY_SIZE = 1024;
    public static final String RSA = "RSA";
    private static final String PUBLIC_KEY = "RSAPublicKey";
    /**
     * Holds at most one key, under PUBLIC_KEY. The first key loaded stays there and is never
     * replaced.
     */
    private static final Map<String, PublicKey> publicKeyMap;

    static {
        publicKeyMap = new HashMap<>(1);
    }

    public static String rsaEncrypt(String message) throws Exception {
        String publicKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDmX+bEIVJfGs9+Khz21zYlr4nFHCTj2JsHT1OgFAklhApmFAVkV9AzSx21RuXvO6Dn/6btsTtoVQUoe2qrkBUB5CELW6lIKaw25imRl6o6hd2mtprl+HM+zSS36bbugR8DEvFQFJxH4COd3WdhV7mB9t/csA0yhAl7h8he0G2FeQIDAQAB";



        // This call is outside the try, so key-loading failures are thrown out of this method.
        // Only encryption failures, including a null message, are printed and turned into null.
        Key publicKey = loadPublicKey(publicKeyStr);

        if (publicKey == null) return null;

        try {
            byte[] encryptedData = encryptByPublicKeyForSplit(
                    message.getBytes(Charset.forName("UTF-8")),
                    publicKey.getEncoded());

            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the returned
            // string contains line breaks.
            return Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as rsaEncrypt(String), but the key comes from loadPublicKeyForStr, which returns the
     * cached key only when it matches publicKeyStr.
     */
    public static String rsaEncrypt(String message, String publicKeyStr) throws Exception {

        // As in the other overload, a bad key string throws here rather than returning null.
        Key publicKey = loadPublicKeyForStr(publicKeyStr);

        if (publicKey == null) return null;

        try {
            byte[] encryptedData = encryptByPublicKeyForSplit(
                    message.getBytes(Charset.forName("UTF-8")),
                    publicKey.getEncoded());

            return Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加密
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey)
            throws Exception {
        // 得到公钥
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
        // The key is rebuilt from its X.509 bytes on every call, once per block when called from
        // the split method.
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PublicKey keyPublic = keyFactory.generatePublic(keySpec);
        // 加密数据
        Cipher cp = Cipher.getInstance(ECB_PKCS1_PADDING);
        // PKCS#1 v1.5 padding is random, so the same data and key give different ciphertext on
        // each call. doFinal rejects input longer than the modulus length minus 11 bytes, so
        // longer input must go through encryptByPublicKeyForSplit.
        cp.init(Cipher.ENCRYPT_MODE, keyPublic);
        return cp.doFinal(data);
    }

    /**
     * 使用公钥分段加密
     *
     * @param data
     *            源数据
     */
    public static byte[] encryptByPublicKeyForSplit(byte[] data, byte[] publicKey)
            throws Exception {
        int dataLen = data.length;
        // Empty input and input of up to 117 bytes are encrypted as one block with no marker.
        if (dataLen <= DEFAULT_BUFFERSIZE) {
            return encryptByPublicKey(data, publicKey);
        }
        // Bytes are boxed into a list because the total length is known only after every block is
        // encrypted. 2048 is only an initial capacity.
        List<Byte> allBytes = new ArrayList<Byte>(2048);
        int bufIndex = 0;
        int subDataLoop = 0;
        byte[] buf = new byte[DEFAULT_BUFFERSIZE];
        // Bytes are copied into buf, and the block is encrypted when buf fills or the last byte is
        // reached. For 300 bytes, blocks end at i=116, 233 and 299 and hold 117, 117 and 66 bytes.
        // With a 1024-bit key the output is 3×128 bytes plus two 6-byte markers, 396 bytes.
        for (int i = 0; i < dataLen; i++) {
            buf[bufIndex] = data[i];
            if (++bufIndex == DEFAULT_BUFFERSIZE || i == dataLen - 1) {
                subDataLoop++;
                // The marker goes before every block except the first.
                if (subDataLoop != 1) {
                    for (byte b : DEFAULT_SPLIT) {
                        allBytes.add(b);
                    }
                }
                byte[] encryptBytes = encryptByPublicKey(buf, publicKey);
                for (byte b : encryptBytes) {
                    allBytes.add(b);
                }
                if (i != dataLen - 1) {
                    // The next buffer is sized to the bytes left, so a final short block is not
                    // filled out with zeros. After i=233 of 300, it gets 300-233-1 = 66 bytes.
                    buf = new byte[Math.min(DEFAULT_BUFFERSIZE, dataLen - i - 1)];
                }
                bufIndex = 0;
            }
        }
        // Unboxes the collected bytes into the returned array.
        byte[] bytes = new byte[allBytes.size()];
        {
            int i = 0;
            for (Byte b : allBytes) {
                bytes[i++] = b.byteValue();
            }
        }
        return bytes;
    }



    /**
     * The first successful call caches its key; a later call returns that key only when it matches
     * the argument. Failures are rethrown as plain Exceptions with a short message.
     */
    public static PublicKey loadPublicKey(String publicKey)
            throws Exception {
        try {
            // Flag 0 is Base64.DEFAULT. Malformed Base64 throws IllegalArgumentException, which
            // none of the catch blocks handle, so it reaches the caller unchanged.
            byte[] buffer = Base64.decode(publicKey,0);
            PublicKey cached = publicKeyMap.get(PUBLIC_KEY);
            // A cache hit needs the decoded bytes to equal the cached key's X.509 encoding. Any
            // other key is parsed afresh on every call.
            if (cached != null && Arrays.equals(cached.getEncoded(), buffer)) {
                return cached;
            }
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            RSAPublicKey key = (RSAPublicKey) keyFactory
                    .generatePublic(keySpec);
            // Only the first key ever loaded is stored. A later, different key is returned but not
            // cached, so the first one keeps the slot.
            if (cached == null) {
                publicKeyMap.put(PUBLIC_KEY, key);
            }
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("public key noSuchAlgorithm");
        } catch (InvalidKeySpecException e) {
            throw new Exception("public key invalid");
        } catch (NullPointerException e) {
            throw new Exception("public key null");
        }
    }

    /**
     * Its body matches loadPublicKey and uses the same cache slot, so a key loaded by either
     * method is a cache hit for the other.
     */
    private static PublicKey loadPublicKeyForStr(String publicKey)
            throws Exception {
        try {
            byte[] buffer = Base64.decode(publicKey,0);
            PublicKey cached = publicKeyMap.get(PUBLIC_KEY);
            if (cached != null && Arrays.equals(cached.getEncoded(), buffer)) {
                return cached;
            }
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            RSAPublicKey key = (RSAPublicKey) keyFactory
                    .generatePublic(keySpec);
            if (cached == null) {
                publicKeyMap.put(PUBLIC_KEY, key);
            }
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("public key noSuchAlgorithm");
        } catch (InvalidKeySpecException e) {
            throw new Exception("public key invalid");
        } catch (NullPointerException e) {
            throw new Exception("public key null");
        }
    }
}
