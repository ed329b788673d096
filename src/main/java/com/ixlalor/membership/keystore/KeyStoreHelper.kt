/*
 * Encrypts and decrypts strings with an RSA key pair kept in the Android keystore, exchanging
 * ciphertext as Base64 text. The public methods turn strings into bytes and pass them to private
 * byte overloads. Those overloads get the key through getPrivateKey or getPublicKey, which create
 * the pair under the alias on first use, and then run a PKCS#1 cipher. One lazily loaded keystore
 * is shared by all calls, and any failure is printed and returned as null instead of thrown.
 */
package com.ixlalor.membership.keystore

import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher

object KeyStoreHelper {

    private const val ANDROID_KEY_STORE = "AndroidKeyStore"
    private const val CIPHER_TRANSFORMATION = "RSA/None/PKCS1Padding"
    /**
     * Loaded under a lock on first access, so concurrent first calls share one loaded instance.
     */
    private val keyStore: KeyStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        generateKeyStore(ANDROID_KEY_STORE)
    }

    /**
     * 解密一个string类型的数据
     * @param alias 密钥别名
     * @param encryptedData base64编码后的密文
     */
    fun decrypt2String(alias: String, encryptedData: String): String? {
        // The string's bytes are still Base64 text here; they are decoded just before decryption
        // in the overload.
        return decrypt2String(alias, encryptedData.toByteArray())
    }

    /**
     * 解密一个byte数组类型的数据
     * @param alias 密钥别名
     * @param bytes 被公钥加密并base64编码后的bytes
     */
    private fun decrypt2String(alias: String, bytes: ByteArray): String? {
        // Every exception in this block is caught, including bad Base64, a wrong key or the
        // missing-key exception below, and the method then returns null.
        try {
            /**获取私钥*/
            val privateKey = getPrivateKey(alias, ANDROID_KEY_STORE, keyStore)
                ?: throw IllegalArgumentException("privateKey failed, and the relevant key was not found！！！")
            /**创建加解密的实例*/
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            /**初始化密码*/
            cipher.init(Cipher.DECRYPT_MODE, privateKey)
            /**返回解密后的字节数组*/
            val decryptedBytes = cipher.doFinal(Base64.decode(bytes, Base64.DEFAULT))
            /**将这个字节数组转换成String*/
            return String(decryptedBytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 加密string类型的数据
     * @param alias 密钥别名
     * @param data 想要加密的数据
     */
    fun encrypt2String(alias: String, data: String): String? {
        return encrypt2String(alias, data.toByteArray())
    }

    /**
     * 加密byte数组类型的数据
     * @param alias 密钥别名
     * @param bytes 想要加密的数据
     */
    private fun encrypt2String(alias: String, bytes: ByteArray): String? {
        // Encrypting under a new alias creates the key pair, so decryption must use that same
        // alias. PKCS#1 v1.5 limits plaintext to the key size minus 11 bytes, and longer input
        // throws here, which yields null.
        try {
            /**获取公钥*/
            val publicKey = getPublicKey(alias, ANDROID_KEY_STORE, keyStore)
                ?: throw IllegalArgumentException("publicKey failed, and the relevant key was not found！！！")
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            /**加密后转成Base64字符串返回*/
            return Base64.encodeToString(cipher.doFinal(bytes), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 加密string类型的数据
     * @param alias 密钥别名
     * @param data 加密的数据
     */
    fun encrypt2Array(alias: String, data: String): String? {
        // Gives the same Base64 string as encrypt2String; no byte array is returned.
        return encrypt2String(alias, data.toByteArray())
    }
}
