/*
 * Download callbacks where startDownLoad and fetchProgress default to no-ops, so an implementer
 * must supply only success and fail.
 */
package com.heytap.store.platform.listener

interface DownloadFileListener {

    fun startDownLoad() { }

    fun fetchProgress(progress: Int, total: Long){ }

    fun success(path: String?)

    fun fail(reason: Any?, message: String?)

}
