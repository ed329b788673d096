/*
 * Holds read-only settings for a statistics backend, created through the nested Builder. The
 * Builder starts every field at a default and has setters only for context and debug. build() then
 * passes its current values to the constructor by position.
 */
package com.heytap.store.platform.track

import android.content.Context

class StatisticsConfig(
    // 基础配置
    val context: Context,
    val serverURL: String,
    val debug: Boolean,
    val enableUpload: Boolean,
    val enableCache: Boolean,

    //重试次数，批量上报
    val retryCount: Int,

    // 缓存配置
    val maxCacheSize: Long,
    val batchSize: Int,
    val timeoutMillis: Long
) {


    /**
     * 构建器类，用于构建StatisticsConfig实例
     *
     */
    class Builder {
        /**
         * Because this is lateinit, calling build() before setContext throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var context: Context
        /**
         * build() passes this value in the serverURL position, so serverURL is an empty string
         * unless this field changes.
         */
        private var appId: String = ""
        private var debug: Boolean = false
        private var enableUpload: Boolean = false
        private var enableCache: Boolean = false
        private var retryCount: Int = 3
        /**
         * 32 * 1024 * 1024 is computed in Int arithmetic as 33,554,432 and then widened to Long,
         * which fits without overflow.
         */
        private var maxCacheSize: Long = 32 * 1024 * 1024
        private var batchSize: Int = 50
        private var timeoutMillis: Long = 5000

        /**
         * Each setter returns this Builder through apply, so calls can be chained before build().
         */
        fun setContext(context: Context) = apply { this.context = context }
        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun build(): StatisticsConfig {
            return StatisticsConfig(
                context, appId, debug, enableUpload, enableCache, retryCount,
                maxCacheSize, batchSize, timeoutMillis
            )
        }
    }

    companion object
}
