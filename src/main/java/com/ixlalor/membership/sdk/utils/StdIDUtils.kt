/*
 * Loads a device GUID and DUID once, preferring the pair cached in shared preferences and
 * otherwise fetching it on a background task from the StdID SDK. The fetched values are then
 * cached, and failures are reported as analytics events. Callers read the two public fields after
 * init. Because the fetch is asynchronous, the fields can still be empty strings right after init
 * returns.
 */
package com.ixlalor.membership.sdk.utils

import android.content.Context
import android.text.TextUtils
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy
import com.ixlalor.membership.sdk.doAsync
import com.ixlalor.membership.sdk.obus.OBusHelper
import com.oplus.stdid.bean.StdIDInfo
import com.oplus.stdid.sdk.StdIDSDK

object StdIDUtils {

    /**
     * Volatile, so a write from the background task is seen by threads that later read it.
     */
    @Volatile
    var guid: String = ""

    var duid: String = ""


    fun init(context: Context) {
        val localGuid = SPUtils.getString(OPMemberConfigProxy.context(), "new_device_guid", "")
        val localDuid = SPUtils.getString(OPMemberConfigProxy.context(), "new_device_duid", "")
        LogUtils.d(
            "stid",
            "id local: {$localGuid}_{$localDuid}"
        )

        // Both cached values must be non-empty to skip the SDK; if only one was stored, both are
        // fetched again.
        if (localGuid.isNotEmpty() && localDuid.isNotEmpty()) {
            guid = localGuid
            duid = localDuid
            return
        }
        doAsync {
            LogUtils.d("stid", "init")
            StdIDSDK.init(context)
            if (StdIDSDK.isSupported()) {
                val stdIDInfo = StdIDSDK.getStdIds(
                    context,
                    StdIDInfo.TYPE_GUID or StdIDInfo.TYPE_DUID
                )
                /** GUID */
                guid = stdIDInfo.guid
                /** DUID */
                duid = stdIDInfo.duid

                // Results are stored even when empty, and the check above then forces a fresh
                // fetch on the next init.
                SPUtils.applyString(OPMemberConfigProxy.context(), "new_device_guid", guid)
                SPUtils.applyString(OPMemberConfigProxy.context(), "new_device_duid", duid)

                // Only an empty GUID raises an event; an empty DUID is cached without one.
                if (TextUtils.isEmpty(guid)) {
                    OBusHelper.onEvent(
                        "third_party_sdk_error_sdk_guid_interface_error",
                        mutableMapOf(
                            "interface" to "guid_is_null",
                            "phoneModel" to DeviceUtils.getPhoneModel(),
                            "oneplusdi" to DeviceUtils.getDeviceId(OPMemberConfigProxy.context())
                        )
                    )
                }
                LogUtils.d(
                    "stid",
                    "guid apply： {$guid}_{$duid}"
                )
            } else {
                // Reached when the SDK reports no support; guid and duid keep whatever values they
                // held before.
                OBusHelper.onEvent(
                    "third_party_sdk_error_sdk_guid_init_error ",
                    mutableMapOf(
                        "phoneModel" to DeviceUtils.getPhoneModel(),
                        "oneplusdi" to DeviceUtils.getDeviceId(OPMemberConfigProxy.context())
                    )
                )
            }
        }
    }

}
