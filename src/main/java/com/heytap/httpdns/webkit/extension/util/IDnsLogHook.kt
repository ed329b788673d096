package com.heytap.httpdns.webkit.extension.util

/**
 * The Logger hook adapter forwards tag, message and throwable here, and returns the Boolean
 * unchanged. warning serves Logger's warn level.
 */
interface IDnsLogHook {

    /**
     * The log method for [DnsLogLevel.LEVEL_VERBOSE] level.
     */
    fun verbose(name: String, log: String, throwable: Throwable?): Boolean

    /**
     * The log method for [DnsLogLevel.LEVEL_DEBUG] level.
     */
    fun debug(name: String, log: String, throwable: Throwable?): Boolean

    /**
     * The log method for [DnsLogLevel.LEVEL_INFO] level.
     */
    fun info(name: String, log: String, throwable: Throwable?): Boolean

    /**
     * The log method for [DnsLogLevel.LEVEL_WARNING] level.
     */
    fun warning(name: String, log: String, throwable: Throwable?): Boolean

    /**
     * The log method for [DnsLogLevel.LEVEL_ERROR] level.
     */
    fun error(name: String, log: String, throwable: Throwable?): Boolean
}
