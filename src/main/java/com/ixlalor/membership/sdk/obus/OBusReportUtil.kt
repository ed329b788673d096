/*
 * Builds the field maps for web, image pick, download, push and permission events and hands each
 * one to OBusHelper.onEvent. Most null string inputs become empty strings, so each map still
 * carries every key. Three methods filter before reporting. reportWebError reports only when the
 * request has the same host and path as the expected URL. reportNonHttps reports only for http
 * URLs, and reportPickImageFailed drops blank messages.
 */
package com.ixlalor.membership.sdk.obus

import android.net.Uri
import android.net.http.SslError.SSL_DATE_INVALID
import android.net.http.SslError.SSL_EXPIRED
import android.net.http.SslError.SSL_IDMISMATCH
import android.net.http.SslError.SSL_INVALID
import android.net.http.SslError.SSL_NOTYETVALID
import android.net.http.SslError.SSL_UNTRUSTED
import com.ixlalor.membership.sdk.utils.DeviceUtils

object OBusReportUtil {

    fun reportWebError(
        errorCode: String,
        errorMsg: String,
        requestUrl: String?,
        firstLoadUrl: String,
        shouldUrl: String
    ) {
        if (requestUrl != null && requestUrl.isNotEmpty() && shouldUrl.isNotEmpty()) {
            val shouldUri = Uri.parse(shouldUrl)
            val workUri = Uri.parse(requestUrl)
            if (shouldUri.host == workUri.host && shouldUri.path == workUri.path) {
                val keyValueMap = HashMap<String, String>()
                keyValueMap[OBusAnalytics.Params.ERR_CODE] = errorCode
                keyValueMap[OBusAnalytics.Params.ERROR_MESSAGE] = errorMsg
                keyValueMap[OBusAnalytics.Params.URL] = requestUrl
                keyValueMap[OBusAnalytics.Params.FIRST_LOAD_URL] = firstLoadUrl
                OBusHelper.onEvent(
                    OBusAnalytics.Web.UI_WEB_ERROR_WEB_ERROR,
                    keyValueMap
                )
            }
        }
    }

    /**
     * Turns the WebView SslError code into a readable message. Codes other than the six handled
     * give an empty message, while the raw code is still sent under ERR_CODE as an Int.
     */
    fun reportSslError(url: String?, errorCode: Int, firstLoadUrl: String) {
        OBusHelper.onEvent(
            OBusAnalytics.Web.UI_WEB_ERROR_SSL_ERROR,
            mapOf(
                OBusAnalytics.Params.URL to (url ?: ""),
                OBusAnalytics.Params.ERR_CODE to errorCode,
                OBusAnalytics.Params.FIRST_LOAD_URL to firstLoadUrl,
                OBusAnalytics.Params.ERROR_MESSAGE to when (errorCode) {
                    SSL_NOTYETVALID -> "The certificate is not yet valid" // 证书尚未生效
                    SSL_EXPIRED -> "The certificate has expired" //证书过期
                    SSL_IDMISMATCH -> "Hostname mismatch" //证书与域名不匹配
                    SSL_UNTRUSTED -> "The certificate authority is not trusted" //证书颁发机构不受信任
                    SSL_DATE_INVALID -> "The date of the certificate is invalid" //证书日期无效
                    SSL_INVALID -> "A generic error occurred" //其他未知错误
                    else -> ""
                }
            )
        )
    }

    /**
     * Reports every call without a filter; a null URL is sent as an empty string.
     */
    fun reportCrossDomain(requestUrl: String?) {
        OBusHelper.onEvent(
            OBusAnalytics.Web.UI_WEB_ERROR_CROSS_DOMAIN,
            mapOf(
                OBusAnalytics.Params.URL to (requestUrl ?: ""),
            )
        )
    }


    fun  reportNonHttps(url: String?){
        if(url != null && Uri.parse(url).scheme.equals("http", ignoreCase = true)){
            val uri = Uri.parse(url)
            OBusHelper.onEvent(
                OBusAnalytics.Web.UI_WEB_ERROR_NON_HTTPS,
                mapOf(
                    OBusAnalytics.Params.URL to (url),
                    OBusAnalytics.Params.SCHEME to (uri.scheme ?: ""),

                )
            )
        }
    }

    fun reportPickImageSuccess(sourceFrom: String?) {
        OBusHelper.onEvent(
            OBusAnalytics.PickImage.PICK_SUCCEED,
            mapOf(
                OBusAnalytics.Params.SOURCE_FROM to (sourceFrom ?: ""),
            )
        )
    }

    fun reportPickImageFailed(sourceFrom: String?, errorMsg: String?) {
        // Null, empty or whitespace-only messages skip the event entirely, whereas
        // reportDownLoadFailed still sends an empty message.
        if (errorMsg.isNullOrBlank()) return
        OBusHelper.onEvent(
            OBusAnalytics.PickImage.PICK_FAILED,
            mapOf(
                OBusAnalytics.Params.SOURCE_FROM to (sourceFrom ?: ""),
                OBusAnalytics.Params.ERROR_MESSAGE to errorMsg
            )
        )
    }

    fun reportDownLoadSuccess(url: String?) {
        OBusHelper.onEvent(
            OBusAnalytics.DownLoad.DOWNLOAD_SUCCEED,
            mapOf(
                OBusAnalytics.Params.URL to (url ?: ""),
            )
        )
    }

    fun reportDownLoadFailed(url: String?, errorMessage: String?) {
        OBusHelper.onEvent(
            OBusAnalytics.DownLoad.DOWNLOAD_FAILED,
            mapOf(
                OBusAnalytics.Params.URL to (url ?: ""),
                OBusAnalytics.Params.ERROR_MESSAGE to (errorMessage ?: ""),
            )
        )
    }

    /**
     * Pairs Params.SOURCE_FROM and MESSAGE_ID with the push-specific LANDING_PAGE key; each null
     * becomes an empty string.
     */
    fun reportMsgLandingPage(sourceFrom: String?, landingPage: String?, messageId: String?) {
        OBusHelper.onEvent(
            OBusAnalytics.Push.MESSAGE_PUSH_MESSAGE_LANDING_PAGE_RESUME,
            mapOf(
                OBusAnalytics.Params.SOURCE_FROM to (sourceFrom ?: ""),
                OBusAnalytics.Push.LANDING_PAGE to (landingPage ?: ""),
                OBusAnalytics.Params.MESSAGE_ID to (messageId ?: ""),
            )
        )
    }

    /**
     * The PERMISSION_LIST value is the Array object itself, not a joined string. PROPERTY always
     * carries the constant permissions.
     */
    fun reportPermissionsError(permissionList:Array<String>){
        OBusHelper.onEvent(
            OBusAnalytics.System.SYSTEM_PROPERTY_ERROR_PERMISSION_ERROR,
            mapOf(
                OBusAnalytics.System.PROPERTY to (OBusAnalytics.Params.PERMISSIONS),
                OBusAnalytics.System.PHONE_MODEL to DeviceUtils.getPhoneModel(),
                OBusAnalytics.Params.PERMISSION_LIST to (permissionList),
            )
        )
    }
}
