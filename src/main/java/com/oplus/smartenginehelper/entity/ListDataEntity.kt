/*
 * Nests ListItemData, a mutable data class of value list, count and viewType, defaulting to null,
 * 0 and 0.
 */
package com.oplus.smartenginehelper.entity

class ListDataEntity {
    data class ListItemData(
        var value: List<Any>? = null,
        var count: Int = 0,
        var viewType: Int = 0
    )
}
