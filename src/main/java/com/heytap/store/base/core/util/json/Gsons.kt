/*
 * Holds two shared Gson instances that map camelCase fields to underscored JSON keys and parse
 * leniently; one writes null fields and the other omits them. Every fromJson overload reads
 * through the null-writing instance, while toJson and getGson choose an instance by the
 * hasEmptyNull flag.
 */
package com.heytap.store.base.core.util.json

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.Reader
import java.lang.reflect.Type

object Gsons {
    var gson: Gson = createGson(true)

    private var GSON_NO_NULLS: Gson = createGson(false)

    /**
     * 创建解析器，hasEmptyNull 为 true 时序列化 null 字段
     */
    @JvmOverloads
    fun createGson(hasEmptyNull: Boolean = true): Gson {
        val builder = GsonBuilder()
        // For example, a field userName is read and written as the key user_name.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        builder.setLenient()
        if (hasEmptyNull) {
            builder.serializeNulls()
        }
        return builder.create()
    }

    /**
     * Both instances are rebuilt from the same builder, so afterwards hasEmptyNull no longer
     * changes the output.
     */
    fun createGson(builder: GsonBuilder) {
        gson = builder.create()
        GSON_NO_NULLS =
            builder.create()
    }

    /**
     * Null handling only affects writing, so reading always goes through gson.
     */
    fun <V> fromJson(json: String?, type: Class<V>?): V {
        return gson.fromJson(json, type)
    }

    fun <V> fromJson(json: String?, type: Type?): V {
        return gson.fromJson(json, type)
    }

    fun <V> fromJson(json: Reader?, type: Class<V>?): V {
        return gson.fromJson(json, type)
    }

    fun <V> fromJson(json: Reader?, type: Type?): V {
        return gson.fromJson(json, type)
    }

    fun getGson(hasEmptyNull: Boolean): Gson {
        return if (hasEmptyNull) {
            gson
        } else GSON_NO_NULLS
    }

    @JvmOverloads
    fun toJson(src: Any?, hasEmptyNull: Boolean = true): String {
        val gson: Gson = if (hasEmptyNull) gson else GSON_NO_NULLS
        return gson.toJson(src)
    }
}
