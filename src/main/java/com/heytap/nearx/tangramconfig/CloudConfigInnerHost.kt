/*
 * Chooses the config-service host for the current country or region and supplies a bundled
 * hardcode config. onAttach stores the TangramConfigCtrl, reads the hardcode resource into memory
 * and registers it as a hardcode source. getConfigUpdateUrl works out the country code. When the
 * network is usable and the cached host is stale or has failed, it calls getCDNHost, which builds
 * a region-specific host, checks it with a DNS lookup and falls back to a default CN or SEA host.
 * The result is cached in volatile fields shared between calls, so getConfigUpdateUrl returns the
 * last cached host, which starts empty.
 */
package com.heytap.nearx.tangramconfig

import android.net.Uri
import com.heytap.common.Logger
import com.heytap.env.TestEnv
import com.heytap.nearx.tangramconfig.DynamicAreaHost.Companion.TAG
import com.heytap.nearx.tangramconfig.api.AreaCode
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.api.IHardcodeSources
import com.heytap.nearx.tangramconfig.env.AreaEnv
import com.heytap.nearx.tangramconfig.impl.CountryCodeHandler
import com.heytap.nearx.tangramconfig.stat.Const
import com.heytap.nearx.tangramconfig.util.LogUtils
import com.heytap.nearx.tangramconfig.util.isConnectNet
import com.heytap.nearx.tangramconfig.util.printHostDesensitize
import java.io.InputStream
import java.net.InetAddress
import java.util.Locale

internal class CloudConfigInnerHost : AreaHost {

    companion object {

        private const val HARDCODE_ = "hardcode_"

        private val DEFAULT_ENTITY_CN = AreaHostEntity("CN", AreaCode.CN.host())

        private val DEFAULT_ENTITY_SEA = AreaHostEntity("SEA", AreaCode.SEA.host())

        /**
         * Host part of the config URL, or empty when parsing yields no host; in that case
         * getCDNHost returns an empty string for every region except CN and OC.
         */
        private val CONFIG_HOST: String = Uri.parse(AreaEnv.configUrl(""))?.host ?: ""

        /**
         * Falls back to the built-in CN entity host when the CN URL has no host.
         */
        private val CONFIG_CN_HOST: String =
            Uri.parse(AreaEnv.cnUrl())?.host ?: DEFAULT_ENTITY_CN.host
    }

    private var cloudConfigCtrl: TangramConfigCtrl? = null

    /**
     * Host of the config service; also part of the hardcode resource name.
     */
    val configId: String
        get() = CONFIG_HOST

    /**
     * Country code that the cached currentHost was computed for; a change triggers recomputation
     * in getConfigUpdateUrl.
     */
    @Volatile
    private var currentCountryCode = ""

    /**
     * Set by getCDNHost when the DNS check fails, so the next getConfigUpdateUrl call retries the
     * lookup.
     */
    @Volatile
    private var isHostUnavailable = false

    /**
     * Last computed host returned by getConfigUpdateUrl; starts empty.
     */
    @Volatile
    private var currentHost = ""

    /**
     * CN and OC use the CN host, and all other codes use configId. In release mode, a first label
     * without "cn" gets the lowercased region appended, and any code containing "euex" maps to
     * "eu": country "IN" turns "cfg.x.com" into "cfg-in.x.com", and "EUEX" turns it into
     * "cfg-eu.x.com". The host is returned with an https prefix if it resolves, otherwise a
     * default CN or SEA host is returned. Empty input yields "".
     */
    private fun getCDNHost(countryCode: String, cloudConfig: TangramConfigCtrl): String {
        var host = if (countryCode == DEFAULT_ENTITY_CN.countryCode) {
            CONFIG_CN_HOST
        } else {
            if (countryCode.uppercase(Locale.getDefault()) == "OC") CONFIG_CN_HOST else configId
        }
        if (host.isEmpty() || countryCode.isEmpty()) {
            return ""
        }
        var resultHost = ""
        try {
            val list = host.split('.')
            val hostStart = list[0]
            // Debug builds skip the region suffix and check the test-environment URL instead.
            if (cloudConfig.debuggable()) {
                host = TestEnv.cloudConfigUrl()
            } else {
                if (!hostStart.contains("CN".lowercase(Locale.getDefault()))) {
                    var queryRegion = countryCode.lowercase(Locale.ROOT)
                    queryRegion = if (queryRegion.isEmpty() || !queryRegion.contains("euex")) {
                        queryRegion
                    } else {
                        "eu"
                    }
                    // replace swaps every occurrence of the first label, not only the leading one.
                    host = host.replace(hostStart, "$hostStart-$queryRegion")
                }
            }
            try {
                cloudConfig.logger.debug(TAG, "根据国家或地区，当前使用的域名是  ${host.printHostDesensitize()}   ")
                // Blocking DNS lookup; the outcome feeds the retry condition in
                // getConfigUpdateUrl.
                isHostUnavailable = !isHostAvailable(host)
                resultHost = if (isHostUnavailable) {
                    // Fallback hosts are returned as stored, without the https prefix step.
                    if (countryCode == DEFAULT_ENTITY_CN.countryCode ||
                        countryCode.uppercase(Locale.getDefault()) == "OC"
                    ) {
                        if (cloudConfig.debuggable()) TestEnv.cloudConfigUrl() else DEFAULT_ENTITY_CN.host
                    } else {
                        DEFAULT_ENTITY_SEA.host
                    }
                } else {
                    host.httpsUri()
                }
            } catch (e: Exception) {
                // Once the host is built, fall back to it; the error is logged below
                resultHost = host
                // resultHost keeps the built host without the https prefix, and that is what the
                // method returns after the outer handler logs the error.
                throw e
            }
        } catch (e: Exception) {
            cloudConfig.logger.error(TAG, "获取CDN域名出现错误  ${e.message}")
        }
        cloudConfig.logger.debug(
            TAG,
            "域名连通性判断完成，最终使用域名为  ${resultHost.printHostDesensitize()}"
        )
        return resultHost
    }

    /**
     * Release builds read the classpath resource hardcode_<configId> through the DynamicAreaHost
     * class loader and get null if it is absent. Debug builds ask TestEnv, log any exception and
     * return null.
     */
    private fun getHardcodeResource(
        isDebugger: Boolean,
        logger: Logger
    ): InputStream? {
        val tangramHardcodeResourceName = HARDCODE_ + configId
        var inputStream: InputStream? = null
        if (!isDebugger) {
            val classLoader = DynamicAreaHost::class.java.classLoader
            return classLoader?.getResourceAsStream(tangramHardcodeResourceName)
        }
        try {
            inputStream = TestEnv.cloudConfigResource(tangramHardcodeResourceName)
        } catch (e: Exception) {
            logger.warn(TAG, "无可用hardcode 配置:$tangramHardcodeResourceName, $e")
        }
        return inputStream
    }

    private fun String.httpsUri(): String {
        return when {
            this.startsWith("http") -> {
                this
            }
            else -> {
                "https://$this"
            }
        }
    }

    /**
     * A host counts as reachable when DNS returns at least one address; any lookup exception
     * counts as unavailable.
     */
    private fun isHostAvailable(host: String): Boolean {
        LogUtils.i(TAG, " 当前正在检查的host is  ${host.printHostDesensitize()} ")
        val addresses = try {
            InetAddress.getAllByName(host)
        } catch (e: Exception) {
            emptyArray<InetAddress>()
        }
        return addresses.isNotEmpty()
    }

    /**
     * Returns the cached currentHost, which is empty before onAttach. The host is recomputed only
     * when networking is allowed, the device is connected, and one of these holds: the country
     * changed, the Const.URL_REGEX call on currentHost returns false, or the last host failed DNS.
     */
    override fun getConfigUpdateUrl(): String {
        val cloudConfig = cloudConfigCtrl
        cloudConfig?.let {
            val regionCode = cloudConfig.regionCode()
            // A stored region code wins; otherwise the country is detected from the device.
            val countryCode = if (regionCode.isNullOrEmpty()) {
                CountryCodeHandler.getCountryCode(cloudConfig.context, cloudConfig.logger)
            } else {
                regionCode
            }
            val connectNet = cloudConfig.context.isConnectNet()
            if (cloudConfig.isNetworkAvailable() &&
                connectNet &&
                (countryCode != currentCountryCode ||
                        !Const.URL_REGEX.d(currentHost) ||
                        isHostUnavailable)
            ) {
                currentCountryCode = countryCode
                currentHost = getCDNHost(countryCode, cloudConfig)
            }
            // Persists the detected country so that later calls use the stored region code.
            if (regionCode.isNullOrEmpty()) {
                cloudConfig.updateRegionCode(countryCode)
                val savedRegionCode = cloudConfig.regionCode()
                cloudConfigCtrl?.logger?.debug(
                    TAG,
                    "获取当前CDN域名为${currentHost.printHostDesensitize()}  " +
                            "更新请求配置地区参数$savedRegionCode "
                )
            }
            cloudConfigCtrl?.logger?.debug(
                TAG,
                " 获取当前CDN域名为${currentHost.printHostDesensitize()}  " +
                        "当前国家或地区为$countryCode    联网开关为${cloudConfig.isNetworkAvailable()}  " +
                        "网络状况为 $connectNet"
            )
            // Debug mode always overrides the host with the test URL, whatever was computed above.
            if (cloudConfig.debuggable()) {
                currentHost = TestEnv.cloudConfigUrl()
                cloudConfigCtrl?.logger?.info(
                    TAG,
                    "由于是测试环境最终还是使用host :  ${currentHost.printHostDesensitize()}   "
                )
            }
        }
        return currentHost
    }

    /**
     * Must run before getConfigUpdateUrl so that cloudConfigCtrl is set. The hardcode stream is
     * read fully and closed here, and the registered source returns the same byte array on every
     * call.
     */
    override fun onAttach(cloudConfig: TangramConfigCtrl) {
        val logger = cloudConfig.logger
        cloudConfigCtrl = cloudConfig
        val countryCode = cloudConfig.regionCode()
        val inputStream = getHardcodeResource(cloudConfig.debuggable(), logger)
        inputStream?.let {
            val streamBytes = inputStream.readBytes()
            cloudConfig.appendHardcodeSource(object : IHardcodeSources {
                override fun sourceBytes(): ByteArray {
                    logger.debug(TAG, ">>>>> 复制内置域名服务[$configId] <<<<<<")
                    return streamBytes
                }
            })
            inputStream.close()
        }
        logger.debug(TAG, ">>>>> 初始化域名服务，默认国家或地区码为： $countryCode<")
    }
}
