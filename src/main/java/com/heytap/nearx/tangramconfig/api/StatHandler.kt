package com.heytap.nearx.tangramconfig.api

import android.content.Context

/**
 * @Description: 封装对于统计的等工具的调用
 */
interface StatHandler{



    /**
     * 自定义事件的上报
     *
     * @param context
     * @param eventId
     * @param eventName
     * @param properties
     */
    fun recordCustomEvent(context: Context, eventId: String, eventName: String, properties: Map<String, String>)


}
