/*
 * Inspects each HTTP response in the OkHttp chain and reports data problems as OBusHelper events
 * without altering the response. For a successful response, the body is decoded as an HttpResponse
 * envelope. When ret is "1", a non-null data payload is scanned for null fields. A null payload is
 * reported as empty unless ConfigManager filters out its path. Failed responses with selected
 * status codes are reported as request errors. The body is read from a copy of the buffered
 * source, so the caller can still consume it.
 */
package com.ixlalor.membership.data.interceptor

import android.net.Uri
import com.google.gson.Gson
import com.heytap.store.platform.tools.GsonUtils
import com.ixlalor.membership.data.response.HttpResponse
import com.ixlalor.membership.sdk.doAsync
import com.ixlalor.membership.sdk.config.ConfigManager
import com.ixlalor.membership.sdk.obus.OBusHelper
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class ResponseDataInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Any exception that is not an IOException, whether from proceed or loadData, is rethrown
        // as an IOException. The response is returned only after loadData finishes.
        try {
            val response = chain.proceed(chain.request())
            loadData(response)
            return response
        } catch (e: Exception) {
            e.printStackTrace()
            throw if (e is IOException) {
                e
            } else IOException(e.message, e.cause)
        }
    }

    @Throws(IOException::class)
    private fun loadData(response: Response) {
        val statusCode = response.code()
        val url = response.request().url().toString()
        val responseBody = response.body()
        val path = Uri.parse(url).path ?: ""
        if (response.isSuccessful && responseBody != null) {
            val source = responseBody.source()
            // Pulls the entire body into the source's buffer so it can be copied without consuming
            // the stream.
            source.request(java.lang.Long.MAX_VALUE)
            val buffer = source.buffer
            var charset: Charset = StandardCharsets.UTF_8
            val contentType = responseBody.contentType()
            if (contentType != null) {
                // Uses the charset declared in Content-Type, falling back to UTF-8 when there is
                // no Content-Type or no charset in it.
                charset = contentType.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
            }
            // Reading from a clone leaves the original buffer intact for whoever reads the
            // response body later.
            val dataString = buffer.clone().readString(charset)
            // Any exception from decoding or reporting, including a null envelope, is only printed
            // here. The response still passes through unchanged.
            try {
                val httpResponse = Gson().fromJson(
                    dataString,
                    HttpResponse::class.java
                )
                // Only ret "1" is inspected; any other ret value produces no event.
                if (httpResponse.ret == "1") {
                    if (httpResponse.data != null) {
                        // The URL path is passed as the method argument, so it also selects this
                        // path's ignore list from the filter map.
                        reportDataFieldError(
                            path,
                            url,
                            httpResponse.data,
                            ConfigManager.getReportFieldFilterMap()
                        )
                    } else {
                        if (!ConfigManager.getReportDataEmptyFilterList().contains(path)) {
                            reportDataEmpty(
                                url,
                                httpResponse.errCode ?: "",
                                httpResponse.errMsg ?: "",
                                httpResponse.responseId ?: "",
                                path
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // For example, 401, 404 and 503 are reported, while 400 and 302 are not. A 2xx
            // response with a null body also lands here but matches no range.
            if (statusCode in 402..451 || statusCode in 500..511 || statusCode == 401) {
                reportRequestError(url, "$statusCode", path)
            }
        }
    }


    private fun reportDataEmpty(
        url: String,
        errorCode: String,
        errorMsg: String,
        responseId: String,
        method: String
    ) {
        val map = HashMap<String, String>()
        map["url"] = url
        map["method"] = method
        map["err_code"] = errorCode
        map["error_message"] = errorMsg
        map["responseId"] = responseId
        // The "method" key carries the URL path supplied by loadData.
        OBusHelper.onEvent("mallapi_data_error_data_result_empty", map)
    }

    private fun reportDataField(method: String, url: String, field: String) {
        val map = HashMap<String, String>()
        map["method"] = method
        map["error_field_ist"] = field
        map["url"] = url
        OBusHelper.onEvent("mallapi_data_error_data_field_error", map)
    }

    private fun reportDataFieldError(
        method: String?,
        url: String?,
        origin: Any?,
        map: Map<String, List<String>>? = null
    ) {
        doAsync {
            // String data is parsed, other data serialized and reparsed, into org.json types. If
            // the parse fails, the result is "" and nothing is reported.
            val data = tryParseJson(if (origin is String) origin else GsonUtils.toJson(origin))
            if (data == "" || origin == "") {
                return@doAsync
            }
            val nullKeyList = ArrayList<String>()
            // map?.get(method) picks the ignore list for this path. A null map or a missing entry
            // means every null field is collected.
            findNullValues(data, "", nullKeyList, map?.get(method))
            // One event per response lists every collected path as a JSON array, for example
            // ["user.name","items.0.price"].
            if (nullKeyList.isNotEmpty()) {
                reportDataField(
                    method ?: "",
                    url ?: "",
                    GsonUtils.toJson(nullKeyList)
                )
            }
        }
    }

    // Matches fields with null values in the response data.
    private fun findNullValues(
        data: Any,
        description: String,
        nullKeyList: MutableList<String>,
        uncheckList: List<String>?
    ) {
        // description accumulates a dotted path with a trailing dot, built from object keys and
        // array indexes.
        if (data is JSONObject) {
            for (key in data.keys()) {
                findNullValues(data[key], description + key + ".", nullKeyList, uncheckList)
            }
        } else if (data is JSONArray) {
            for (i in 0 until data.length()) {
                // Array elements are recursed into only when they are objects or arrays. A null
                // element directly inside an array is not recorded.
                when (data[i]) {
                    is JSONObject, is JSONArray -> findNullValues(
                        data.get(i),
                        description + i + ".",
                        nullKeyList, uncheckList
                    )
                }
            }
        } else if (data == JSONObject.NULL) {
            // For {"a":{"b":null}}, description reaches "a.b.", and dropping the last character
            // yields "a.b".
            val key = description.dropLast(1)
            var ignored = false
            if (uncheckList != null) {
                for (s in uncheckList) {
                    // This is a substring match, so an ignore entry "b" suppresses "a.b" and also
                    // "a.bc".
                    if (key.contains(s)) {
                        ignored = true
                    }
                }
            }
            if (!ignored) {
                nullKeyList.add(key)
            }
        }
    }

    /**
     * Tries an array first, then an object. "" is the failure marker that reportDataFieldError
     * tests for.
     */
    private fun tryParseJson(target: String): Any {
        return try {
            JSONArray(target)
        } catch (e: Exception) {
            try {
                JSONObject(target)
            } catch (e: Exception) {
                ""
            }
        }
    }

    private fun reportRequestError(url: String?, errorCode: String?, method: String?) {
        val map = HashMap<String, String>()
        map["url"] = url ?: ""
        map["method"] = method ?: ""
        map["err_code"] = errorCode ?: ""

        // The HTTP status code as text goes in err_code, and the URL path goes in method.
        OBusHelper.onEvent("net_request_error_result_error", map)
    }
}
