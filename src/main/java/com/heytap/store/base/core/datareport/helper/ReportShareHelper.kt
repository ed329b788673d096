package com.heytap.store.base.core.datareport.helper

import com.heytap.store.base.core.datareport.DataReportHelper
import com.ixlalor.membership.sdk.doAsync
import com.heytap.store.platform.tools.ContextGetterUtils
import com.ixlalor.membership.sdk.utils.DeviceUtils

object ReportShareHelper {

    /**
     * Stays empty until reportShareStart has run once.
     */
    private var contextID: String = ""

    /**
     * Returns a fresh mutable map so each caller can add its own keys. Null arguments are sent as
     * empty strings.
     */
    fun getReportParams(panelType: String?, sourceFrom: String?) = mutableMapOf<String, Any>(
        "panelType" to (panelType ?: ""),
        "source_from" to (sourceFrom ?: ""),
        "context_id" to contextID,
        "deviceId" to DeviceUtils.getDeviceId(ContextGetterUtils.getContext())
    )

    /**
     * Does nothing while DataReportHelper.dataReporter is null.
     */
    fun reportShare(eventName: String?, map: Map<String, Any>) {
        DataReportHelper.getDataReporter()?.onEvent("app_platform_apm", eventName.orEmpty(), map)
    }

    /**
     * 埋点-分享唤起渠道页面回退
     *
     * @param panelType 分享类型，如 dialog bottom
     * @param sourceFrom 来源页面
     * @param platform 点击渠道
     */
    fun reportShareCancel(panelType: String?, sourceFrom: String?, platform: String?) {
        doAsync {
            val map = getReportParams(panelType, sourceFrom)
            map["platform"] = platform ?: ""
            reportShare("share_business_share_canceled", map)
        }
    }

    /**
     * 埋点-分享错误
     *
     * @param panelType 分享类型，如 dialog bottom
     * @param sourceFrom 来源页面
     * @param platform 点击渠道
     */
    fun reportShareFailed(panelType: String?, sourceFrom: String?, platform: String?, errorMsg: String? = "") {
        doAsync {
            val map = getReportParams(panelType, sourceFrom)
            map["platform"] = platform ?: ""
            // Null, empty or whitespace-only messages leave out the error_message key.
            if (!errorMsg.isNullOrBlank()) {
                map["error_message"] = errorMsg
            }
            reportShare("share_business_share_failed", map)
        }
    }

    /**
     * 埋点-分享按钮点击
     *
     * @param panelType 分享类型，如 dialog bottom
     * @param sourceFrom 来源页面
     * @param isPanelShow 自定义面板是否弹唤成功
     */
    fun reportSharePanelShow(panelType: String?, sourceFrom: String?, isPanelShow: Boolean) {
        doAsync {
            val map = getReportParams(panelType, sourceFrom)
            map["isPanelShow"] = isPanelShow
            reportShare("share_business_share_panel_showed", map)
        }
    }

    /**
     * 埋点-分享开始
     *
     * @param panelType 分享类型，如 dialog bottom
     * @param sourceFrom 来源页面
     */
    fun reportShareStart(panelType: String?, sourceFrom: String?) {
        // Set before the async block so the start event and any later events of this share carry
        // the same timestamp id. Every call reads contextID when its async block runs, so a newer
        // start can replace it first.
        contextID =  System.currentTimeMillis().toString()
        doAsync {
            reportShare("share_business_share_start", getReportParams(panelType, sourceFrom))
        }
    }

    /**
     * 埋点-分享成功
     *
     * @param panelType 分享类型，如 dialog bottom
     * @param sourceFrom 来源页面
     * @param platform 点击渠道
     */
    fun reportShareSuccess(panelType: String?, sourceFrom: String?, platform: String?) {
        doAsync {
            val map = getReportParams(panelType, sourceFrom)
            map["platform"] = platform ?: ""
            reportShare("share_business_share_succeed", map)
        }
    }
}
