/*
 * Reports a saved picture's Uri and bitmap, or a failure reason with its message.
 */
package com.heytap.store.platform.listener

import android.graphics.Bitmap
import android.net.Uri

interface SavePictureCallback {
    fun success(uri: Uri?, bitmap: Bitmap?)
    fun fail(reason: Any?, message: String?)
}
