package com.heytap.store.platform.tools

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * One shared Gson with default settings. The from* methods return null for null or empty input.
 */
object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return gson.fromJson(json, clazz)
    }

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? {
        if (json.isNullOrEmpty()) return null
        return gson.fromJson(json, type)
    }

    @JvmStatic
    fun <T> parseObject(json: String?, clazz: Class<T>): T? = fromJson(json, clazz)
}
