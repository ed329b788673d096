/*
 * Reports a file download's outcome: the resulting file on success, or the cause on failure.
 */
package com.heytap.store.platform.imageloader

import java.io.File

interface DownloadListener {

    fun onFailure(throwable: Throwable?)
    fun onSuccess(file: File?)

}
