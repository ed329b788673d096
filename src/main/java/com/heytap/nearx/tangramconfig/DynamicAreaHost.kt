/*
 * Puts the regional host strategy behind the AreaHost interface. Every call is delegated to one
 * CloudConfigInnerHost instance, after the country-code parser and the host entity adapter have
 * been registered.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.impl.AreaHostAdapter
import com.heytap.nearx.tangramconfig.impl.CountryCodeHandler

/**
 * Description : 区域域名策略，区分cn, sea等不同部署的线上环境
 */
class DynamicAreaHost : AreaHost {

    companion object {
        const val TAG = "DynamicAreaHost"
        /**
         * Decoded with the platform default charset to form the middle segment of the USER_REGION
         * and TRACK_REGION property names.
         */
        private val WHO_IS_YOUR_LOWER = byteArrayOf(111, 112, 112, 111)
        internal val USER_REGION = "persist.sys.${String(WHO_IS_YOUR_LOWER)}.region"
        internal val TRACK_REGION = "ro.${String(WHO_IS_YOUR_LOWER)}.regionmark"
        const val USER_OPPO_REGION = "persist.sys.oppo.region"
        const val USER_OPLUS_REGION = "persist.sys.oplus.region"
        const val USER_PI_REGION = "ro.oplus.pipeline.region"
        const val TRACK_OP_REGION = "ro.vendor.oplus.regionmark"
        const val TRACK_BOOT_REGION = "ro.boot.regionmark"
        const val STATE_UNMATCHED = 0
        const val STATE_MATCHED = 1
        const val STATE_SPLICE = 2
    }

    private val innerHost = CloudConfigInnerHost()

    /**
     * Delegates entirely, so host caching and fallback live in CloudConfigInnerHost.
     */
    override fun getConfigUpdateUrl(): String {
        return innerHost.getConfigUpdateUrl()
    }

    /**
     * The parser and adapter are registered before innerHost.onAttach adds its hardcode source;
     * the adapter factory is inserted at index 0.
     */
    override fun onAttach(cloudConfig: TangramConfigCtrl) {
        cloudConfig.registerAnnotationParser(CountryCodeHandler.DEFAULT_PARSER)
        cloudConfig.appendEntityAdapter(0, AreaHostAdapter.FACTORY)
        innerHost.onAttach(cloudConfig)
    }

}
