/*
 * Pulls the value of a form field named "method" out of the multipart request behind an OkHttp
 * response. The request body is serialized twice. The first pass writes the whole body and
 * collects field names, in order, from its Content-Disposition lines. The second pass writes each
 * part separately to read its content. Names and contents are then paired by position.
 */
package com.ixlalor.membership.data.interceptor

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

object HttpRequestBody {

    /**
     * Splits on newlines and keeps only the names from Content-Disposition lines. The i-th name
     * matches the i-th part only while each part has exactly one such header line.
     */
    private fun getPartBodyKeys(body: String): List<String> {
        val items = body.split("\n".toRegex())
        val paramsNameList = ArrayList<String> ()
        for (item in items) {
            val paramsName = replacePartBodyKey(item)
            if (paramsName.isNotEmpty()) {
                paramsNameList.add(paramsName)
            }
        }
        return paramsNameList
    }

    /**
     * Parses data in multipart/form-data format to parameter pairs.
     *
     */
    private fun parseBodyToParams(body: MultipartBody): LinkedHashMap<String, String> {
        val result = LinkedHashMap<String, String>()
        val buffer = Buffer()
        body.writeTo(buffer)
        val totalBodyStr = buffer.readUtf8()
        val paramsNameList = getPartBodyKeys(totalBodyStr)
        val parts = body.parts()
        val size = parts.size
        for (i in 0 until size) {
            val part = parts[i]
            val oneBody = part.body()
            val oneBuffer = Buffer()
            oneBody.writeTo(oneBuffer)
            val oneBodyStr = oneBuffer.readUtf8()
            // Parts beyond the number of collected names are dropped. A repeated name overwrites
            // the earlier entry, keeping the last value.
            if (paramsNameList.size > i) {
                result[paramsNameList[i]] = oneBodyStr
            }
        }
        return result
    }

    private fun replacePartBodyKey(paramsName: String): String {
        if (!paramsName.contains("Content-Disposition")) {
            return ""
        }
        // Example: the line `Content-Disposition: form-data; name="method"` is reduced to `method`
        // by removing the prefix and the quotes.
        return paramsName.replace("Content-Disposition: form-data; name=", "")
            .replace("\"", "")
            .trim()
    }

    // Reads the "method" field from a multipart request body.
    // Returns "" if the body is not multipart or has no such field.
    fun getRequestMethod(response: Response): String {
        val originBody = response.request().body()
        if (originBody is MultipartBody) {
            val params = parseBodyToParams(originBody)
            // The map holds one value per key, so the first match is the only "method" entry. It
            // carries the content of the last part with that name.
            for (entry in params.entries) {
                if ("method" == entry.key) {
                    return entry.value
                }
            }
        }
        return ""
    }
}
