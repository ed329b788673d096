/*
 * Turns raw query results into the value a caller receives. The default implementation falls back
 * to the query's default value when results are null or empty. It then returns the whole list if
 * the requested result type is `List`, and otherwise the first element or null.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.bean.EntityQueryParams

interface IDataWrapper {

    fun <ResultT, ReturnT> wrap(queryParams: EntityQueryParams, list: List<ResultT>?): ReturnT?

    companion object {
        internal val default = object : IDataWrapper {

            private fun value(d: Any?): List<Any?>? {
                // Normalises the default value: null stays null, a list is used as is, and any
                // other value becomes a one-element list.
                return if (null == d) null else if (d is List<*>) d else listOf(d)
            }

            override fun <ResultT, ReturnT> wrap(
                queryParams: EntityQueryParams,
                list: List<ResultT>?
            ): ReturnT? {
                val dataList = if (list.isNullOrEmpty()) {
                    value(queryParams.defaultValue) as List<ResultT>?
                } else {
                    list
                }
                return if (List::class.java == queryParams.resultType()) {
                    dataList as ReturnT?
                } else {
                    // For example, results `[a, b]` with a non-List result type yield `a`.
                    if (null == dataList || dataList.isEmpty()) null else dataList[0] as ReturnT?
                }
            }
        }
    }
}
