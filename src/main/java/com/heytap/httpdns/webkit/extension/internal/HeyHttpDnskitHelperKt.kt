package com.heytap.httpdns.webkit.extension.internal

import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.HttpRequest
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook
import com.heytap.httpdns.webkit.extension.util.IHttpHandler
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import java.io.IOException

/**
 * Only tag, message and throwable reach the hook, and the vararg obj values are dropped. The
 * hook's Boolean is returned unchanged.
 */
internal fun IDnsLogHook.toLogHook(): Logger.ILogHook {
    return object : Logger.ILogHook {

        override fun debug(tag: String, msg: String, tr: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogHook.debug(tag, msg, tr)
        }

        override fun error(tag: String, msg: String, tr: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogHook.error(tag, msg, tr)
        }

        override fun info(tag: String, msg: String, tr: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogHook.info(tag, msg, tr)
        }

        override fun verbose(tag: String, msg: String, tr: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogHook.verbose(tag, msg, tr)
        }

        /**
         * Logger's warn level maps onto the hook's warning method.
         */
        override fun warn(tag: String, msg: String, tr: Throwable?, vararg obj: Any?): Boolean {
            return this@toLogHook.warning(tag, msg, tr)
        }
    }
}

/**
 * The IRequest is wrapped in HttpRequest and the handler's HttpResponse is unwrapped. An
 * IOException from handle propagates to the caller.
 */
internal fun IHttpHandler.toRequestHandler(): IRequestHandler {
    return object : IRequestHandler {
        @Throws(IOException::class)
        override fun doRequest(request: IRequest): IResponse {
            return this@toRequestHandler.handle(HttpRequest(request)).response
        }
    }
}

/**
 * The when is exhaustive, so a new DnsLogLevel constant will not compile until it is mapped here.
 */
internal fun DnsLogLevel.toLogLevel(): LogLevel {
    return when (this) {
        DnsLogLevel.LEVEL_VERBOSE -> LogLevel.LEVEL_VERBOSE
        DnsLogLevel.LEVEL_DEBUG -> LogLevel.LEVEL_DEBUG
        DnsLogLevel.LEVEL_INFO -> LogLevel.LEVEL_INFO
        DnsLogLevel.LEVEL_WARNING -> LogLevel.LEVEL_WARNING
        DnsLogLevel.LEVEL_ERROR -> LogLevel.LEVEL_ERROR
        DnsLogLevel.LEVEL_NONE -> LogLevel.LEVEL_NONE
    }
}

/**
 * The mapping is one-to-one, and a new DnsEnv constant must be added here to compile.
 */
internal fun DnsEnv.toApiEnv(): ApiEnv {
    return when (this) {
        DnsEnv.RELEASE -> ApiEnv.RELEASE
        DnsEnv.TEST -> ApiEnv.TEST
        DnsEnv.DEV -> ApiEnv.DEV
    }
}
