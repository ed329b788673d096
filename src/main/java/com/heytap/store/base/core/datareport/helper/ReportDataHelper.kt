/*
 * Sends monitoring events through the reporter from DataReportHelper for empty results, expired
 * tokens, request errors, Rx action errors and response fields whose JSON value is null, and does
 * nothing when getDataReporter returns null. For null fields, reportDataFieldError parses the
 * response into a JSONArray or JSONObject with tryParseJson and walks it with findNullValues,
 * which collects dot-separated paths. It drops paths that match the filter list registered for the
 * method and sends the rest as one JSON string through reportDataField.
 */
package com.heytap.store.base.core.datareport.helper

import com.heytap.store.base.core.datareport.DataReportHelper
import com.ixlalor.membership.sdk.doAsync
import com.heytap.store.platform.tools.ContextGetterUtils
import com.heytap.store.platform.tools.GsonUtils
import com.heytap.store.platform.tools.NetworkUtils
import org.json.JSONArray
import org.json.JSONObject

object ReportDataHelper {

    //上报某个字段的值为null
    private fun reportDataField(method: String, url: String, errorField: String?, responseId: String?, eventGroup: String?) {
        // A blank eventGroup falls back to "app_platform_apm", and a blank method is replaced by
        // url, so the event always has a method value; errorField arrives as the JSON text of the
        // path list.
        DataReportHelper.getDataReporter()?.apply {
            onEvent(
                eventGroup.orEmpty().ifBlank { "app_platform_apm" },
                "mallapi_data_error_data_field_error",
                mapOf(
                    "method" to method.ifBlank { url },
                    "store_url" to url,
                    "responseId" to responseId.orEmpty(),
                    "error_field_ist" to errorField.orEmpty()
                )
            )
        }
    }

    /**
     * Null or blank eventGroup falls back to "app_platform_apm" for the event group, but the raw
     * value (possibly empty) is still sent as the "eventGroup" entry; a blank method is replaced
     * by storeUrl.
     */
    fun reportDataEmpty(storeUrl: String? = "",
                        errCode: String? = "",
                        errorMessage: String? = "",
                        responseId: String? = "",
                        method: String? = "",
                        eventGroup: String? = "app_platform_apm"
                        ) {
        DataReportHelper.getDataReporter()?.apply {
            onEvent(
                eventGroup.orEmpty().ifBlank { "app_platform_apm" },
                "mallapi_data_error_data_result_empty",
                mapOf(
                    "store_url" to storeUrl.orEmpty(),
                    "method" to method.orEmpty().ifBlank { storeUrl.orEmpty() },
                    "err_code" to errCode.orEmpty(),
                    "error_message" to errorMessage.orEmpty(),
                    "responseId" to responseId.orEmpty(),
                    "eventGroup" to eventGroup.orEmpty()
                )
            )
        }
    }

    /**
     * Always reports under the fixed group "app_platform_apm"; a blank method falls back to
     * storeUrl.
     */
    fun reportTokenExpired(storeUrl: String? = "",
                        errCode: String? = "",
                        errorMessage: String? = "",
                        responseId: String? = "",
                        method: String? = "",
                        token: String? = ""
    ) {
        DataReportHelper.getDataReporter()?.apply {
            onEvent(
                "app_platform_apm",
                "mallapi_data_error_data_token_expired",
                mapOf(
                    "store_url" to storeUrl.orEmpty(),
                    "method" to method.orEmpty().ifBlank { storeUrl.orEmpty() },
                    "err_code" to errCode.orEmpty(),
                    "error_message" to errorMessage.orEmpty(),
                    "responseId" to responseId.orEmpty(),
                    "token" to token.orEmpty()
                )
            )
        }
    }

    // 递归函数用于遍历 JSON 对象或数组，记录值为 null 的路径
    private fun findNullValues(obj: Any, path: String, result: MutableList<String>,filterField: List<String>?) {
        // Every object key appends "key." to the path, and array elements append "index."; for
        // {"a":{"b":null},"c":[{"d":null}]} the result is "a.b" and "c.0.d".
        if (obj is JSONObject) {
            for (key in obj.keys()) {
                val value = obj[key]
                findNullValues(value, "$path$key.", result,filterField)
            }
        } else if (obj is JSONArray) {
            for (i in 0 until obj.length()) {
                val value = obj[i]
                // Only nested objects and arrays are descended into, so a null directly inside an
                // array is never recorded.
                if (value is JSONObject || value is JSONArray) {
                    findNullValues(value, "$path$i.", result,filterField)
                }
            }
        } else if (obj == JSONObject.NULL) {
            // Removes the trailing dot added by the parent step, turning "a.b." into "a.b".
            val errorField = path.dropLast(1)
            var isFiltered = false
            // Filtering is a substring test: a filter entry "b" suppresses "a.b" and also any
            // other path containing "b".
            filterField?.forEach {
                if(errorField.contains(it)) isFiltered = true
            }
            if(!isFiltered) result.add(errorField)
        }
    }

    fun reportDataFieldError(
        method: String,
        url: String, json: Any,
        responseId: String? = "",
        filterMap: Map<String, List<String>>? = null,
        eventGroup: String? = "app_platform_apm"
    ) {
        // The parsing, tree walk and report all run inside the doAsync task.
        doAsync(task = {
            val parsedJson: Any
            if (json !is String) {
                // Non-string input is first serialized with Gson so both kinds go through the same
                // string parser.
                parsedJson = tryParseJson(GsonUtils.toJson(json))
            } else {
                parsedJson = tryParseJson(json)
            }
            if(parsedJson == "" || json == "") {
                return@doAsync
            }
            val result = arrayListOf<String>()
            findNullValues(parsedJson, "", result, filterMap?.get(method))
            if (result.isNotEmpty()) {
                reportDataField(method,url, GsonUtils.toJson(result),responseId,eventGroup)
            }
        })
    }

    // 尝试解析 String 为 JSONObject 或 JSONArray
    fun tryParseJson(jsonString: String): Any {
        // Tries an array first, then an object; "[1]" gives a JSONArray, "{}" a JSONObject, and
        // any other text gives "", which reportDataFieldError treats as a failure.
        try {
            return JSONArray(jsonString)
        } catch (e: Exception) {
            // 如果转换为 JSONArray 失败，尝试解析为 JSONObject
            try {
                return JSONObject(jsonString)
            } catch (e: Exception) {
                return ""
            }
        }
    }

    fun  reportRequestError(storeUrl: String? = "",
                            errCode: String? = "",
                            method: String? = "",
                            errorMessage: String? = "",
                            responseId: String? = "",
                            eventGroup: String? = "app_platform_apm") {

        // Nothing is reported when both the message and the code are null or blank.
        if(errorMessage.isNullOrBlank() && errCode.isNullOrBlank()) {
            return
        }
        // Reports only while NetworkUtils says a network is available; unlike the other reports,
        // method is sent without falling back to storeUrl.
        if(NetworkUtils.isNetworkAvailable(ContextGetterUtils.context())) {
            DataReportHelper.getDataReporter()?.apply {
                onEvent(
                    eventGroup.orEmpty().ifBlank { "app_platform_apm" },
                    "net_request_error_result_error",
                    mapOf(
                        "store_url" to storeUrl.orEmpty(),
                        "method" to method.orEmpty(),
                        "err_code" to errCode.orEmpty(),
                        "error_message" to errorMessage.orEmpty(),
                        "responseId" to responseId.orEmpty()
                    )
                )
            }
        }
    }

    fun  reportRxActionError(
                             method: String? = "",
                             msg: String? = "",
                             stack: String? = "") {
        // Rx errors go to the fixed "app_platform_apm" group from inside a doAsync task.
        doAsync(task = {
            DataReportHelper.getDataReporter()?.apply {
                onEvent(
                    "app_platform_apm",
                    "rx_action_error",
                    mapOf(
                        "method" to method.orEmpty(),
                        "error_message" to msg.orEmpty(),
                        "stack" to stack.orEmpty()
                    )
                )
            }
        })
    }

}
