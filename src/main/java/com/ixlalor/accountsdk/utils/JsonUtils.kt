/*
 * Builds a JSON object string from alternating key and value arguments, so buildJsonString("lang",
 * "en") yields {"lang":"en"}.
 */
package com.ixlalor.accountsdk.utils

import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 根据传递 K,V 拼接成 {K:V} 的形式
 */
object JsonUtils {

    @JvmStatic
    fun buildJsonString(vararg args: Any): String? {
        if (args.size % 2 != 0) {
            throw RuntimeException("JsonUtils: <K,V> isn't one-to-one!")
        }
        val json = JSONObject()
        for (i in args.indices step 2) {
            // Each even-index argument is cast to String, so a non-string key throws
            // ClassCastException.
            json.put(args[i] as String, args[i + 1])
        }
        return json.toString()
    }

}
