/*
 * Reports third-party SDK failures as app_platform_apm events, split into init errors and
 * interface errors for the account, guid, obus, opush and risk_control SDKs. Each public method
 * fixes an event name and an SDK name and passes through to reportSDKInitError or
 * reportSDKInterfaceError. Both of those build their parameters with getReportParams. No state is
 * kept between calls.
 */
package com.heytap.store.base.core.datareport.helper

import com.heytap.store.base.core.datareport.DataReportHelper
import com.ixlalor.membership.sdk.utils.DeviceUtils
import java.util.HashMap

object ReportSDKHelper {
    /**
     * Always puts error_message, err_code, sdk_name and phone_model, mapping null to empty text.
     * The interface key is added only for non-blank text: an interfaceName of " " or the default
     * "" leaves it out, while "login" adds it.
     */
    private fun getReportParams(
        errorMessage: String?,
        errCode: String?,
        sdkName: String?,
        interfaceName: String? = ""
    ): Map<String, Any> {
        // with makes the new HashMap the receiver, so the put calls fill it directly.
        with(HashMap<String, Any>()) {
            put("error_message", errorMessage ?: "")
            put("err_code", errCode ?: "")
            put("sdk_name", sdkName ?: "")
            put("phone_model", DeviceUtils.getPhoneModel())//（oppo find x3)
            if (interfaceName != null) {
                if (!interfaceName.isBlank()) {
                    put("interface", interfaceName)//（接口名字，字符串）
                }
            }
            // This return leaves getReportParams itself, not just the with block, and hands back
            // the filled map.
            return this
        }
    }

    /**
     * Passes no interface name, so init error events never carry the interface key.
     */
    private fun reportSDKInitError(
        eventName: String,
        sdkName: String,
        errorMessage: String?,
        errCode: String?
    ) {
        DataReportHelper.getDataReporter()?.onEvent(
            category = "app_platform_apm",
            action = eventName,
            params = getReportParams(errorMessage, errCode, sdkName)
        )
    }

    /**
     * Sends the same way as the init variant, but forwards interfaceName, which may be null.
     */
    private fun reportSDKInterfaceError(
        eventName: String,
        sdkName: String,
        interfaceName: String?,
        errorMessage: String?,
        errCode: String?
    ) {
        DataReportHelper.getDataReporter()?.onEvent(
            category = "app_platform_apm",
            action = eventName,
            params = getReportParams(errorMessage, errCode, sdkName, interfaceName)
        )
    }

    //初始化失败数据上报：

    //sdk_account_init_error
    fun reportAccountInitError(errCode: String? = "", errorMessage: String? = "") {
        // Default arguments let callers omit the code or the message. Both then arrive as empty
        // text, and so does an explicit null.
        reportSDKInitError(
            eventName = "third_party_sdk_error_sdk_account_init_error",
            sdkName = "account",
            errorMessage = errorMessage,
            errCode = errCode,
        )
    }

    //sdk_guid_init_error
    fun reportGuidInitError(errCode: String? = "", errorMessage: String? = "") {
        reportSDKInitError(
            eventName = "third_party_sdk_error_sdk_guid_init_error",
            sdkName = "guid",
            errorMessage = errorMessage,
            errCode = errCode,
        )
    }

    //sdk_obus_init_error
    fun reportOBusInitError(errCode: String? = "", errorMessage: String? = "") {
        reportSDKInitError(
            eventName = "third_party_sdk_error_sdk_obus_init_error",
            sdkName = "obus",
            errorMessage = errorMessage,
            errCode = errCode,
        )
    }

    //sdk_opush_init_error
    fun reportOPushInitError(errCode: String? = "", errorMessage: String? = "") {
        reportSDKInitError(
            eventName = "third_party_sdk_error_sdk_opush_init_error",
            sdkName = "opush",
            errorMessage = errorMessage,
            errCode = errCode,
        )
    }

    //sdk_risk_control_init_error
    fun reportRiskControlInitError(errCode: String? = "", errorMessage: String? = "") {
        // sdk_name is sent as risk_control, which matches the fragment in the event name.
        reportSDKInitError(
            eventName = "third_party_sdk_error_sdk_risk_control_init_error",
            sdkName = "risk_control",
            errorMessage = errorMessage,
            errCode = errCode,
        )
    }

    //接口失败数据上报：

    //sdk_account_interface_error
    fun reportAccountInterfaceError(
        interfaceName: String?,
        errCode: String? = "",
        errorMessage: String? = ""
    ) {
        // interfaceName has no default, so callers must pass it. Null is still accepted and simply
        // drops the interface key.
        reportSDKInterfaceError(
            eventName = "third_party_sdk_error_sdk_account_interface_error",
            sdkName = "account",
            interfaceName = interfaceName,
            errorMessage = errorMessage,
            errCode = errCode,
        )
    }

    //sdk_guid_interface_error
    fun reportGuidInterfaceError(
        interfaceName: String?,
        errCode: String? = "",
        errorMessage: String? = ""
    ) {
        reportSDKInterfaceError(
            eventName = "third_party_sdk_error_sdk_guid_interface_error",
            sdkName = "guid",
            interfaceName = interfaceName,
            errorMessage = errorMessage,
            errCode = errCode,
        )
    }

    //sdk_obus_interface_error
    fun reportOBusInterfaceError(
        interfaceName: String?,
        errCode: String? = "",
        errorMessage: String? = ""
    ) {
        reportSDKInterfaceError(
            eventName = "third_party_sdk_error_sdk_obus_interface_error",
            sdkName = "obus",
            interfaceName = interfaceName,
            errorMessage = errorMessage,
            errCode = errCode,
        )
    }

    //sdk_opush_interface_error
    fun reportOPushInterfaceError(
        interfaceName: String?,
        errCode: String? = "",
        errorMessage: String? = ""
    ) {
        reportSDKInterfaceError(
            eventName = "third_party_sdk_error_sdk_opush_interface_error",
            sdkName = "opush",
            interfaceName = interfaceName,
            errorMessage = errorMessage,
            errCode = errCode,
        )
    }

    //sdk_risk_control_interface_error
    fun reportRiskControlInterfaceError(
        interfaceName: String?,
        errCode: String? = "",
        errorMessage: String? = ""
    ) {
        // Passes risk_control as sdk_name. With a blank interfaceName, the parameters match those
        // of reportRiskControlInitError for the same code and message; only the event name
        // differs.
        reportSDKInterfaceError(
            eventName = "third_party_sdk_error_sdk_risk_control_interface_error",
            sdkName = "risk_control",
            interfaceName = interfaceName,
            errorMessage = errorMessage,
            errCode = errCode,
        )
    }
}
