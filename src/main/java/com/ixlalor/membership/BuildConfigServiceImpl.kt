/*
 * Exposes the app's generated BuildConfig.WANYOL_DOMAIN value through the SDK's BuildConfigService
 * interface.
 */
package com.ixlalor.membership

import com.ixlalor.membership.sdk.utils.BuildConfigService

class BuildConfigServiceImpl : BuildConfigService {
    override fun getWanyolDomain(): String {
        return BuildConfig.WANYOL_DOMAIN
    }
}
