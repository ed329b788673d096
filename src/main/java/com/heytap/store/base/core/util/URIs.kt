/*
 * Inserts an image entry into external MediaStore, titled with the current local time to the
 * second. Returns its content Uri, or null if the insert fails.
 */
package com.heytap.store.base.core.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object URIs {
    @JvmStatic
    fun createNewPhotoUri(context: Context): Uri? {
        val resolver = context.contentResolver
        val contentValues = ContentValues()
        val name =
            SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(Date())
        contentValues.put(MediaStore.Images.Media.TITLE, name)
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
    }
}
