/*
 * Single hook for reporting unexpected runtime exceptions, labelled by a tag.
 */
package com.heytap.nearx.tangramconfig.api

interface ExceptionHandler {

    /**
     * 处理运行过程中发生的异常
     */
    fun onUnexpectedException(tag: String, e: Throwable)
}
