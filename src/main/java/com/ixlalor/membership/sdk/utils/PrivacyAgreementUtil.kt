package com.ixlalor.membership.sdk.utils

import android.content.Context
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy

object PrivacyAgreementUtil {
    private var isPrivacyAgreed = false

    /**
     * Whether the user has agreed the privacy agreement; outside the US region it is always true.
     */
    fun isPrivacyAgreed(context: Context): Boolean {
        return if (!RomUtils.getOnePlusPhoneRegion().equals("US", ignoreCase = true)) {
            true
        } else {
            if (!isPrivacyAgreed) SPUtils.getBoolean(
                context,
                "is_privacy_agreed",
                false
            ) else isPrivacyAgreed
        }
    }

    /**
     * You can setup this when user has agreed privacy agreement.
     */
    fun setPrivacyAgreed() {
        isPrivacyAgreed = true
        SPUtils.applyBoolean(OPMemberConfigProxy.context(), "is_privacy_agreed", true)
    }
}
