package com.heytap.nearx.tangramconfig.api

import android.content.Context

/**
 * @Description: 封装对于统计的等工具的调用
 */
interface StatisticHandler{

    /**
     * 自定义事件的上报。
     *
     * @param context
     * @param statId
     * @param eventId
     * @param eventName
     * @param properties
     */
    fun recordCustomEvent(context: Context, statId: Int, eventId: String, eventName: String, properties: Map<String, String>)

}
