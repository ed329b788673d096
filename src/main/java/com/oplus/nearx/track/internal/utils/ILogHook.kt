/*
 * Lets a host receive the SDK's log calls at five levels, each with tag, message, optional
 * throwable and extra arguments; the implementer decides what each Boolean result means.
 */
package com.oplus.nearx.track.internal.utils

/** 可以在此接口实现日志上报 */
interface ILogHook {

    fun log4Verbose(tag: String, msg: String, throwable: Throwable?, vararg optionals: Any?): Boolean

    fun log4Debug(tag: String, msg: String, throwable: Throwable?, vararg optionals: Any?): Boolean

    fun log4Info(tag: String, msg: String, throwable: Throwable?, vararg optionals: Any?): Boolean

    fun log4Warn(tag: String, msg: String, throwable: Throwable?, vararg optionals: Any?): Boolean

    fun log4Error(tag: String, msg: String, throwable: Throwable?, vararg optionals: Any?): Boolean

}
