/*
 * Reports failures in reading device properties as events in the "app_platform_apm" category. Each
 * public method hands its work to doAsync, so the reporter lookup, the phone model lookup and the
 * send all run inside that block. Permission, IMEI and SN failures each have their own event name.
 * The other properties share one event, built by reportOtherPropertyError. Each event carries an
 * error message, the phone model from DeviceUtils and a property key, and nothing is sent when
 * DataReportHelper has no reporter.
 */
package com.heytap.store.base.core.datareport.helper

import com.afollestad.assent.Permission
import com.google.gson.Gson
import com.heytap.store.base.core.datareport.DataReportHelper
import com.heytap.store.base.core.util.doAsync
import com.heytap.store.platform.tools.DeviceUtils

object ReportSystemPropertyHelper {

    /**
     * Builds and sends the shared "other property" event. A null message or key becomes an empty
     * string, so the map never holds null values. Every caller invokes it inside doAsync.
     */
    private fun reportOtherPropertyError(errorMessage: String?, key: String?) {
        DataReportHelper.getDataReporter()?.apply {
            val params = mapOf(
                "error_message" to (errorMessage ?: ""),
                "phone_model" to DeviceUtils.getPhoneModelStr(),
                "property" to (key ?: "")
            )
            onEvent("app_platform_apm", "system_property_error_other_property_error", params)
        }
    }

    /**
     * The permission list is not checked for emptiness, so an empty list is still reported.
     */
    fun reportPermissionsError(permission: List<Permission>) {
        doAsync {
            DataReportHelper.getDataReporter()?.apply {
                val params = mapOf(
                    "error_message" to "permissions is error",
                    "phone_model" to DeviceUtils.getPhoneModelStr(),
                    "property" to "permissions",
                    "permissionList" to Gson().toJson(permission)
                )
                onEvent("app_platform_apm", "system_property_error_permission_error", params)
            }
        }
    }

    fun reportImeiError() {
        doAsync {
            DataReportHelper.getDataReporter()?.apply {
                val params = mapOf(
                    "error_message" to "imei is error",
                    "phone_model" to DeviceUtils.getPhoneModelStr(),
                    "property" to "imei"
                )
                onEvent("app_platform_apm", "system_property_error_imei_error", params)
            }
        }
    }

    fun reportSnError() {
        doAsync {
            DataReportHelper.getDataReporter()?.apply {
                val params = mapOf(
                    "error_message" to "sn is error",
                    "phone_model" to DeviceUtils.getPhoneModelStr(),
                    "property" to "sn"
                )
                onEvent("app_platform_apm", "system_property_error_sn_error", params)
            }
        }
    }

    fun reportSerialNumberError() {
        doAsync {
            reportOtherPropertyError("serialNumber is error", "serialNumber")
        }
    }

    fun reportAndroidIdError(androidId: String?) {
        doAsync {
            // A null id gives "android id is null", and any non-null id gives the "error id" text.
            // The id value itself is never put in the event.
            val errorMsg = if (androidId == null) "android id is null" else "android id is error id"
            reportOtherPropertyError(errorMsg, "androidId")
        }
    }

    fun reportVersionCodeError() {
        doAsync {
            // The property keys are sent exactly as written here, including the capital V in
            // "VersionCode" and "VersionName".
            reportOtherPropertyError("versionCode is error", "VersionCode")
        }
    }

    fun reportVersionNameError() {
        doAsync {
            reportOtherPropertyError("versionName is error", "VersionName")
        }
    }

    fun reportOsVersionError() {
        doAsync {
            reportOtherPropertyError("osVersion is error", "osVersion")
        }
    }

    fun reportDeviceUUIDError() {
        doAsync {
            reportOtherPropertyError("device UUID is error", "deviceUuid")
        }
    }
}
