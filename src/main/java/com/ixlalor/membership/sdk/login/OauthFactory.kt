/*
 * Builds NewOnePlusAuth when OPUtils.useHeyTapAccount reports true for the configured context,
 * otherwise OldOnePlusAuth; the check runs on every call.
 */
package com.ixlalor.membership.sdk.login

import com.ixlalor.membership.login.OPUtils
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy

object OauthFactory {
    fun createOauth(): AccountAuth {
        return if (OPUtils.useHeyTapAccount(OPMemberConfigProxy.context())) {
            NewOnePlusAuth()
        } else {
            OldOnePlusAuth()
        }
    }

}
