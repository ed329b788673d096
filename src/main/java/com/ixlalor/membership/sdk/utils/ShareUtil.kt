/*
 * Shares a base64 image or a text link through the system share chooser and reports progress as
 * analytics events. shareImage splits a data header from the payload, then decodes and saves the
 * bitmap on a pool thread. It returns to the UI thread so dispatchShareIntent can wrap the file in
 * a FileProvider URI and grant access to every app able to receive it. Both share paths hand their
 * chooser intent to systemShareListener, which launches it through ActivityResultFragment and
 * turns its callbacks into succeed, failed and panel-shown events tagged with the source.
 */
package com.ixlalor.membership.sdk.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.heytap.store.base.core.util.BitmapUtils
import com.ixlalor.membership.sdk.listener.ISystemShareEvent
import com.ixlalor.membership.sdk.obus.ActivityResultFragment
import com.ixlalor.membership.sdk.obus.OBusHelper
import com.ixlalor.membership.sdk.runOnThreadPool
import com.ixlalor.membership.sdk.runOnUiThread
import java.io.File

object ShareUtil {

    /**
     * The header and the payload are expected to be separated by exactly one comma.
     */
    private const val BASE64_ENCODE_SPLIT = ","

    private const val IMAGE_SUFFIX_JPG = ".jpg"

    private const val IMAGE_SUFFIX_PNG = ".png"

    private fun dispatchShareIntent(context: Context, file: File) {
        // The authority must match a FileProvider declared for this app with a path covering the
        // file; otherwise getUriForFile throws IllegalArgumentException.
        val imageUri =
            FileProvider.getUriForFile(
                context,
                context.packageName + ".member.sdk.provider",
                file
            )
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        shareIntent.type = "image/*"

        var chooserIntent = Intent.createChooser(shareIntent, "");
        // Read and write access is granted explicitly to each app that can handle the ACTION_SEND
        // intent, since the share intent itself carries no grant flags.
        val resInfoList: List<ResolveInfo> =
            context.packageManager.queryIntentActivities(
                shareIntent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            context.grantUriPermission(
                packageName,
                imageUri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        systemShareListener(context, chooserIntent, "shareImage")
    }

    private fun systemShareListener(context: Context, chooserIntent: Intent, source: String) {
        // onItemClick with a null component is reported as a failed share and otherwise as a
        // success naming the chosen app's package; panelShowResult reports whether the chooser
        // appeared.
        val event = ActivityResultFragment.newInstance(object : ISystemShareEvent {
            override fun onItemClick(name: ComponentName?) {
                if (name == null) {
                    OBusHelper.onEvent(
                        "share_business_share_failed",
                        mapOf(
                            "source_from" to source,
                            "panelType" to "system",
                            "error_message" to "system panel click share failed"
                        )
                    )
                } else {
                    OBusHelper.onEvent(
                        "share_business_share_succeed",
                        mapOf(
                            "source_from" to source,
                            "panelType" to "system",
                            "platform" to name.packageName
                        )
                    )
                }
            }

            override fun panelShowResult(isShow: Boolean) {
                OBusHelper.onEvent(
                    "share_business_share_panel_showed",
                    mapOf(
                        "source_from" to source,
                        "panelType" to "system",
                        "isPanelShow" to isShow
                    )
                )
            }
        });
        event.perform(context, chooserIntent)
    }

    // MARK: - use Intent ACTION_SEND for sharing image to other app.
    fun shareImage(context: Context, base64: String?) {
        // The start event is sent before the input checks, so a null or malformed input still
        // records a start with no later result event.
        OBusHelper.onEvent(
            "share_business_share_start",
            mapOf(
                "source_from" to "shareImage",
                "panelType" to "system"
            )
        )
        if (base64 == null) {
            return
        }
        // For example, data:image/png;base64,AAAA splits into the header data:image/png;base64 and
        // the payload; no comma or more than one comma ends the call.
        val array = base64.split(BASE64_ENCODE_SPLIT)
        if (array.size != 2) {
            return
        }
        var suffix = ""
        var compressFormat = Bitmap.CompressFormat.JPEG
        // Only a header naming jpg or jpeg selects JPEG; every other header, including an unknown
        // type, is saved as PNG.
        if (array[0].contains("jpg") || array[0].contains("jpeg")) {
            suffix = IMAGE_SUFFIX_JPG
            compressFormat = Bitmap.CompressFormat.JPEG
        } else {
            suffix = IMAGE_SUFFIX_PNG
            compressFormat = Bitmap.CompressFormat.PNG
        }
        val base64Image = array[1]
        // The application context is used for the work on the pool thread, while the caller's
        // context is kept for the UI step that launches the chooser.
        val appContext = context.applicationContext ?: context
        runOnThreadPool {
            var bitmap: Bitmap? = null
            try {
                bitmap = BitmapUtils.stringToBitmap(base64Image)
                if (bitmap == null) {
                    LogUtils.e("shareImage decode bitmap null")
                    return@runOnThreadPool
                }
                // The file is named from the current time in milliseconds plus the chosen suffix.
                val file =
                    BitmapUtils.saveBitmap2Disk(
                        appContext,
                        bitmap,
                        "${System.currentTimeMillis()}$suffix",
                        compressFormat
                    )
                if (file == null) {
                    LogUtils.e("shareImage save bitmap failed")
                    return@runOnThreadPool
                }
                runOnUiThread {
                    dispatchShareIntent(context, file)
                }
            } catch (e: Exception) {
                LogUtils.e("shareImage error " + e.message)
            } finally {
                // The posted UI step needs only the saved file, so the bitmap is recycled here
                // once decoding and saving finish or fail.
                bitmap?.recycle()
            }
        }
    }

    // MARK: - use Intent ACTION_SEND for sharing text to other app.
    fun shareLink(context: Context, link: String?) {
        OBusHelper.onEvent(
            "share_business_share_start",
            mapOf(
                "source_from" to "shareLink",
                "panelType" to "system"
            )
        )
        if (link == null) {
            return
        }
        // Plain text goes in EXTRA_TEXT, so unlike the image path no file or URI permission is
        // involved.
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, link)
        var chooserIntent = Intent.createChooser(shareIntent, "");
        systemShareListener(context, chooserIntent, "shareLink")
    }
}
