/*
 * Encrypts and decrypts strings with AES in CTR mode without padding, using the password's first
 * 16 UTF-8 bytes (zero-padded when shorter) as key. encrypt prepends a fresh random 16-byte IV and
 * Base64-encodes the whole. decrypt tries that Base64 layout first and falls back to an ISO-8859-1
 * byte-per-char layout that uses the key as IV. Errors are logged and become null.
 */
package com.oplus.nearx.track.internal.utils

import android.util.Base64
import java.nio.ByteBuffer
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

internal object AESUtils {

    private val charsetUtf8 = Charsets.UTF_8
    private val charsetIso88591 = Charsets.ISO_8859_1

    /**
     * AES加密
     *
     * @param content 待加密的内容
     * @param password 加密使用的key（最大为16位）
     *
     */
    fun encrypt(content: String, password: String): String? {
        return encryptWithBase64(content, password, generateIv())
    }

    /***
     * @param content 待解密内容
     * @param password 解密密钥，长度16以内
     * @param version 加密方式（base64 区分版本，char没区分版本，为了兼容加多一个进行判断）
     */
    internal fun decrypt(content: String, password: String, version: Int): String? {
        // CTR with a wrong key does not throw, so the fallback runs only when the Base64 path
        // fails outright (such as invalid Base64, or version-1 data under 16 bytes) or yields an
        // empty string; empty content comes back empty.
        return decryptWithBase64(content, password, version)
                ?.takeIf { it.isNotEmpty() }
                ?: decryptWithISO8859(content, password)
    }

    /**
     * AES加密采用随机iv
     *
     * @param content 待加密的内容
     * @param password 加密使用的key（最大为16位）
     * @param iv  16字节的初始化向量，会拼接在密文之前
     */
    internal fun encryptWithBase64(content: String, password: String, iv: ByteArray): String? {
        // Empty content or password is returned as given, so such content passes through
        // unencrypted.
        if (content.isEmpty() || password.isEmpty()) {
            return content
        }
        return runCatching {
            // copyOf(16) truncates longer passwords and zero-pads shorter ones, always giving a
            // 16-byte AES-128 key.
            val key = password.toByteArray(charsetUtf8).copyOf(16)
            val keySpec = SecretKeySpec(key, "AES")
            var cipher = Cipher.getInstance("AES/CTR/NoPadding")
            val ivSpec = IvParameterSpec(iv)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
            val result = cipher.doFinal(content.toByteArray(charsetUtf8))
            // Layout is IV then ciphertext; CTR keeps the ciphertext as long as the UTF-8 input,
            // so 5 input bytes give 21 bytes and 28 Base64 chars.
            val outputBytes = ByteBuffer.allocate(iv.size + result.size).apply {
                put(iv)
                put(result)
            }
            Base64.encodeToString(outputBytes.array(), Base64.NO_WRAP)
        }.onFailure {
            logger.e("AESUtils", "encryptWithBase64: error=${it.errorDescription()}")
        }.getOrNull()
    }


    internal fun decryptWithBase64(content: String?, password: String, version: Int): String? {
        if (content == null || content.isEmpty() || password.isEmpty()) {
            return content
        }
        return runCatching {
            val isAESHashEnable = version == 1
            val key = password.toByteArray(charsetUtf8).copyOf(16)
            var dec = Base64.decode(content, Base64.NO_WRAP)
            val spec = SecretKeySpec(key, "AES")
            // Version 1 reads the IV from the first 16 decoded bytes and decrypts the rest, and
            // shorter data throws and yields null; other versions use the key bytes as IV and
            // decrypt everything.
            val ivSpec =
                if (isAESHashEnable) IvParameterSpec(dec.copyOfRange(0, 16)) else IvParameterSpec(
                    key
                )
            dec = if (isAESHashEnable) dec.copyOfRange(16, dec.size) else dec
            val aesCTR = Cipher.getInstance("AES/CTR/NoPadding").apply {
                init(Cipher.DECRYPT_MODE, spec, ivSpec)
            }
            val result = aesCTR.doFinal(dec)
            String(result, charsetUtf8)
        }.onFailure {
            logger.e("AESUtils", "decryptWithBase64: error=${it.errorDescription()}")
        }.getOrNull()
    }

    private fun decryptWithISO8859(content: String, password: String): String? {
        if (content.isEmpty() || password.isEmpty()) {
            return content
        }
        return runCatching {
            val bytes = content.toByteArray(charsetIso88591)
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            val key = password.toByteArray(charsetUtf8).copyOf(16)
            val keySpec = SecretKeySpec(key, "AES")
            val ivSpec = IvParameterSpec(key)
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            val decode = cipher.doFinal(bytes)
            String(decode, charsetIso88591)
        }.onFailure {
            logger.e("AESUtils", "decryptWithISO8859: error=${it.errorDescription()}")
        }.getOrNull()
    }

    private fun generateIv(): ByteArray {
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)
        return iv
    }


}
