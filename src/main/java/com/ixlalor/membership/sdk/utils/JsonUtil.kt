/*
 * Turns an alternating key, value argument list into a JSON object string, and every key must be a
 * String. An odd argument count throws RuntimeException, and a repeated key keeps the later value.
 */
package com.ixlalor.membership.sdk.utils

import org.json.JSONException
import org.json.JSONObject

object JsonUtil {
    @JvmStatic
    @Throws(JSONException::class)
    fun buildJsonString(vararg args: Any): String {
        val parserSize = args.size
        if (parserSize % 2 != 0) {
            throw RuntimeException("JsonUtils: <K,V> isn't one-to-one!")
        }
        val jsonNode = JSONObject()
        var mIndex = 0
        while (mIndex < parserSize) {
            val node = args[mIndex] as String
            jsonNode.put(node, args[mIndex + 1])
            mIndex += 2
        }
        return jsonNode.toString()
    }
}
