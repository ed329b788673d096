/*
 * Statistics settings; build registers HttpStatHelper only when enable is true.
 */
package com.heytap.httpdns.webkit.extension.util

data class StatConfig constructor(
    val enable: Boolean = true,
    val sampleRatio: Int = 1,
)
