/*
 * Saves pictures to the shared image collection through MediaStore, starting from either a URL
 * that Glide loads into a Bitmap or a base64 string decoded into one. Both paths meet in
 * saveBitmapToMediaStore, which writes a JPEG and returns its content URI. Each path then reports
 * success with the URI and Bitmap, or failure with a short message. URL downloads come back
 * through LiveData observed with the activity's lifecycle. One lazy instance is shared, and
 * companion functions give the permission listeners access to the private download and decode
 * steps.
 */
package com.heytap.store.platform.web

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.heytap.store.base.core.util.BitmapUtils
import com.ixlalor.membership.sdk.doAsync
import com.heytap.store.platform.listener.SavePictureCallback
import com.heytap.store.platform.tools.LogUtils
import org.json.JSONObject
import java.io.File

internal class SavePictureToAlbumManager {

    fun savePictureToAlbum(
        context: FragmentActivity,
        imgUrl: String,
        callback: SavePictureCallback?
    ) {
        downloadAndSavePicture(context, imgUrl, callback)
    }

    fun saveBase64PictureToAlbum(
        context: FragmentActivity,
        base64: String,
        fileName: String?,
        callback: SavePictureCallback?
    ) {
        // Decoding and saving go through doAsync, while the URL path leaves its download to Glide.
        doAsync {
            saveBase64PictureGranted(instance, context, base64, fileName, callback)
        }
    }

    /**
     * The LiveData is returned empty. It later receives the loaded Bitmap, or null when Glide
     * reports failure, so observers must treat null as failure.
     */
    fun downloadImgForBitmap(context: Context, imgUrl: String?): LiveData<Bitmap?> {
        val liveData = MutableLiveData<Bitmap?>()
        Glide.with(context).asBitmap()
            .load(imgUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    liveData.postValue(null)
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    liveData.postValue(resource)
                }
            })
        return liveData
    }

    private fun downloadAndSavePicture(
        context: FragmentActivity,
        imgUrl: String,
        callback: SavePictureCallback?
    ) {
        // The activity is the lifecycle owner, so this observer runs on the main thread and only
        // while the activity is started. The MediaStore write below therefore runs on that thread.
        downloadImgForBitmap(context, imgUrl).observe(context, Observer { bitmap ->
            if (bitmap != null) {
                val uri = saveBitmapToMediaStore(
                    context,
                    bitmap,
                    fileName = getFileNameFromUrl(imgUrl)
                )
                if (uri == null) {
                    callback?.fail(JSONObject(), "uri is empty")
                } else {
                    callback?.success(uri, bitmap)
                }
            } else {
                callback?.fail(JSONObject(), "save fail")
            }
        })
    }

    fun getFileNameFromUrl(imgUrl: String?): String {
        if (imgUrl == null) {
            return ""
        }

        return if (imgUrl.contains("/")) {
            imgUrl.substring(imgUrl.lastIndexOf("/") + 1)
        } else {
            imgUrl
        }
    }

    private fun decodeAndSaveBase64(
        context: FragmentActivity,
        base64: String,
        fileName: String?,
        callback: SavePictureCallback?
    ) {
        // A null Bitmap is reported as "save fail", the same message the URL path uses when a
        // download fails.
        val bitmap = BitmapUtils.stringToBitmap(base64)
        if (bitmap != null) {
            val uri = saveBitmapToMediaStore(
                context,
                bitmap,
                fileName = fileName
            )
            if (uri == null) {
                callback?.fail(JSONObject(), "uri is empty")
            } else {
                callback?.success(uri, bitmap)
            }
        } else {
            callback?.fail(JSONObject(), "save fail")
        }
    }

    fun saveBitmapToMediaStore(
        context: Context,
        bitmap: Bitmap,
        fileName: String?,
    ): Uri? {
        val contentValues = ContentValues()
        // RELATIVE_PATH is a MediaStore column on Android 10 and later, so it is set only there. It
        // places the file under DCIM/Store on shared storage.
        val relativeLocation = Environment.DIRECTORY_DCIM + "/Store"
        // A null or empty fileName is replaced by a time-based name, so DISPLAY_NAME is never
        // blank. DESCRIPTION below still receives the raw value.
        contentValues.put(
            MediaStore.MediaColumns.DISPLAY_NAME,
            if (TextUtils.isEmpty(fileName)) "image_${System.currentTimeMillis()}" else fileName
        )
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, fileName)
        // The MIME type is always JPEG, to match the compress call below, whatever format the
        // source image had.
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativeLocation)
        }

        try {
            val uri = context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
            // If insert returns null, uri!! throws, and the catch turns that into a null return.
            // Quality 100 is the highest JPEG setting.
            context.contentResolver.openOutputStream(uri!!)?.also {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                it.close()
            }

            // 以下代码通知媒体库扫描该文件
            val filePath =
                Environment.getExternalStorageDirectory().path + "/" + relativeLocation + "/" + fileName
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(File(filePath))
            context.sendBroadcast(intent)

            return uri
        } catch (e: Exception) {
            LogUtils.debug(e.toString())
        }

        return null
    }

    companion object {
        /**
         * Built on first access under lazy's default synchronized mode, then shared by this
         * class's callers and by ShowShareMenuManager.
         */
        val instance: SavePictureToAlbumManager by lazy {
            SavePictureToAlbumManager()
        }

        /**
         * Companion members can call the private downloadAndSavePicture, so a listener outside the
         * class reaches it through here.
         */
        @JvmStatic
        fun savePictureFromUrlGranted(
            manager: SavePictureToAlbumManager,
            activity: FragmentActivity,
            imgUrl: String,
            callback: SavePictureCallback?
        ) {
            manager.downloadAndSavePicture(activity, imgUrl, callback)
        }

        @JvmStatic
        fun saveBase64PictureGranted(
            manager: SavePictureToAlbumManager,
            activity: FragmentActivity,
            base64: String,
            fileName: String?,
            callback: SavePictureCallback?
        ) {
            manager.decodeAndSaveBase64(activity, base64, fileName, callback)
        }
    }
}
