/*
 * Sends upload requests through one OkHttp client shared by all instances. The companion
 * initialiser runs once: it probes for the optional HTTP-DNS and SnakeHost dependencies, sets up
 * TLS from SSLHelper, and fixes timeouts and an interceptor. For each request, execute builds the
 * URL, copies headers and the signature into the per-instance requestBuilder, and chooses GET or
 * POST. It then runs the call synchronously and converts the OkHttp response into a TrackResponse.
 * Any exception becomes a status-400 TrackResponse instead of propagating.
 */
package com.oplus.nearx.track.internal.upload.net.control

import android.content.Context
import android.net.SSLSessionCache
import com.heytap.taphttp.env.SnakeHost
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.common.content.debugLog
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.CloudCtrlUpdateInterceptor
import com.oplus.nearx.track.internal.upload.net.SSLHelper
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.getLogger
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

internal class OkHttpClientNetworkControl(requestId: Long, trackRequest: TrackRequest) : BaseNetworkControl(requestId, trackRequest) {
    companion object {
        /**
         * Both flags start false and are set only by the probes in init below; OkHttpDns is
         * installed only when both are true.
         */
        private var httpDnsAvailable = false
        private var snakeHostAvailable = false
        val client: OkHttpClient

        private fun createSessionCache(): SSLSessionCache? {
            return try {
                // Any failure creating the directory or the cache returns null, and
                // createSSLSocketFactory then receives no session cache.
                var file = GlobalConfigHelper.context.getDir("track_sslcache", Context.MODE_PRIVATE)

                SSLSessionCache(file)
            } catch (e: Throwable) {
                null
            }
        }

        init {
            // 检测可选依赖是否存在 (HTTP-DNS and OkHttpDns are optional, so they are looked up by
            // name)
            try {
                // Probing by name keeps a missing HTTP-DNS library from breaking class loading;
                // any Throwable simply leaves the flag false.
                Class.forName("com.heytap.httpdns.webkit.extension.api.HttpDnsNearX")
                httpDnsAvailable = true
            } catch (e: Throwable) {
            }
            try {
                // Touching SnakeHost.host fails if that dependency is absent, and the empty catch
                // absorbs the failure.
                SnakeHost.host
                snakeHostAvailable = true
            } catch (e: Throwable) {
            }
            val okHttpClientBuilder = OkHttpClient.Builder()

            // When no trust manager is created, no custom socket factory is set and OkHttp keeps
            // its default TLS configuration.
            val certificateTrustManager = SSLHelper.createTrustManager()
            val sslSocketFactory =
                certificateTrustManager?.let {
                    SSLHelper.createSSLSocketFactory(certificateTrustManager, createSessionCache())
                }

            val sslContext = SSLContext.getInstance("TLS")
            sslContext?.init(null, null, null)

            if (certificateTrustManager != null) {
                // Falls back to the default TLS context's factory when SSLHelper returns no
                // factory, while still using the trust manager.
                val tempSocketFactory = sslSocketFactory ?: sslContext?.socketFactory
                tempSocketFactory?.let {
                    okHttpClientBuilder.sslSocketFactory(it, certificateTrustManager)
                }
            }
            if (httpDnsAvailable && snakeHostAvailable)
                // Loaded reflectively so that this class holds no direct reference to OkHttpDns,
                // whose HTTP-DNS imports may be absent.
                okHttpClientBuilder.dns(
                    Class.forName("com.oplus.nearx.track.internal.upload.net.OkHttpDns")
                        .getDeclaredConstructor().newInstance() as okhttp3.Dns
                )
            // Write, read and connect each time out after 10 seconds, and
            // CloudCtrlUpdateInterceptor runs on every request made through this client.
            client = okHttpClientBuilder
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(CloudCtrlUpdateInterceptor())
                .build()
        }
    }

    override fun execute(): TrackResponse {


        try {

            val url = buildUrl()

            debugLog {
                getLogger().debug("RequestNet_OKHttp", "requestUrl=[$url]")
            }

            // Headers must be on requestBuilder before it is built below, because both branches
            // build from the same builder.
            addHeaders()

            // The method match is exact, so any other value, including lowercase post, is sent as
            // GET.
            val isPost = getTrackRequest().method == "POST"

            val request = if (isPost) {
                val builder = requestBuilder.url(url)
                val reqData = getTrackRequest().body
                // With a null body, post() is never called and the builder keeps its default GET
                // method.
                if (reqData != null) {
                    // No media type is passed, so any Content-Type must come from the request
                    // headers.
                    val body = RequestBody.create(null, reqData)
                    builder.post(body)
                }
                builder.build()
            } else {
                requestBuilder.url(url).get().build()
            }


            // This is a synchronous call: it blocks the calling thread until the response arrives
            // or a timeout throws.
            val response = client.newCall(request).execute()


            val upperHeaders = response.headers().toMultimap()

            val headers = mutableMapOf<String, List<String>>()
            // Header names with empty value lists are dropped. The remaining lists are joined with
            // a comma and a space, so values a and b become "a, b".
            for ((key, value) in upperHeaders) {
                if (value.isNullOrEmpty().not())
                    headers[key] = value
            }

            // The body defaults to empty bytes and the length to 0 when there is no body; request
            // extras pass through unchanged.
            return TrackResponse(
                response.code(),
                response.message(),
                headers.mapValues { (_, list) ->
                    list.joinToString()
                }.toMutableMap(),
                response.body()?.bytes() ?: byteArrayOf(),
                response.body()?.contentLength() ?: 0,
                getTrackRequest().extras
            )

        } catch (e: Exception) {
            // Catches failures from URL building, header validation and the network call alike.
            debugLog {
                getLogger().error("OkHttpClientNetwork", "Request error $e, url = ${getTrackRequest().url}")
            }

            // Every failure is reported as status 400 with the exception message (or an empty
            // string), and with no headers or body.
            val status = 400
            return TrackResponse(
                status,
                e.message ?: "",
                mutableMapOf(),
                byteArrayOf(),
                contentLength = 0,
                getTrackRequest().extras
            )
        }
    }

    /**
     * Created once per control; headers added through it accumulate, so each addHeaders call
     * appends another copy.
     */
    val requestBuilder = Request.Builder()

    fun addHeaders() {
        for ((key, value) in getTrackRequest().header) {
            requestBuilder.addHeader(key, value)
        }
        // A missing signature still sends a sign header, with an empty value.
        val sign = getTrackRequest().sign
        if (null == sign) {
            requestBuilder.addHeader("sign", "")
        } else {
            requestBuilder.addHeader("sign", sign)
        }
    }


}
