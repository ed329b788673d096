package com.oplus.nearx.track.internal.utils

import android.content.Context
import android.telephony.TelephonyManager
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.stdid.bean.StdIDInfo
import com.oplus.stdid.sdk.StdIDSDK

internal object PhoneMsgUtil {

    /**
     * The mobile network operator's name, or "" without one.
     */
    fun getOperator(): String =
        (GlobalConfigHelper.context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
            ?.networkOperatorName ?: ""

    /**
     * The device's DUID from the device id SDK, or "" where that is not supported.
     */
    fun getDuid(): String =
        if (StdIDSDK.isSupported()) {
            StdIDSDK.getStdIds(GlobalConfigHelper.context, StdIDInfo.TYPE_DUID)?.duid ?: ""
        } else {
            ""
        }
}
