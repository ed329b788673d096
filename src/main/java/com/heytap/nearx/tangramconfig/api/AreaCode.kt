/*
 * Builds the area's config-check URL from host(), leaving the %s placeholder unformatted.
 */
package com.heytap.nearx.tangramconfig.api

/**
* 拼接查询区域配置的完整url
* */
fun AreaCode.areaUrl(): String {
    return "${this.host()}/v5/sdk/%scheckUpdate"
}
