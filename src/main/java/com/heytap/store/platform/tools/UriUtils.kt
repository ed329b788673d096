package com.heytap.store.platform.tools

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object UriUtils {

    /**
     * A file:// Uri, which this app's own ContentResolver can open.
     */
    @JvmStatic
    fun toUri(file: File): Uri = Uri.fromFile(file)

    /**
     * A file:// Uri gives its path; a content:// Uri gives the path in its MediaStore data column.
     * Null when the resolver has no row or no path for it.
     */
    @JvmStatic
    fun toFile(uri: Uri): File? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path?.let { File(it) }
        }
        ContextGetterUtils.getContext().contentResolver
            .query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getString(0)?.let { return File(it) }
                }
            }
        return null
    }
}
