/*
 * Builds the member SDK configuration from the app's environment helpers and passes it to
 * OPMember. Logging is off, and the app's package name is the channel.
 */
package com.ixlalor.membership.utils

import android.content.Context
import com.ixlalor.membership.BuildConfig
import com.ixlalor.membership.config.OPMemberConfigProxy
import com.ixlalor.membership.data.request.CommonUtils
import com.ixlalor.membership.sdk.OPMember
import com.ixlalor.membership.sdk.config.MEnvironment
import com.ixlalor.membership.sdk.config.OPMemberConfig

object OPMemberHelper {
    fun init(context: Context) {
        OPMember.initConfig(
            OPMemberConfig.Builder(context)
                .openLog(false)
                .baseUrl(CommonUtils.getNewNativeStr())
                .webUrl(CommonUtils.getWebStr())
                .environment(if (CommonUtils.isTestEnv()) MEnvironment.TEST else MEnvironment.RELEASE)
                .isPreRelease(CommonUtils.isPreReleaseEnv())
                .channel(context.packageName)
                .rccPattern(OPMemberConfigProxy.rccPattern())
                .storeViewCode(BuildConfig.STORE_VIEW_CODE)
                .build()
        )
    }
}
