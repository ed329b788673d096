package com.ixlalor.membership.keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import javax.security.auth.x500.X500Principal

/**
 * Created once on first use and shared as the certificate subject of every generated key.
 */
private val x500Principal: X500Principal by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    X500Principal("CN=Duke, OU=JavaSoft, O=Sun Microsystems, C=US")
}

/**
 * With the AndroidKeyStore provider the pair is stored under alias as a side effect, so callers
 * can ignore the returned KeyPair and read it back by alias.
 */
fun generateKey(alias: String, provider: String): KeyPair {
    val keyPairGenerator = KeyPairGenerator.getInstance("RSA", provider)
    // The key may only be used with the purposes, digests and padding listed here. A Cipher using
    // any other padding is rejected at init.
    val keyGenParameterSpec: KeyGenParameterSpec = KeyGenParameterSpec.Builder(
        alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
    ).run {
        setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
        setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
        setRandomizedEncryptionRequired(false)
        setCertificateSubject(x500Principal)
        build()
    }
    keyPairGenerator.initialize(keyGenParameterSpec)
    return keyPairGenerator.generateKeyPair()
}

/**
 * load(null) must run before any lookup, because an unloaded KeyStore throws on every query.
 */
fun generateKeyStore(type: String): KeyStore {
    /**加载指定类型的KeyStore实例*/
    return KeyStore.getInstance(type).apply { load(null) }
}

/**
 * 通过alias获取我们存储在KeyStore中的私钥PrivateKey，
 * 如果没有就重新生成public key和private key并保存在KeyStore中
 * @param alias RSA密钥对的别名
 * @param provider 密钥源提供商
 * @param keyStore Android系统的keyStore库
 * @return PrivateKey 私钥
 */
fun getPrivateKey(alias: String, provider: String, keyStore: KeyStore): PrivateKey? {
    // 通过alias获取我们存储在KeyStore中的私钥PrivateKey，如果没有就重新生成public key和private key并保存
    if (!keyStore.containsAlias(alias)) {
        // The result is ignored because the pair is read back from keyStore below. Generation
        // errors propagate to the caller.
        generateKey(alias, provider)
    }
    return getPrivateKeyAboveP(alias, keyStore)
}

/**
 * 通过alias获取我们存储在KeyStore中的私钥PrivateKey
 * @param alias RSA密钥对的别名
 * @param keyStore Android系统的keyStore库
 * @return PrivateKey 私钥
 */
@Suppress("DEPRECATION")
private fun getPrivateKeyBelowP(alias: String, keyStore: KeyStore): PrivateKey? {
    // An entry of any other type yields null rather than throwing.
    val privateKeyEntry = keyStore.getEntry(alias, null) as? KeyStore.PrivateKeyEntry
        ?: return null
    return privateKeyEntry.privateKey
}

/**
 * 通过alias获取我们存储在KeyStore中的私钥PrivateKey
 * @param alias RSA密钥对的别名
 * @param keyStore Android系统的keyStore库
 * @return PrivateKey 私钥
 */
private fun getPrivateKeyAboveP(alias: String, keyStore: KeyStore): PrivateKey? {
    // Returns null when the alias is absent. An entry holding a non-private key makes the cast
    // throw ClassCastException.
    return keyStore.getKey(alias, null) as PrivateKey?
}

/**
 * 通过alias获取我们存储在KeyStore中的公钥PublicKey，
 * 如果没有就重新生成public key和private key并保存在KeyStore中
 * @param alias RSA密钥对的别名
 * @param provider 密钥源提供商
 * @param keyStore Android系统的keyStore库
 * @return PublicKey 公钥
 */
fun getPublicKey(alias: String, provider: String, keyStore: KeyStore): PublicKey? {
    // 通过alias获取我们存储在KeyStore中的公钥PublicKey，如果没有就重新生成public key和private key并保存
    if (!keyStore.containsAlias(alias)) {
        generateKey(alias, provider)
    }
    return getPublicKeyAboveP(alias, keyStore)
}

/**
 * 通过alias获取我们存储在KeyStore中的公钥PublicKey
 * @param alias RSA密钥对的别名
 * @param keyStore Android系统的keyStore库
 * @return 公钥
 */
@Suppress("DEPRECATION")
private fun getPublicKeyBelowP(alias: String, keyStore: KeyStore): PublicKey? {
    val privateKeyEntry = keyStore.getEntry(alias, null) as? KeyStore.PrivateKeyEntry
        ?: return null
    return privateKeyEntry.certificate.publicKey
}

/**
 * 通过alias获取我们存储在KeyStore中的公钥PublicKey
 * @param alias RSA密钥对的别名
 * @param keyStore Android系统的keyStore库
 * @return 公钥
 */
private fun getPublicKeyAboveP(alias: String, keyStore: KeyStore): PublicKey? {
    // getCertificate returns null for an absent alias, so this throws NullPointerException instead
    // of returning null.
    return keyStore.getCertificate(alias).publicKey
}
