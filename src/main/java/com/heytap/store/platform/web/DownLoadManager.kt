/*
 * Saves files for the web layer in two ways: Base64 blob data is decoded and written into the
 * public Downloads directory, and URLs are handed to DownloadUtils with an okdownload listener.
 * Both paths name the file through buildFileName and mimeToExtension, and both report to an
 * optional DownloadFileListener. The blob path checks that the resolved file stays inside
 * Downloads before any bytes are written.
 */
package com.heytap.store.platform.web

import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import com.heytap.store.base.core.util.DownloadUtils
import com.ixlalor.membership.sdk.doAsync
import com.heytap.store.platform.listener.DownloadFileListener
import com.heytap.store.platform.tools.LogUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONObject

internal object DownLoadManager {
    /**
     * Moves the whole conversion off the caller through doAsync; convertToFileAndProcess then
     * queues the write through a second doAsync.
     */
    fun saveBase64FromBlobData(base64Data: String, fileName: String, listener: DownloadFileListener?) {
        doAsync {
            convertToFileAndProcess(base64Data, fileName, listener)
        }
    }

    /**
     * 保存 Base64 编码的 blob 数据到本地文件
     *
     * @param base64 元素的blob 数据  Base64 编码的数据
     * @param name 文件名
     *
     * base64格式例如：data:application/pdf;base64,xxxxxx
     */
    fun convertToFileAndProcess(base64: String, name: String, listener: DownloadFileListener?) {
        // The text before the first comma, such as "data:application/pdf;base64", is taken as the
        // MIME header; input with no comma is matched whole.
        val prefix = base64.split(",")[0]
        val extension = mimeToExtension(prefix)

        // A name containing a dot is kept as given and the extension is dropped; an empty name
        // becomes the current millisecond count plus the extension, such as "<millis>.pdf".
        val filename: String = buildFileName(extension,name)

        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val saveFile = File(
            downloadDir.absolutePath,
            "/" + filename
        )
        // A name with no dot builds to "", so saveFile resolves to the Downloads directory itself
        // and fails this check, as do names that climb out through "..". Failure is reported
        // before any background work starts.
        if (!isInsideDirectory(downloadDir, saveFile)) {
            LogUtils.log("invalid file name: $filename")
            listener?.fail(JSONObject(), "invalid file name")
            return
        }
        doAsync(task = {
            saveBase64ToFile(base64, saveFile, listener)
        })

    }

    /**
     * Canonical paths resolve ".." and symbolic links. The appended separator stops the directory
     * itself, or a sibling whose name starts with it, from matching. An IOException counts as
     * outside.
     */
    private fun isInsideDirectory(dir: File, file: File): Boolean {
        return try {
            file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    private fun saveBase64ToFile(base64: String, file: File, listener: DownloadFileListener?) {

        var fos: FileOutputStream? = null
        try {
            // Only the segment between the first and second comma is decoded; input without a
            // comma is treated as bare Base64.
            val data = if (base64.contains(",")) {
                base64.split(",")[1]
            } else {
                base64
            }

            // Malformed Base64 throws IllegalArgumentException, which the catch turns into a fail
            // callback. append=false below replaces any existing file of that name.
            val decodedData = Base64.decode(data, Base64.DEFAULT)

            fos = FileOutputStream(file, false)

            fos.write(decodedData)
            fos.flush()
            listener?.success(file.absolutePath)

        } catch (e: java.lang.Exception) {
            LogUtils.log(e.message?:"")
            listener?.fail(JSONObject(),e.message?:"")
        } finally {
            // If the stream was never opened, fos is still null and nothing is closed.
            fos?.close()
        }

    }

    /**
     * mimeType转化指定类型
     */
    private fun mimeToExtension(mimeType: String): String {
        if (TextUtils.isEmpty(mimeType)) return ""
        // Substring checks run in order and the first hit wins, so "gzip" must come before "zip",
        // which "application/gzip" also contains. No match gives "".
        return when {
            mimeType.contains("audio/mpeg") -> ".mp3"
            mimeType.contains("pdf") -> ".pdf"
            mimeType.contains("gif") -> ".gif"
            mimeType.contains("png") -> ".png"
            mimeType.contains("jpeg") -> ".jpg"
            mimeType.contains("word") -> ".doc"
            mimeType.contains("excel") -> ".xls"
            mimeType.contains("powerpoint") -> ".ppt"
            mimeType.contains("gzip") -> ".gz"
            mimeType.contains("zip") -> ".zip"
            mimeType.contains("bin") -> ".bin"
            mimeType.contains("rar") -> ".rar"
            mimeType.contains("x-7z-compressed") -> ".7z"
            mimeType.contains("txt") -> ".txt"
            mimeType.contains("dxf") -> ".dxf"
            mimeType.contains("webp") -> ".webp"
            mimeType.contains("bmp") -> ".bmp"
            mimeType.contains("mp4") -> ".mp4"
            mimeType.contains("csv") -> ".csv"
            else -> ""
        }

    }

    private fun buildFileName(extension: String,fileName: String): String {
        return when {
            TextUtils.isEmpty(fileName) -> System.currentTimeMillis().toString() + extension
            fileName.contains(".") -> fileName
            else -> ""//合法性校验
        }
    }

    fun downLoadFile(url: String, fileName: String,listener: DownloadFileListener?) {
        // The extension is guessed from substrings of the URL itself; with an empty fileName, a
        // URL ending in "a.pdf" yields a timestamp name plus ".pdf".
        val fileNameWithExt = buildFileName(mimeToExtension(url), fileName)
        DownloadUtils.downloadFile(
            url, fileNameWithExt,
            object : DownloadListener2() {
                override fun taskStart(task: DownloadTask) {
                    LogUtils.log("下载开始")
                    listener?.startDownLoad()
                }

                override fun connectTrialEnd(
                    task: DownloadTask,
                    responseCode: Int,
                    responseHeaderFields: MutableMap<String, MutableList<String>>
                ) {
                    LogUtils.log("连接试用结束$responseCode")

                }

                override fun connectEnd(
                    task: DownloadTask,
                    blockIndex: Int, responseCode: Int,
                    responseHeaderFields: MutableMap<String, MutableList<String>>
                ) {
                    LogUtils.log("连接结束$responseCode")
                }

                override fun fetchProgress(
                    task: DownloadTask,
                    blockIndex: Int,
                    increaseBytes: Long
                ) {
                    LogUtils.log("increaseBytes=$increaseBytes  ||  blockIndex=$blockIndex")
                    // Forwards per-block byte increments, not running totals.
                    listener?.fetchProgress(blockIndex, increaseBytes)
                }

                override fun taskEnd(
                    task: DownloadTask,
                    cause: EndCause,
                    exception: Exception?
                ) {
                    // Only COMPLETED counts as success, with the task's file path or "" when it
                    // has none; any other cause reports fail with the exception message or "".
                    if (cause === EndCause.COMPLETED) {
                        LogUtils.log("下载完成")
                        listener?.success(task.file?.absolutePath?:"")
                    } else {
                        LogUtils.log("download error:" + exception?.message)
                        listener?.fail(JSONObject(),exception?.message?:"")
                    }
                }
            }
        )
    }
}
