package com.ixlalor.membership.sdk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.File
import java.io.FileOutputStream

/**
 * Decodes Base64 images and writes bitmaps under cacheDir/shared, the directory the member SDK
 * file provider shares.
 */
object BitmapUtil {
    private const val SHARED_IMAGE_DIR = "shared"

    fun saveBitmap2Disk(context: Context, bitmap: Bitmap, fileName: String, imageFormat: Bitmap.CompressFormat): File? {
        return try {
            val imageDir = File(context.cacheDir, SHARED_IMAGE_DIR)
            if (!imageDir.exists()) {
                imageDir.mkdirs()
            }
            val imagePath = File(imageDir, fileName)
            if (!imagePath.exists()) {
                imagePath.createNewFile()
            }
            val fos = FileOutputStream(imagePath)
            bitmap.compress(imageFormat, 100, fos)
            fos.flush()
            fos.close()
            imagePath
        } catch (e: Exception) {
            LogUtils.e(e.message ?: "")
            null
        }
    }

    fun stringToBitmap(string: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val newString: String = if (string.isNullOrEmpty()) {
                ""
            } else {
                if (string.contains(",")) {
                    // Drops a data-URI header such as "data:image/png;base64,".
                    string.substring(string.indexOf(",", 1) + 1)
                } else {
                    string
                }
            }
            val bitmapArray = Base64.decode(newString, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            LogUtils.e(e.message ?: "")
        }
        return bitmap
    }
}
