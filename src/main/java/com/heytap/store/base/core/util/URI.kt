/*
 * Creates MediaStore entries: a new image entry titled with the current time, and a copy of any
 * readable Uri's content into a named file in the shared Downloads collection. The copy first
 * looks up an existing Downloads entry with the same display name through
 * queryFileFromExternalDownloadDir and overwrites it, inserting a new entry only when none exists.
 * When the copy finishes, the result is handed to the caller's callback as a File, and failures
 * are only printed.
 */
package com.heytap.store.base.core.util

import android.annotation.TargetApi
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.heytap.store.platform.tools.UriUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.io.use

object URI {
    @JvmStatic
    fun createNewPhotoUri(context: Context): Uri? {
        val resolver = context.contentResolver
        val contentValues = ContentValues()
        // The pattern runs from year down to seconds, so two calls within the same second get the
        // same title.
        val name = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(
            Date()
        )
        contentValues.put(MediaStore.Images.Media.TITLE, name)
        // Returns null when the resolver cannot insert the row, and callers receive that null
        // unchanged.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
    }

    /**
     * Downloads and RELATIVE_PATH are Q-level MediaStore APIs, which is why this is marked for Q.
     */
    @Suppress("DEPRECATION")
    @TargetApi(Build.VERSION_CODES.Q)
    fun moveUriToExternalDownloadDir(
        context: Context,
        uri: Uri,
        fileName: String,
        callback: (File) -> Unit
    ) {
        val contentResolver = context.contentResolver
        try {
            val inputStream: InputStream? = contentResolver.openInputStream(uri)
            BufferedInputStream(inputStream).use { bufferedInputStream ->
            val existUri = queryFileFromExternalDownloadDir(context, fileName)
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }
            val fileUri = existUri ?: contentResolver.insert(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                values
            )

            if (fileUri != null) {
                // Mode "wt" truncates first, so a shorter new file leaves no trailing bytes from
                // the old content.
                val outputStream: OutputStream? = contentResolver.openOutputStream(fileUri, "wt")
                if (outputStream != null) {
                    BufferedOutputStream(outputStream).use { bufferedOutputStream ->
                    val buffer = ByteArray(1024)
                    var length: Int
                    // read returns -1 at end of stream; a read of 0 bytes writes nothing and the
                    // loop continues.
                    while (bufferedInputStream.read(buffer).also { length = it } >= 0) {
                        bufferedOutputStream.write(buffer, 0, length)
                        bufferedOutputStream.flush()
                    }
                    // The callback runs only when the Uri converts to a File; otherwise the copy
                    // succeeds silently.
                    UriUtils.toFile(fileUri)?.let(callback)
                    }
                }
            }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    fun queryFileFromExternalDownloadDir(context: Context, fileName: String): Uri? {
        val contentResolver = context.contentResolver
        val projection = arrayOf(MediaStore.MediaColumns._ID)
        val selection = "${MediaStore.MediaColumns.DISPLAY_NAME}=?"
        val selectionArgs = arrayOf(fileName)
        val uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI
        return contentResolver.query(uri, projection, selection, selectionArgs, null).use { cursor ->
            if (cursor?.count ?: 0 > 0) {
                // When several entries share the name, only the first row's id is used.
                cursor?.moveToFirst()
                val columnIndex = cursor?.getColumnIndexOrThrow(MediaStore.MediaColumns._ID) ?: 0
                val id = cursor?.getLong(columnIndex) ?: 0L
                // The row id is appended as the last path segment of the Downloads collection Uri.
                ContentUris.withAppendedId(uri, id)
            } else {
                null
            }
        }
    }
}
