package com.heytap.store.base.core.datareport.service

import android.app.Application

/**
 * Reporting backend contract. Both filter getters may return null, and onEvent accepts a null
 * params map.
 */
interface IDataReport {

    /**
     * 初始化
     */
    fun init(application: Application)

    /**
     * 上报字段过滤配置, 格式为 {"事件名":["field1", "field2"]}
     */
    fun getReportFieldFilterMap(): Map<String, List<String>>?

    /**
     * 上报空字段过滤配置
     */
    fun getReportDataEmptyFilterList(): List<String>?

    /**
     * 事件
     * @param category 模块
     * @param action 事件名称
     * @param params 参数
     */
    fun onEvent(category: String, action: String, params: Map<String, Any>?)
}
