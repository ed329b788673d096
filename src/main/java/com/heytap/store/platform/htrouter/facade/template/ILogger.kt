/*
 * Base class for loggers: four log levels, an error overload that takes a Throwable, and mutable
 * verbose, enabled and tag-prefix settings.
 */
package com.heytap.store.platform.htrouter.facade.template

/**
 * @Description: Log tool
 */
abstract class ILogger {
    var verbose = false
    var tagPrefix = "HTRouter::"
    var enabled = false

    abstract fun logInfo(tag: String?, msg: String?)

    abstract fun logError(tag: String?, msg: String?)

    abstract fun logDebug(tag: String?, msg: String?)

    abstract fun logWarn(tag: String?, msg: String?)

    abstract fun logError(tag: String?, msg: String?, tr: Throwable?)
}
