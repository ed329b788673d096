/*
 * Keeps two report filter settings for the whole process, a list and a map; each setter replaces
 * its collection's contents and each getter returns it.
 */
package com.ixlalor.membership.sdk.config

internal object ConfigManager {

    private val fieldFilterMap: MutableMap<String, List<String>> = mutableMapOf()

    private val dataEmptyFilterList: MutableList<String> = mutableListOf()

    fun setReportDataEmptyFilterList(list: List<String>?) {
        dataEmptyFilterList.clear()
        if (list.isNullOrEmpty()) return
        dataEmptyFilterList.addAll(list)
    }

    /**
     * Returns the mutable field itself, so callers see later replacements and any edit they make
     * changes the stored filter.
     */
    fun getReportDataEmptyFilterList() = dataEmptyFilterList

    fun setReportFieldFilterMap(map: Map<String, List<String>>?) {
        fieldFilterMap.clear()
        if (map.isNullOrEmpty()) return
        fieldFilterMap.putAll(map)
    }

    fun getReportFieldFilterMap() = fieldFilterMap
}
