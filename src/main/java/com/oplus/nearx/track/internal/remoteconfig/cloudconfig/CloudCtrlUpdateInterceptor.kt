/*
 * OkHttp interceptor that carries remote-config version sync on every request. It stamps an
 * outgoing header listing each known product's config version. When the server replies with the
 * same header, it parses the listed versions and dispatches them. Products prefixed "compass_" are
 * pushed straight into the remote config of every registered app. Every other product goes to the
 * app-level upload worker as a delayed notification.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.logger

import java.io.IOException

import kotlin.random.Random

import okhttp3.Interceptor
import okhttp3.Response

internal class CloudCtrlUpdateInterceptor : Interceptor {


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
            .header(TYPE_APP_CONFIG_VERSION, buildAppConfigVersion())
            .build()
        val response = chain.proceed(newRequest)
        // The reply header is only handled when present; without it the response passes through
        // untouched.
        response.header(TYPE_APP_CONFIG_VERSION)?.let {
            handleGatewayUpdate(it)
        }
        return response
    }

    fun handleGatewayUpdate(result: String) {
        logger.debug("GatewayUpdate", "gateway exists update, result=[$result]")
        // Expects comma-separated "product:version" pairs, e.g. "compass_a:3,50351:7" yields
        // ("compass_a", 3) and ("50351", 7). Entries without a colon are skipped, and a
        // non-numeric version becomes 0.
        result.split(",").forEach {
            val parts = it.split(":")
            if (parts.size >= 2) {
                val productId = parts.first()
                val version = parts[1].toIntOrNull() ?: 0
                if (productId.startsWith("compass_")) {
                    try {
                        // A failure updating any app is caught and logged, so the response is
                        // still returned to the caller.
                        ContextManager.appIds()?.forEach { appId ->
                            TrackApi.getInstance(appId)
                                    .remoteConfig().updateProductVersion(productId, version)
                        }
                    } catch (e: Throwable) {
                        logger.error("CloudCtrlUpdateInterceptor", "Throwable error=[$e]")
                    }
                } else {
                    TrackApi.getAppInstance()?.apply {
                        val worker = (this.trackUpload() as TrackUploadManager).worker
                        // The delay is drawn from [0, 600000) ms, so each notification fires
                        // within ten minutes of the reply.
                        val delayMillis = Random.nextLong(0, 1000 * 60 * 10)
                        // Product 50351 is sent with message code 50351; every other non-compass
                        // product uses 1281.
                        if (productId == "50351") {
                            worker.sendDelayedNotify(50351, delayMillis, productId, version)
                        } else {
                            worker.sendDelayedNotify(1281, delayMillis, productId, version)
                        }
                    }
                            ?: logger.warn("CloudCtrlUpdateInterceptor", "trackApi for app is null")
                }
            }
        }
    }

    /**
     * 拼接各产品的配置版本，作为请求头发送给服务端。
     */
    fun buildAppConfigVersion(): String {
        val versionMap = mutableMapOf<String, String>()
        ContextManager.appIds()?.forEach {
            TrackApi.getInstance(it).remoteConfig().productVersions().forEach { mapEntry ->
                logger.debug("CloudCtrlUpdateInterceptor", "appId=[$it] productVersion=$mapEntry")
                // Versions are reduced to an integer string. If several apps report the same
                // product, the app visited last overwrites earlier values.
                versionMap[mapEntry.first] = mapEntry.second.toInt().toString()
            }
        }
        // When appIds() is null or no app has versions, the header value is an empty string.
        return versionMap.asSequence()
                .map { it.key + ":" + it.value }
                .joinToString(",")
    }

    companion object {
        /**
         * The same header name is used both to send local versions and to read the server's update
         * list.
         */
        const val TYPE_APP_CONFIG_VERSION = "TAP-APP-CONF-VER"
    }

}
