/*
 * Opens the system share chooser for plain text or for an image with optional text, then reports
 * to a ShareMenuCallback. dispatchShare picks the path by type. The "image" type with a non-empty
 * link copies the file into the app cache, exposes it through a FileProvider content URI, and
 * hands that URI back through LiveData observed with the activity's lifecycle. Every other type
 * shares the text at once. A lazy shared instance and a companion entry point let the permission
 * listener reach the private dispatch.
 */
package com.heytap.store.platform.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.ixlalor.membership.sdk.doAsync
import com.heytap.store.platform.listener.ShareMenuCallback
import com.heytap.store.platform.tools.FileUtils
import com.heytap.store.platform.tools.LogUtils
import org.json.JSONObject
import java.io.File

class ShowShareMenuManager {

    fun shareMenu(
        context: FragmentActivity,
        type: String,
        link: String,
        text: String,
        callback: ShareMenuCallback?
    ) {
        dispatchShare(context, type, link, text, callback)
    }

    private fun dispatchShare(
        context: FragmentActivity,
        type: String,
        link: String,
        text: String,
        callback: ShareMenuCallback?
    ) {
        // Any type other than "image", including an empty one, takes the text branch.
        when (type) {
            "image" -> {
                if (!TextUtils.isEmpty(link)) {
                    ShareAndroid7().fetchFileUri(context, link).observe(context, Observer { uri ->
                        onShareUriReady(callback, context, text, uri)
                    })
                } else {
                    callback?.fail(JSONObject(), "link cannot be empty")
                }
            }
            else -> {
                shareText(context, text)
                callback?.onShare(JSONObject())
            }
        }
    }

    private fun shareText(activity: Activity, shareText: String) {
        val sendIntent = createSendIntent()
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        sendIntent.type = "text/plain"
        activity.startActivity(Intent.createChooser(sendIntent, null))
    }

    private fun shareImageWithText(activity: Activity, imageUri: Uri, shareText: String) {
        val sendIntent = createSendIntent()
        // Empty text is left out, so the target receives only the image.
        if (!TextUtils.isEmpty(shareText)) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        }
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        sendIntent.type = "image/*"
        activity.startActivity(Intent.createChooser(sendIntent, null))
    }

    private fun createSendIntent(): Intent {
        val sendIntent = Intent()
        // Clearing the component keeps the intent implicit, so the chooser, which has a null title
        // here, finds targets by action and MIME type.
        sendIntent.component = null
        sendIntent.action = Intent.ACTION_SEND
        return sendIntent
    }

    class ShareAndroid6 {
        /**
         * Downloads the Bitmap, saves it to MediaStore and posts its content URI, or null if the
         * download or the save fails. The observer runs on the main thread under the activity's
         * lifecycle.
         */
        fun fetchFileUri(context: FragmentActivity, imgUrl: String): LiveData<Uri?> {
            val liveData = MutableLiveData<Uri?>()
            SavePictureToAlbumManager.instance.downloadImgForBitmap(context, imgUrl).observe(context, Observer { bitmap ->
                if (bitmap == null) {
                    liveData.postValue(null)
                } else {
                    val uri = SavePictureToAlbumManager.instance.saveBitmapToMediaStore(
                        context.baseContext,
                        bitmap,
                        fileName = SavePictureToAlbumManager.instance.getFileNameFromUrl(imgUrl)
                    )
                    liveData.postValue(uri)
                }
            })
            return liveData
        }
    }

    class ShareAndroid7 {
        fun fetchFileUri(context: Context, link: String): LiveData<Uri?> {
            val liveData = MutableLiveData<Uri?>()

            // Glide's get() below waits until the download ends, so the whole fetch sits in the
            // doAsync block and hands its result back with postValue.
            doAsync {
                val file = downloadToCacheFile(context, link)

                // 使用 FileProvider 创建一个本地文件的 content URI
                if (file == null) {
                    liveData.postValue(null)
                } else {
                    val uri = instance.getShareUri(context, file)
                    liveData.postValue(uri)
                }
            }

            return liveData
        }

        private fun downloadToCacheFile(context: Context, link: String): File? {
            var toFile: File? = null
            try {
                toFile = File(getCachedFilePath(context, link))
                // An earlier file with the same name is removed before the new download is copied
                // in.
                if (toFile.exists()) {
                    FileUtils.delete(toFile)
                }

                // SIZE_ORIGINAL keeps the download unscaled. The result is Glide's own cache file,
                // which is then copied into the share directory.
                val cacheFile = Glide.with(context).load(link)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get() as File

                val dir = File(getImageCacheDir(context))
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                FileUtils.copy(cacheFile, toFile)
            } catch (e: Exception) {
                LogUtils.error(e.toString())
                toFile = null
            }
            return toFile
        }

        private fun getImageCacheDir(context: Context): String {
            // Gives <cacheDir>/h5jsb/images, a path that the FileProvider behind getShareUri has
            // to cover.
            return context.cacheDir.toString() + File.separator + "h5jsb" + File.separator + "images"
        }

        private fun getCachedFilePath(context: Context, link: String): String {
            val fileName: String =
                SavePictureToAlbumManager.instance.getFileNameFromUrl(link)
            return File(getImageCacheDir(context), fileName).path
        }
    }

    private fun onShareUriReady(
        callback: ShareMenuCallback?,
        activity: FragmentActivity,
        shareMessage: String,
        uri: Uri?
    ) {
        if (uri == null) {
            callback?.fail(JSONObject(), "uri is empty")
        } else {
            LogUtils.info("ShowShareMenuExecutor", "uri:$uri")
            // onShare follows the chooser launch, so success means the chooser opened, not that
            // anything was sent.
            shareImageWithText(activity, uri, shareMessage)
            callback?.onShare(JSONObject())
        }
    }

    fun getShareUri(context: Context, imageFile: File?): Uri? {
        // A null file gives null. Otherwise the authority is the package name plus
        // ".utilcode.provider", which must match a FileProvider declared for this app, or
        // getUriForFile throws.
        return imageFile?.let {
            FileProvider.getUriForFile(
                context,
                "${context.packageName}.utilcode.provider", it
            )
        }
    }

    companion object {
        val instance: ShowShareMenuManager by lazy {
            ShowShareMenuManager()
        }

        /**
         * Companion access lets ShareMenuPermissionListener reach the private dispatchShare.
         */
        @JvmStatic
        fun shareMenuGranted(
            manager: ShowShareMenuManager,
            activity: FragmentActivity,
            type: String,
            link: String,
            text: String,
            callback: ShareMenuCallback?
        ) {
            manager.dispatchShare(activity, type, link, text, callback)
        }
    }
}
