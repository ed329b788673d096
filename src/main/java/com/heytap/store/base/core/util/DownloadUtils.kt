/*
 * Starts OkDownload tasks for a URL, silently skipping any URL whose host contains "oxygenos", and
 * builds tasks that save into the app cache directory, the public Downloads directory or a
 * caller-given path. Every task posts its callbacks to the UI thread, and enqueueing always runs
 * inside doAsync. The single-argument path adds the WebView cookie header and reports start,
 * success and failure. On success it copies the cached file into MediaStore Downloads through
 * moveUriToExternalDownloadDir, then toasts the saved path. Three private callbacks take a
 * permission result Boolean and either enqueue the matching task or handle the denial.
 */
package com.heytap.store.base.core.util

import android.annotation.TargetApi
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.CookieManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import com.heytap.store.base.core.R
import com.heytap.store.base.core.activitylifecycle.ActivityHelper
import com.heytap.store.base.core.datareport.helper.ReportDownLoadHelper
import com.heytap.store.platform.tools.ContextGetterUtils
import com.heytap.store.platform.tools.LogUtils
import com.heytap.store.platform.tools.ResourcesUtils
import com.heytap.store.platform.tools.ToastUtils
import com.heytap.store.platform.tools.UriUtils
import com.ixlalor.membership.sdk.doAsync
import com.ixlalor.membership.sdk.runOnUiThread
import com.ixlalor.membership.sdk.utils.OtherUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File

object DownloadUtils {

    private const val COOKIE = "cookie"
    /**
     * Uses the cookie-carrying getDownloadTask with its defaults (cache directory, null file name)
     * and the built-in listener. The start report comes after the host check, so skipped URLs
     * produce no report at all.
     */
    fun downloadFile(url: String) {
        val host: String? = Uri.parse(url).host
        if (host?.contains("oxygenos") == true) {
            // doNothing
            return
        }
        ReportDownLoadHelper.reportDownLoadStart(url)
        doAsync {
            (getDownloadTask(url).enqueue(getDownloadListener()))
        }
    }

    /**
     * Saves into the cache directory without adding any cookie header, unlike the overload with a
     * defaulted path.
     */
    fun getDownloadTask(url: String, fileName: String): DownloadTask {
        return DownloadTask.Builder(url, getDownloadCachePath(), fileName).setAutoCallbackToUIThread(true).build()
    }

    /**
     * Targets the external public Downloads directory; no cookie header is added.
     */
    fun getDownloadTaskForDirectoryDownloads(url: String, fileName: String): DownloadTask {
        var cachePath: String =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
        return DownloadTask.Builder(url, cachePath, fileName).setAutoCallbackToUIThread(true).build()
    }

    /**
     * Every callback goes to the caller's listener, so nothing is reported to ReportDownLoadHelper
     * and the file is not copied into MediaStore.
     */
    fun downloadFile(url: String, fileName: String, listener: DownloadListener2) {
        var host: String? = Uri.parse(url).host
        if (host?.contains("oxygenos") == true) {
            // doNothing
            return
        }
        doAsync {
            (getDownloadTaskForDirectoryDownloads(url, fileName).enqueue(listener))
        }
    }

    fun getDownloadTask(
        url: String,
        path: String = getDownloadCachePath(),
        fileName: String? = null
    ): DownloadTask {
        // The cookie is read each time a task is built, so the header reflects the WebView cookies
        // present at that moment.
        val cookie = CookieManager.getInstance().getCookie(url)
        val builder: DownloadTask.Builder = DownloadTask.Builder(url, path, fileName)
            .setAutoCallbackToUIThread(true)
        builder.addHeader(COOKIE,cookie)
        return builder.build()
    }

    fun getDownloadTaskForDirectoryDownloads(url: String, fileName: String, cachePath: String): DownloadTask {
        return DownloadTask.Builder(url, cachePath, fileName).setAutoCallbackToUIThread(true).build()
    }

    fun downloadFile(url: String, fileName: String, cachePath: String, listener: DownloadListener2) {
        var host: String? = Uri.parse(url).host
        if (host?.contains("oxygenos") == true) {
            // doNothing
            return
        }
        doAsync {
            (getDownloadTaskForDirectoryDownloads(url, fileName, cachePath).enqueue(listener))
        }
    }

    /**
     * Returns a new listener on each call; taskStart is intentionally empty.
     */
    internal fun getDownloadListener(): DownloadListener2 {
        return object : DownloadListener2() {
            override fun taskStart(task: DownloadTask) {
            }

            override fun taskEnd(task: DownloadTask, cause: EndCause, e: Exception?) {
                //完成/失败
                if (cause == EndCause.COMPLETED) {
                    ReportDownLoadHelper.reportDownLoadSuccess(task.url)
                    onTaskEnd(task)
                } else {
                    ToastUtils.showText(ResourcesUtils.getStringById(R.string.download_failed))
                    ReportDownLoadHelper.reportDownLoadFailed(task.url, e?.message ?: cause.toString())
                    if (e != null) {
                        LogUtils.error("download error: ${e.message}")
                    }
                }

            }
        }
    }

    /**
     * Runs off the UI thread and does nothing, with no toast, when there is no current activity or
     * the task has no file.
     */
    internal fun onTaskEnd(task: DownloadTask) {
        doAsync {
            ActivityHelper.currentActivity()?.let { activity ->
                task.file?.let {
                    // A null task.filename becomes an empty display name.
                    moveUriToExternalDownloadDir(activity, UriUtils.toUri(task.file!!)!!, task.filename?:"") {
                        // The copy callback runs on the background thread, so the toast must be
                        // posted back to the UI thread.
                        runOnUiThread {
                            ToastUtils.showText("${ResourcesUtils.getStringById(R.string.download_success)} ${it.absolutePath}", Toast.LENGTH_LONG)
                        }
                    }
                }
            }

        }
    }

    /**
     * This is app-private storage, which is why successful default downloads are copied into
     * MediaStore afterwards.
     */
    fun getDownloadCachePath(): String {
        return ContextGetterUtils.getContext().cacheDir.absolutePath
    }

    /**
     * MediaStore.Downloads and RELATIVE_PATH exist only from API Q. The source is copied in
     * 1024-byte chunks until read returns -1, with a flush after each chunk.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    fun moveUriToExternalDownloadDir(context: Context, uri: Uri, fileName: String, callback: (File) -> (Unit)) {
        val resolver = context.contentResolver
        var bis: BufferedInputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            val inputStream = resolver.openInputStream(uri)
            bis = BufferedInputStream(inputStream)
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            val downloadUri: Uri? =
                resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            // If insert or openOutputStream returns null, nothing is copied and the callback is
            // never called.
            if (downloadUri != null) {
                val fos = resolver.openOutputStream(downloadUri)
                if (fos != null) {
                    bos = BufferedOutputStream(fos)
                    val buffer = ByteArray(1024)
                    var len = bis.read(buffer)
                    while (len >= 0) {
                        bos.write(buffer, 0, len)
                        bos.flush()
                        len = bis.read(buffer)
                    }
                    // The callback fires only when the inserted URI resolves to a File. It runs
                    // after the last flush but before the output stream is closed.
                    UriUtils.toFile(downloadUri)?.let {
                        callback.invoke(it)
                    }
                    bos.close()
                }
            }
            bis.close()
        } catch (e: Exception) {
            // Exceptions are only printed; the caller gets no callback.
            e.printStackTrace()
        } finally {
            // Streams may already be closed on the success path, so runCatching discards any error
            // from closing them again.
            runCatching { bos?.close() }
            runCatching { bis?.close() }
        }
    }


    /**
     * On grant it enqueues the same cookie-carrying cache task as downloadFile(url), but without a
     * start report. On denial it toasts, opens system settings and reports a failure whose reason
     * is the permission message.
     */
    private class PermissionCallback(
        private val activity: ComponentActivity, private val url: String
    ) : (Boolean) -> Unit {
        override fun invoke(result: Boolean) {
            if (result) {
                DownloadUtils.doAsync {
                    (getDownloadTask(url).enqueue(getDownloadListener()))
                }
            } else {
                ToastUtils.showResource(R.string.str_need_storeage_permission)
                OtherUtils.goSysSettings(activity)
                ReportDownLoadHelper.reportDownLoadFailed(url, ResourcesUtils.getStringById(R.string.str_need_storeage_permission))

            }
        }
    }

    /**
     * On denial it calls listener.taskEnd directly with a freshly built task that is never
     * enqueued and EndCause.ERROR. Callers therefore see the refusal through the same callback as
     * a failed download.
     */
    private class DirectoryPermissionCallback(
        private val url: String,
        private val fileName: String,
        private val listener: DownloadListener2
    ) : (Boolean) -> Unit {
        override fun invoke(result: Boolean) {
            if (result) {
                DownloadUtils.doAsync {
                    getDownloadTaskForDirectoryDownloads(url, fileName).enqueue(listener)
                }
            } else {
                listener.taskEnd(
                    getDownloadTaskForDirectoryDownloads(url, fileName),
                    EndCause.ERROR,
                    Exception("denial storage permissions")
                )
            }

        }

    }
    /**
     * Same grant and denial handling as DirectoryPermissionCallback, but the task saves into the
     * caller's cachePath.
     */
    private class DirectoryCachePermissionCallback(
        private val url: String,
        private val fileName: String,
        private val cachePath: String,
        private val listener: DownloadListener2
    ) : (Boolean) -> Unit {
        override fun invoke(result: Boolean) {
            if (result) {
                DownloadUtils.doAsync {
                    getDownloadTaskForDirectoryDownloads(url, fileName,cachePath).enqueue(listener)
                }
            } else {
                listener.taskEnd(
                    getDownloadTaskForDirectoryDownloads(url, fileName,cachePath),
                    EndCause.ERROR,
                    Exception("denial storage permissions")
                )
            }

        }

    }
}
