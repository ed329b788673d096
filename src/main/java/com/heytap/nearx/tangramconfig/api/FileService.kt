package com.heytap.nearx.tangramconfig.api

import com.heytap.nearx.tangramconfig.observable.Observable
import java.io.File

/**
 * A file service provider
 */
interface FileService {

    /**
     * observe the file changed
     *
     * @param name file name
     * @return File Observable.
     */
    fun observeFile(name: String): Observable<File>

    /**
     * Get file which is saved to disk
     *
     * @param name file name
     * @return File instance
     */
    fun file(name: String): File?

    /**
     * List files saved to disk
     *
     * @return file list
     */
    fun listFiles(): List<File>

}
