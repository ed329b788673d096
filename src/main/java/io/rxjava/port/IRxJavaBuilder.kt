/*
 * Three optional callbacks; callers use ?.invoke, so a null one is simply skipped.
 */
package io.rxjava.port

interface IRxJavaBuilder {
    /**
     * 日志输出器
     */
    val logger: ((msg: Any?) -> Unit)?

    /**
     * toast零件
     */
    val toast: ((msg: Any?) -> Unit)?

    /**
     * 错误的集中处理
     */
    val errorHandler: ((msg: Any?) -> Unit)?
}
