package com.heytap.store.platform.tools

import java.io.File

object FileUtils {

    /**
     * Deletes the file, or the directory with everything in it.
     */
    @JvmStatic
    fun delete(file: File): Boolean = file.deleteRecursively()

    /**
     * Copies src over dest, creating dest's missing parent directories.
     */
    @JvmStatic
    fun copy(src: File, dest: File) {
        src.copyTo(dest, overwrite = true)
    }
}
