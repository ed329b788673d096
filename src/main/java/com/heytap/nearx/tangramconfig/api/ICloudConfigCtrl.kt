/*
 * The central controller contract combines exception and statistics handling with a class-keyed
 * component registry, a debug flag and a config-check callback.
 */
package com.heytap.nearx.tangramconfig.api

/**
 * @Description: 调度中心
 */
interface ICloudConfigCtrl : ExceptionHandler, StatHandler {


    fun <T> getComponent(clazz: Class<T>): T?


    /**
     * 获取当前app处于debug状态
     */
    fun debuggable(): Boolean



    /**
     * 配置更新的内部回调
     */
    fun onConfigItemChecked(configType: Int, configId: String, version: Int)

    /**
     * Registers an implementation under the same class key that getComponent looks up.
     */
    fun <T> regComponent(
            clazz: Class<T>,
            implementation: T)
}
