/*
 * Reads form fields back out of an OkHttp request's multipart body. It serializes the body, takes
 * field names from its Content-Disposition lines and pairs them by position with each part's text.
 * resolveMethod and getBizContent each pick one field out of that map.
 */
package io.http

import android.net.Uri

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

/**
 * <p>
 * 请求功能增强类
 *
 * </p>
 */
object HttpRequestBody {

    /**
     * Returns the multipart method field if present, else the URL path. For example, a url whose
     * path is /api/list and whose body has no such field gives /api/list.
     */
    fun resolveMethod(response: Response?, url: String?): String {
        val body: RequestBody? = response?.request?.body
        if (body is MultipartBody) {
            parseMultipartMap(body).forEach {
                if ("method" == it.key) {
                    return it.value
                }
            }
        }
        return Uri.parse(url ?: "").path ?: ""
    }

    fun getBizContent(response: Response): String? {
        val body = response.request.body
        if (body is MultipartBody) {
            parseMultipartMap(body).forEach {
                if ("biz_content" == it.key) {
                    return it.value
                }
            }
        }
        return ""
    }

    fun parseHeaderNames(header: String): List<String> {
        val split = header.split("\n".toRegex()).toTypedArray()
        val headers = mutableListOf<String>()
        for (s in split) {
            val fieldName = extractFieldName(s)
            if (fieldName.isNotEmpty()) {
                headers.add(fieldName)
            }
        }
        return headers
    }

    /**
     * Pairing is positional: the first name found goes with parts[0], and so on. Parts beyond the
     * name count are dropped, and a repeated name keeps the last content.
     */
    fun parseMultipartMap(body: MultipartBody): LinkedHashMap<String, String> {
        val formMap = LinkedHashMap<String, String>()
        val requestBuffer = Buffer()
        body.writeTo(requestBuffer)
        val header = requestBuffer.readUtf8()
        val headers = parseHeaderNames(header)
        val parts: MutableList<MultipartBody.Part> = body.parts
        for (i in parts.indices) {
            val part = parts[i]
            val requestBody = part.body
            var partBuffer = Buffer()
            requestBody.writeTo(partBuffer)
            val content = partBuffer.readUtf8()
            if (headers.size > i) {
                formMap[headers[i]] = content
            }
        }
        return formMap
    }

    /**
     * A line such as Content-Disposition: form-data; name="method" ending in a carriage return
     * gives method, because the quotes are removed and trim drops the carriage return.
     */
    fun extractFieldName(header: String): String {
        val isContentDisposition = header.contains("Content-Disposition")
        return if (isContentDisposition) {
            val prefix = "Content-Disposition: form-data; name="
            val nameValue = header.replace(prefix, "")
            nameValue.replace("\"", "").trim()
        } else {
            ""
        }
    }
}
