/*
 * Turns a ConfigNearX into a fully wired HeyCenter for HTTP DNS, or returns null when no config is
 * given. build shares one Logger among HeyCenter, ApkInfo, DeviceInfo, ProcessProperties and the
 * DAO. It registers URL parsing, the optional request handler, APK and device info, optional
 * statistics and an HttpDnsCore, then sets the user agent and a request header chain. One
 * SharedPreferences instance is handed to both the statistics helper and HttpDnsCore. The
 * extension functions below adapt the public hook, handler, log level and environment types to the
 * internal ones that build needs.
 */
package com.heytap.httpdns.webkit.extension.internal

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IReqHeaderChain
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.iinterface.setUserAgent
import com.heytap.common.manager.ApkInfo
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.manager.ProcessProperties
import com.heytap.common.util.defaultValue
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.webkit.extension.api.ConfigNearX
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.HttpRequest
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook
import com.heytap.httpdns.webkit.extension.util.IHttpHandler
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.io.IOException
import java.util.Locale

internal object HeyHttpDnskitHelper {
    fun build(context: Context, config: ConfigNearX?): HeyCenter? {
        return config?.let { heConfig ->
            val logLevel = heConfig.logLevel.toLogLevel()
            val logger = Logger(logLevel)
            // The hook is attached only when the config supplies one, adapted through toLogHook
            // below.
            heConfig.logHook?.let { logger.setLogHook(it.toLogHook()) }
            HeyCenter(context, logger).apply {
                // Services go through the static HeyCenter.addService and components through
                // regComponent on this instance; the IRequestHandler is added only when the config
                // has an httpHandler.
                HeyCenter.addService(IUrlParse::class.java, HttpUrlParse())
                heConfig.httpHandler?.let { HeyCenter.addService(IRequestHandler::class.java, it.toRequestHandler()) }
                HeyCenter.addService(IApkInfo::class.java, ApkInfo(context, logger))
                val userId = heConfig.userId
                regComponent(IDevice::class.java, DeviceInfo(context, logger, userId))

                // For appId "abc", prefix is "_abc" and suffix is "abc"; a null or blank appId
                // gives empty strings for both. The suffix goes to ProcessProperties and the
                // prefix goes to the DAO.
                val prefix = if (!heConfig.appId.isNullOrBlank()) "_${heConfig.appId}" else ""
                val suffix = if (!heConfig.appId.isNullOrBlank()) heConfig.appId else ""
                val properties = ProcessProperties(context, logger, suffix)
                // This same preferences instance is passed to both HttpStatHelper and HttpDnsCore.
                val defaultPreferences = context.getSharedPreferences(properties.prefsName(), Context.MODE_PRIVATE)
                val dao = HttpDnsDao.getInstance(context, logger, properties.processName(), prefix)

                // Statistics are registered only when statConfig exists and enable is true;
                // sampleRatio is passed through unchanged.
                heConfig.statConfig?.let {
                    if (it.enable) {
                        regComponent(
                            HttpStatHelper::class.java,
                            HttpStatHelper(
                                this, HttpStatConfig(
                                    it.enable,
                                    null,
                                    it.sampleRatio
                                ), defaultPreferences
                            )
                        )
                    }
                }

                val env = heConfig.dnsEnv.toApiEnv()
                // Only the environment variant gets the uppercased region, using the root
                // locale. HttpDnsConfig below receives the region as given.
                val region = heConfig.region.uppercase(Locale.ROOT)
                val envVariant = EnvironmentVariant(env, region)
                // Reads back the IApkInfo added above under the same key, so that addService call
                // must stay before this line.
                val apkPackageName = HeyCenter.getService(IApkInfo::class.java)?.packageName()
                // Encryption and multi-WebView are fixed on; only region and debug come from the
                // config.
                val httpDnsConfig = HttpDnsConfig(
                    encryptHttpDns = true,
                    region = heConfig.region,
                    packageName = apkPackageName.defaultValue(),
                    multiWebView = true,
                    debug = heConfig.debugEnabled
                )
                val allnetDnsConfig = AllnetDnsConfig(
                    allnetHttpDnsSol = false,
                    allhttpdnsApkPackageName = "",
                )
                // The last two arguments are null.
                val dns: HttpDnsCore = HttpDnsCore(
                    this,
                    envVariant,
                    httpDnsConfig,
                    allnetDnsConfig,
                    dao,
                    defaultPreferences,
                    null,
                    null
                )
                // The white list is reset before the core becomes available as the HttpDns
                // component.
                dns.resetWhiteList()

                regComponent(HttpDns::class.java, dns)
                setUserAgent(Version.getVersion())

                // An anonymous IReqHeaderChain with no overrides compiles only if every member has
                // a default, so this chain runs entirely on those defaults.
                addRequestHeaderHandle(object : IReqHeaderChain {})
            }
        }
    }
}

/**
 * Each level forwards tag, message and throwable to the matching IDnsLogHook method and returns
 * its Boolean; the vararg obj values are dropped, and warn maps to warning.
 */
internal fun IDnsLogHook.toLogHook(): Logger.ILogHook {
    return object : Logger.ILogHook {

        override fun debug(tag: String, msg: String, tr: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogHook.debug(tag, msg, tr)
        }

        override fun error(tag: String, msg: String, tr: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogHook.error(tag, msg, tr)
        }

        override fun info(tag: String, msg: String, tr: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogHook.info(tag, msg, tr)
        }

        override fun verbose(tag: String, msg: String, tr: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogHook.verbose(tag, msg, tr)
        }

        override fun warn(tag: String, msg: String, tr: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogHook.warning(tag, msg, tr)
        }
    }
}

internal fun IHttpHandler.toRequestHandler(): IRequestHandler {
    return object : IRequestHandler {
        @Throws(IOException::class)
        override fun doRequest(request: IRequest): IResponse {
            // The handler sees the request wrapped in HttpRequest, and the IResponse inside its
            // HttpResponse is returned; an IOException from the handler propagates.
            return this@toRequestHandler.handle(HttpRequest(request)).response
        }
    }
}

/**
 * This is a when expression over an enum with no else, so adding a DnsLogLevel constant fails
 * compilation until it is mapped here.
 */
internal fun DnsLogLevel.toLogLevel(): LogLevel {
    return when (this) {
        DnsLogLevel.LEVEL_VERBOSE -> LogLevel.LEVEL_VERBOSE
        DnsLogLevel.LEVEL_DEBUG -> LogLevel.LEVEL_DEBUG
        DnsLogLevel.LEVEL_INFO -> LogLevel.LEVEL_INFO
        DnsLogLevel.LEVEL_WARNING -> LogLevel.LEVEL_WARNING
        DnsLogLevel.LEVEL_ERROR -> LogLevel.LEVEL_ERROR
        DnsLogLevel.LEVEL_NONE -> LogLevel.LEVEL_NONE
    }
}

/**
 * Same exhaustive mapping, so a new DnsEnv constant must be added here too.
 */
internal fun DnsEnv.toApiEnv(): ApiEnv {
    return when (this) {
        DnsEnv.RELEASE -> ApiEnv.RELEASE
        DnsEnv.TEST -> ApiEnv.TEST
        DnsEnv.DEV -> ApiEnv.DEV
    }
}
