/*
 * Collects query parameters, sorts them by key, URL-encodes their values as UTF-8 and joins them
 * onto a base URL. addParam may be chained any number of times before build.
 */
package com.heytap.common.net

import android.util.Pair
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Comparator

internal class UrlBuilder(private val baseUrl: String) {
    companion object {

        fun newBuilder(baseUrl: String): UrlBuilder {
            return UrlBuilder(baseUrl)
        }

        /**
         * Orders parameters by key alone. ArrayList.sortWith is stable, so repeated keys keep the
         * order in which they were added.
         */
        private val paramsComparator = Comparator<Pair<String, String>> { param1, param2 ->
            val key1 = param1!!.first
            val key2 = param2!!.first

            val len1 = key1?.length ?: 0
            val len2 = key2?.length ?: 0

            key1.compareTo(key2)
        }

        /**
         * A URL without '?' gets "?" plus the query. One that already has '?' gets "&" plus the
         * query, unless it already ends with '&'.
         */
        private fun appendQuery(url: String, query: String): String {
            val sb = StringBuilder(url)
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    sb.append("&").append(query)
                } else {
                    sb.append(query)
                }
            } else {
                sb.append("?").append(query)
            }

            return sb.toString()
        }
    }

    private val params = ArrayList<Pair<String, String>>()

    fun addParam(key: String?, value: String): UrlBuilder {
        // Null or empty keys are dropped without error, while duplicate keys are all kept.
        if (key != null && key.isNotEmpty()) {
            params.add(Pair(key, value))
        }
        return this
    }

    /**
     * Only values are encoded and keys go in as given. For example, b="2" and a="x y" produce
     * "a=x+y&b=2", and an empty value produces "key=".
     */
    fun build(): String {
        if (params.isEmpty()) {
            return baseUrl
        }

        params.sortWith(paramsComparator)
        val sb = StringBuilder()
        try {
            for (pair in params) {
                val key = pair.first
                val value = pair.second
                if (sb.isNotEmpty()) {
                    sb.append("&")
                }
                if (value != null && value.isNotEmpty()) {
                    sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"))
                } else {
                    sb.append(key).append("=")
                }
            }
        } catch (e: UnsupportedEncodingException) {
            throw IllegalArgumentException(e.message)
        }
        return appendQuery(baseUrl, sb.toString())
    }
}
