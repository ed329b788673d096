/*
 * Encrypts text with an RSA public key using PKCS#1 v1.5 padding and returns the result as Base64.
 * Input longer than one RSA block is cut into 117-byte pieces, each encrypted on its own, with the
 * ciphertexts joined by the #PART# marker bytes. rsaEncrypt(text) uses a built-in key held in a
 * one-entry static cache, while rsaEncrypt(text, pubKey) parses the given Base64 key on every
 * call. Both pass the key's encoded bytes to encryptByPublicKeyForSplit, which parses them again
 * for each block, and both return null when encryption fails.
 */
package com.ixlalor.membership.utils;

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

    /**
     * 默认密钥大小
     */
    public static final int DEFAULT_KEY_SIZE = 1024;

    /**
     * 默认超出长度切割消息发送
     */
    public static final byte[] DEFAULT_SPLIT = "#PART#".getBytes(Charset.forName("UTF-8"));  // 加密数据分隔符

    /**
     * 默认公钥缓存参数
     */

    private static final String PUBLIC_KEY = "RSAPublicKey";  // 公钥键值
    /**
     * Each Cipher.doFinal call encrypts one block; passing more than DEFAULT_BUFFERSIZE bytes in
     * one call makes it throw, which is why encryptByPublicKeyForSplit splits the input.
     */
    public static final String ECB_PKCS1_PADDING = "RSA/None/PKCS1Padding"; // 加密方式

    /**
     * With a 1024-bit key, a PKCS#1 v1.5 block carries at most 128 − 11 = 117 bytes of data.
     * encryptByPublicKeyForSplit splits its input into blocks of this size, so it must change
     * together with the key size.
     */
    public static final int DEFAULT_BUFFERSIZE = 117; // 加密内容长度
    public static final String RSA = "RSA"; // 算法

    /**
     * Holds at most one key, stored under the PUBLIC_KEY name.
     */
    private static final Map<String, PublicKey> publicKeyMap = new HashMap<>(1);

    /**
     * 默认使用的公钥
     */

    public static String rsaEncrypt(String text) throws Exception {
        // The built-in key goes through the cache, so after the first call the KeyFactory step is
        // skipped; the Base64 is still decoded on each call for the comparison.
        Key publicKey = loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDmX+bEIVJfGs9+Khz21zYlr4nFHCTj2JsHT1OgFAklhApmFAVkV9AzSx21RuXvO6Dn/6btsTtoVQUoe2qrkBUB5CELW6lIKaw25imRl6o6hd2mtprl+HM+zSS36bbugR8DEvFQFJxH4COd3WdhV7mB9t/csA0yhAl7h8he0G2FeQIDAQAB");
        if (null == publicKey) {
            return null;
        }
        try {
            // Key loading errors propagate as exceptions, while encryption errors here are printed
            // and turned into a null return.
            byte[] bResult = encryptByPublicKeyForSplit(text.getBytes(Charset.forName("UTF-8")), publicKey.getEncoded()); // 加密
            // Base64.DEFAULT wraps lines, so outputs longer than 76 characters contain newlines.
            return Base64.encodeToString(bResult, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 传入公钥进行加密
     */
    public static String rsaEncrypt(String text, String pubKey) throws Exception {
        // Unlike loadPublicKey, nothing is cached here; the string is decoded and parsed on each
        // call.
        Key publicKey = loadPublicKeyForStr(pubKey);
        if (null == publicKey) {
            return null;
        }
        try {
            byte[] bResult = encryptByPublicKeyForSplit(text.getBytes(Charset.forName("UTF-8")), publicKey.getEncoded()); // 加密
            return Base64.encodeToString(bResult, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey)
            throws Exception {
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        Key publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        return cipher.doFinal(data);
    }

    /**
     * 分段加密，各段密文之间以DEFAULT_SPLIT分隔
     */
    public static byte[] encryptByPublicKeyForSplit(byte[] data, byte[] publicKey)
            throws Exception {
        // Example for 300 bytes with a 1024-bit key: blocks of 117, 117 and 66 bytes become three
        // 128-byte ciphertexts plus two 6-byte separators, 396 bytes in all.
        int dataLen = data.length;
        if (dataLen <= DEFAULT_BUFFERSIZE) {
            // Input of one block or less is encrypted directly, with no separator.
            return encryptByPublicKey(data,publicKey);
        }
        List<Byte> allBytes = new ArrayList<Byte>(2048);
        byte[] buffer = new byte[DEFAULT_BUFFERSIZE];
        byte[] encryptedBytes;
        int bufIndex = 0;
        int subDataLoop = 0;
        for (int i = 0; i < dataLen; i++) {
            byte inputByte = data[i];
            buffer[bufIndex++] = inputByte;
            if (bufIndex == DEFAULT_BUFFERSIZE || i == dataLen - 1) {
                subDataLoop++;
                // The separator goes before every block except the first, so n blocks get n - 1
                // separators.
                if (subDataLoop != 1) {
                    for (byte b : DEFAULT_SPLIT) {
                        allBytes.add(b);
                    }
                }
                encryptedBytes = encryptByPublicKey(buffer,publicKey);
                for (byte b : encryptedBytes) {
                    allBytes.add(b);
                }
                bufIndex = 0;
                if (i == dataLen - 1) {
                    buffer = null;
                } else {
                    // Sizing the next buffer to the bytes left keeps the last block from carrying
                    // trailing zeros; after 234 of 300 bytes, for example, it is 66 bytes.
                    buffer = new byte[Math.min(DEFAULT_BUFFERSIZE, dataLen - i - 1)];
                }
            }
        }
        byte[] bytes = new byte[allBytes.size()];
        {
            int i = 0;
            for (Byte b : allBytes) {
                bytes[i++] = b;
            }
        }
        return bytes;
    }


    /**
     * 加载公钥
     */
    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        try {
            // The key is cached under one fixed name, and the cached key is returned only when it
            // matches the argument.
            byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
            PublicKey cached = publicKeyMap.get(PUBLIC_KEY);
            if (cached != null && Arrays.equals(cached.getEncoded(), buffer)) return cached; // 公钥存在缓存则直接返回
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            RSAPublicKey ret = (RSAPublicKey) keyFactory.generatePublic(keySpec);
            // Only an empty cache is filled, so a key that differs from the cached one is parsed
            // and returned on every call but never replaces it.
            if (cached == null) publicKeyMap.put(PUBLIC_KEY, ret);
            return ret;
        } catch (NoSuchAlgorithmException e) {
            // Library errors are rethrown as plain Exceptions with a short message; a null string
            // causes a NullPointerException inside the try, which becomes "public key null".
            throw new Exception("public key noSuchAlgorithm");
        } catch (InvalidKeySpecException e) {
            throw new Exception("public key invalid");
        } catch (NullPointerException e) {
            throw new Exception("public key null");
        }
    }

    private static PublicKey loadPublicKeyForStr(String pubKey) throws Exception {
        try {
            byte[] buffer = Base64.decode(pubKey, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("public key noSuchAlgorithm");
        } catch (InvalidKeySpecException e) {
            throw new Exception("public key invalid");
        } catch (NullPointerException e) {
            throw new Exception("public key null");
        }
    }

}
