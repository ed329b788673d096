/*
 * Sends paired start and success page events for several store screens to the shared data
 * reporter, with each pair linked by a context ID. Each public start method writes the current
 * time in milliseconds, as a string, into that screen's own field and then reports. Its matching
 * success method reads the stored ID back without changing it, so a success call belongs to the
 * most recent start for the same screen. All calls go through reportPageStart, which turns null
 * arguments into empty strings, and then through getReportParams, which builds the parameter map,
 * adds the device ID and sends it under the "app_platform_apm" category.
 */
package com.heytap.store.base.core.datareport.helper

import com.heytap.store.base.core.datareport.DataReportHelper
import com.heytap.store.platform.tools.ContextGetterUtils
import com.ixlalor.membership.sdk.utils.DeviceUtils

/**
 * As a singleton object, the context ID fields below are shared by every caller in the process.
 * Each field is empty until its screen's start method first runs. A success call made before any
 * start therefore reports an empty context_id, and one made after a second start reports the newer
 * ID.
 */
object ReportConversionRateHelper {

    //首页
    private var homeContextID: String = ""
    //分类相关页
    private var categoryContextID: String = ""
    //商详
    private var productDetailContextID: String = ""
    //购物车
    private var cartContextID: String = ""
    //收银台
    private var checkOutContextID: String = ""
    //保险
    private var insuranceContextID: String = ""
    //分期
    private var bankofferContextID: String = ""
    //compare
    private var compareContextID: String = ""
    //specs规格
    private var specsContextID: String = ""
    //用户反馈
    private var feedBackContextID: String = ""
    //以旧换新
    private var tradeInContextID: String = ""

    /**
     * Always returns nine entries: the eight arguments plus deviceId. Every key is a non-blank
     * literal, so setParams never drops one. Empty values are still added. For example, a cart
     * start yields product_code, bank_id, insurance_id, compare_url and feedback_url all equal to
     * "".
     */
    private fun getReportParams(
        sourceFrom: String,
        productCode: String,
        bankId: String,
        insuranceId: String,
        pageName: String,
        compareUrl: String,
        feedbackUrl: String,
        contextId: String,
    ): Map<String, Any> {
        // A HashMap keeps no insertion order, so the reporter cannot rely on the order of the
        // keys.
        val reportParams = HashMap<String, Any>()
        setParams(reportParams, "source_from", sourceFrom)
        setParams(reportParams, "product_code", productCode)
        setParams(reportParams, "bank_id", bankId)
        setParams(reportParams, "insurance_id", insuranceId)
        setParams(reportParams, "page_name", pageName)
        setParams(reportParams, "compare_url", compareUrl)
        setParams(reportParams, "feedback_url", feedbackUrl)
        setParams(reportParams, "context_id", contextId)
        // The device ID is looked up again on every event, using the application context from
        // ContextGetterUtils, rather than being cached in this object.
        setParams(reportParams, "deviceId", DeviceUtils.getDeviceId(ContextGetterUtils.getApp()))
        return reportParams
    }

    //页面启动
    private fun reportPageStart(
        eventName: String?,
        sourceFrom: String?,
        contextId: String?,
        productCode: String? = "",
        bankId: String? = "",
        insuranceId: String? = "",
        pageName: String? = "",
        compareUrl: String? = "",
        feedbackUrl: String? = "",
    ) {
        // These copies let each nullable argument fall back to an empty string one at a time.
        // Callers pass null for slots a screen does not use, and those slots reach the map as ""
        // rather than null.
        var safeEventName = eventName;
        var safeSourceFrom = sourceFrom;
        var safeContextID = contextId;
        var safeProductCode = productCode;
        var safeBankId = bankId;
        var safeInsuranceId = insuranceId;
        var safePageName = pageName;
        var safeCompareUrl = compareUrl;
        var safeFeedbackUrl = feedbackUrl;
        // Each check below swaps a null for "". A non-null value, including an empty one, passes
        // through unchanged.
        if (eventName == null) {
            safeEventName = ""
        }
        if (sourceFrom == null) {
            safeSourceFrom = ""
        }
        if (contextId == null) {
            safeContextID = ""
        }
        if (productCode == null) {
            safeProductCode = ""
        }
        if (bankId == null) {
            safeBankId = ""
        }
        if (insuranceId == null) {
            safeInsuranceId = ""
        }
        if (pageName == null) {
            safePageName = ""
        }
        if (compareUrl == null) {
            safeCompareUrl = "";
        }
        if (feedbackUrl == null) {
            safeFeedbackUrl = "";
        }
        // If getDataReporter returns null, the safe call skips the event and nothing is reported.
        // The trailing elvis operators only satisfy the non-null parameter types, because every
        // value was already normalized above.
        DataReportHelper.getDataReporter()?.onEvent("app_platform_apm",
            safeEventName ?: "",
            getReportParams(safeSourceFrom ?: "", safeProductCode ?: "", safeBankId ?: "", safeInsuranceId ?: "", safePageName ?: "", safeCompareUrl ?: "", safeFeedbackUrl ?: "", safeContextID ?: ""))
    }

    /**
     * Starts a new bank offer context. Two starts within the same millisecond get the same ID, so
     * their events cannot be told apart by context_id.
     */
    fun reportBankofferPageStart( sourceFrom: String? = "", pageName: String? = "", bankId:String? ="") {
        bankofferContextID = System.currentTimeMillis().toString();
        reportPageStart(
            "page_start_bankOffer_start",
            sourceFrom,
            bankofferContextID,
            null,
            bankId,
            null,
            pageName,
            null,
            null)
    }
    /**
     * Reuses the ID from the latest reportBankofferPageStart, and bankId fills the bank_id slot
     * again, so both events can carry the same bank.
     */
    fun reportBankofferStartSuccess(sourceFrom: String? = "", pageName: String? = "", bankId:String? ="") {
        reportPageStart(
            "page_start_bankOffer_succeed",
            sourceFrom,
            bankofferContextID,
            null,
            bankId,
            null,
            pageName,
            null,
            null)
    }
    /**
     * Overwrites cartContextID. Any cart success reported after this is tied to this start, not to
     * an earlier one.
     */
    fun reportCartPageStart(sourceFrom: String? = "", pageName: String? = "") {
        cartContextID = System.currentTimeMillis().toString();
        reportPageStart(
            "page_start_addCart_start",
            sourceFrom,
            cartContextID,
            null,
            null,
            null,
            pageName,
            null,
            null)
    }
    /**
     * Sends the succeed event with the context ID stored by the last cart start.
     */
    fun reportCartPageStartSuccess(sourceFrom: String? = "", pageName: String? = "") {
        reportPageStart(
            "page_start_addCart_succeed",
            sourceFrom,
            cartContextID,
            null,
            null,
            null,
            pageName,
            null,
            null)
    }
    /**
     * Category start. Its paired event, sent by the method below, is named "resume" rather than
     * "succeed".
     */
    fun reportCategoryPageStart(sourceFrom: String? = "", pageName: String? = "") {
        categoryContextID = System.currentTimeMillis().toString();
        reportPageStart(
            "page_start_categoryPage_start",
            sourceFrom,
            categoryContextID,
            null,
            null,
            null,
            pageName,
            null,
            null)
    }
    /**
     * Reports the category resume event under the ID stored by reportCategoryPageStart.
     */
    fun reportCategoryPageStartSuccess(sourceFrom: String? = "", pageName: String? = "") {
        reportPageStart(
            "page_start_categoryPage_resume",
            sourceFrom,
            categoryContextID,
            null,
            null,
            null,
            pageName,
            null,
            null)
    }
    /**
     * Checkout start. It resets checkOutContextID for the following success event.
     */
    fun reportCheckOutPageStart(sourceFrom: String? = "", pageName: String? = "") {
        checkOutContextID = System.currentTimeMillis().toString();
        reportPageStart(
            "page_start_checkout_start",
            sourceFrom,
            checkOutContextID,
            null,
            null,
            null,
            pageName,
            null,
            null)
    }
    /**
     * Checkout success, which reads the ID stored by the last checkout start.
     */
    fun reportCheckOutPageStartSuccess(sourceFrom: String? = "", pageName: String? = "") {
        reportPageStart(
            "page_start_checkout_succeed",
            sourceFrom,
            checkOutContextID,
            null,
            null,
            null,
            pageName,
            null,
            null)
    }


    /**
     * Passes compareUrl in the compare_url slot. All other optional slots stay null and become "".
     */
    fun reportComparePageStart(sourceFrom: String? = "", pageName: String? = "", compareUrl: String? = "") {
        compareContextID = System.currentTimeMillis().toString();
        reportPageStart(
            "page_start_compare_start",
            sourceFrom,
            compareContextID,
            null,
            null,
            null,
            pageName,
            compareUrl,
            null)
    }
    /**
     * Compare success, with the same compareUrl slot and the ID from the last compare start.
     */
    fun reportCompareStartSuccess(sourceFrom: String? = "", pageName: String? = "", compareUrl: String? = "") {
        reportPageStart(
            "page_start_compare_succeed",
            sourceFrom,
            compareContextID,
            null,
            null,
            null,
            pageName,
            compareUrl,
            null)
    }
    /**
     * Feedback start. feedbackUrl is the last positional argument and maps to feedback_url.
     */
    fun reportFeedBackPageStart(sourceFrom: String? = "", pageName: String? = "", feedbackUrl: String? = "") {
        feedBackContextID = System.currentTimeMillis().toString();
        reportPageStart(
            "page_start_feedback_start",
            sourceFrom,
            feedBackContextID,
            null,
            null,
            null,
            pageName,
            null,
            feedbackUrl)
    }
    /**
     * Feedback success, which reuses feedBackContextID from the last feedback start.
     */
    fun reportFeedBackStartSuccess(sourceFrom: String? = "", pageName: String? = "", feedbackUrl: String? = "") {
        reportPageStart(
            "page_start_feedback_succeed",
            sourceFrom,
            feedBackContextID,
            null,
            null,
            null,
            pageName,
            null,
            feedbackUrl)
    }
    /**
     * Home start. Its pair is reported as a "resume" event.
     */
    fun reportHomePageStart(sourceFrom: String? = "", pageName: String? = "") {
        homeContextID = System.currentTimeMillis().toString();
        reportPageStart(
            "page_start_homePage_start",
            sourceFrom,
            homeContextID,
            null,
            null,
            null,
            pageName,
            null,
            null)
    }
    /**
     * Home resume event, sent with homeContextID from the last home start.
     */
    fun reportHomePageStartSuccess(sourceFrom: String? = "", pageName: String? = "") {
        reportPageStart(
            "page_start_homePage_resume",
            sourceFrom,
            homeContextID,
            null,
            null,
            null,
            pageName,
            null,
            null)
    }
    /**
     * insuranceId has no default, so callers must pass it, though null is allowed and is reported
     * as "".
     */
    fun reportInsurancePageStart(sourceFrom: String? = "", pageName: String? = "",insuranceId:String?) {
        insuranceContextID = System.currentTimeMillis().toString();
        reportPageStart(
            "page_start_insurance_start",
            sourceFrom,
            insuranceContextID,
            null,
            null,
            insuranceId,
            pageName,
            null,
            null)
    }
    /**
     * Insurance success, which carries insuranceId and the ID from the last insurance start.
     */
    fun reportInsurancePageStartSuccess(sourceFrom: String? = "", pageName: String? = "",insuranceId:String?) {
        reportPageStart(
            "page_start_insurance_succeed",
            sourceFrom,
            insuranceContextID,
            null,
            null,
            insuranceId,
            pageName,
            null,
            null)
    }
    /**
     * The product detail start sends no product code. Only the success event below fills
     * product_code.
     */
    fun reportProductDetailPageStart(sourceFrom: String? = "", pageName: String? = "") {
        productDetailContextID = System.currentTimeMillis().toString();
        reportPageStart(
            "page_start_productDetailPage_start",
            sourceFrom,
            productDetailContextID,
            null,
            null,
            null,
            pageName,
            null,
            null)
    }
    /**
     * productCode has no default. It is the only method here that sets the product_code slot.
     */
    fun reportProductDetailPageStartSuccess(sourceFrom: String? = "", pageName: String? = "",productCode:String?) {
        reportPageStart(
            "page_start_productDetailPage_resume",
            sourceFrom,
            productDetailContextID,
            productCode,
            null,
            null,
            pageName,
            null,
            null)
    }
    /**
     * Specs start. The event name uses "spec", not "specs".
     */
    fun reportSpecsPageStart(sourceFrom: String? = "", pageName: String? = "") {
        specsContextID = System.currentTimeMillis().toString();
        reportPageStart(
            "page_start_spec_start",
            sourceFrom,
            specsContextID,
            null,
            null,
            null,
            pageName,
            null,
            null)
    }
    /**
     * Specs success, which reuses specsContextID from the last specs start.
     */
    fun reportSpecsStartSuccess(sourceFrom: String? = "", pageName: String? = "") {
        reportPageStart(
            "page_start_spec_succeed",
            sourceFrom,
            specsContextID,
            null,
            null,
            null,
            pageName,
            null,
            null)
    }

    /**
     * Unlike the other methods, both parameters are non-null Strings, so callers cannot pass null
     * here.
     */
    fun reportTradeInPageStart(sourceFrom: String = "", pageName: String = "") {
        tradeInContextID = System.currentTimeMillis().toString();
        reportPageStart(
            "page_start_tradeIn_start",
            sourceFrom,
            tradeInContextID,
            null,
            null,
            null,
            pageName,
            null,
            null)
    }
    /**
     * Trade-in success, which reads tradeInContextID from the last trade-in start.
     */
    fun reportTradeInStartSuccess(sourceFrom: String = "", pageName: String = "") {
        reportPageStart(
            "page_start_tradeIn_succeed",
            sourceFrom,
            tradeInContextID,
            null,
            null,
            null,
            pageName,
            null,
            null)
    }

    /**
     * Adds the value only when the key has text, so a blank key is silently dropped. Values are
     * not checked, so an empty string is still stored.
     */
    private fun setParams(requestParams: MutableMap<String, Any>, paramName: String, value: Any) {
        if (!paramName.isNullOrBlank()) {
            requestParams[paramName] = value
        }
    }
}
