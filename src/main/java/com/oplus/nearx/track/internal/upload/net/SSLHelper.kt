package com.oplus.nearx.track.internal.upload.net

import android.net.SSLCertificateSocketFactory
import android.net.SSLSessionCache
import java.security.KeyStore
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

internal object SSLHelper {

    /**
     * The system's trust manager, or null if there is none.
     */
    fun createTrustManager(): X509TrustManager? = runCatching {
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
    }.getOrNull()

    /**
     * A socket factory that keeps TLS sessions in cache, or null when it can't be made.
     */
    @Suppress("DEPRECATION")
    fun createSSLSocketFactory(trustManager: X509TrustManager, cache: SSLSessionCache?): SSLSocketFactory? = runCatching {
        (SSLCertificateSocketFactory.getDefault(10_000, cache) as SSLCertificateSocketFactory)
            .apply { setTrustManagers(arrayOf(trustManager)) }
    }.getOrNull()
}
