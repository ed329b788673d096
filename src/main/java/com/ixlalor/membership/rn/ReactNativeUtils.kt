/*
 * Fetches, verifies and caches React Native bundles per component name. getReactNativeFile first
 * reuses a previously extracted bundle when a "<name>_completed" preference says extraction
 * finished. Otherwise it clears that flag, downloads "<name>.zip" into the cache directory, and
 * checks that the archive's MD5 matches the name's suffix. It then unzips the archive in place and
 * sets the flag only if index.android.bundle appeared. The result, or null, is handed to a
 * callback whose thread depends on the path taken.
 */
package com.ixlalor.membership.rn

import android.content.Context
import com.google.android.gms.common.util.IOUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import com.ixlalor.membership.data.storge.pref.PrefUtils
import com.ixlalor.membership.sdk.obus.OBusReportUtil
import com.ixlalor.membership.sdk.utils.ThreadUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object ReactNativeUtils {

    /**
     * Reads the stream to its end in 8 KB chunks. It returns the digest as 32 lowercase hex
     * characters, or null if hashing or reading throws.
     */
    private fun calculateMD5(inputStream: InputStream): String? {
        val buffer = ByteArray(8192)
        return try {
            val md = MessageDigest.getInstance("MD5")
            var bytesRead: Int
            while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                md.update(buffer, 0, bytesRead)
            }
            val bytes = md.digest()
            val bi = BigInteger(1, bytes);
            // BigInteger drops leading zeros, so padding restores them: a digest starting with
            // byte 0x0A prints 31 hex digits, and "%32s" plus the replace yields a leading "0".
            val s = String.format("%32s", bi.toString(16))
            s.replace(' ', '0')
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null or empty url reports null at once without touching the network.
     */
    private fun downloadFile(
        url: String?, fileName: String, path: String,
        function: (File?) -> Unit
    ) {
        if (url.isNullOrEmpty()) {
            function.invoke(null)
            return
        }
        // With automatic UI-thread callbacks, taskEnd and the callback it calls run on the main
        // thread, even though enqueue is posted from a background thread.
        val task = DownloadTask.Builder(url, path, fileName).setAutoCallbackToUIThread(true).build()
        ThreadUtils.postOnBackgroundThread{
            task.enqueue(object : DownloadListener2() {
                override fun taskStart(task: DownloadTask) {
                }

                // Success requires both a COMPLETED cause and a regular file on disk. Any other
                // outcome passes null and reports the failure with the exception message, or the
                // cause name when there is none.
                override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
                    if (cause == EndCause.COMPLETED) {
                        val file = task.file
                        if (file != null && file.isFile) {
                            function.invoke(task.file)
                            OBusReportUtil.reportDownLoadSuccess(url)
                        } else {
                            function.invoke(null)
                            OBusReportUtil.reportDownLoadFailed(task.url, realCause?.message ?: cause.toString())
                        }
                    } else {
                        function.invoke(null)
                        OBusReportUtil.reportDownLoadFailed(task.url, realCause?.message ?: cause.toString())
                    }
                }
            })
        }
    }

    /**
     * Extracts every entry under outputDirectory, creating the directory if needed. Failures are
     * printed and swallowed, so callers must check for the expected output file afterwards.
     */
    private fun unzip(zip: String, outputDirectory: String) {
        val outDir = File(outputDirectory)
        if (!outDir.exists()) {
            outDir.mkdirs()
        }
        var inputStream: FileInputStream? = null
        var zipInputStream: ZipInputStream? = null
        val bufferSize = 1024
        val buffer = ByteArray(bufferSize)
        try {
            inputStream = FileInputStream(zip)
            zipInputStream = ZipInputStream(inputStream)
            var entry: ZipEntry? = null
            while (zipInputStream.nextEntry.also { entry = it } != null) {
                val fileName = entry?.name ?: ""
                // Entries belonging to macOS resource-fork folders are skipped.
                if (fileName.contains("__MACOSX")) {
                    continue
                }
                // Entries whose path contains "../" are skipped, so no file is written outside the
                // target directory through a parent segment.
                if (fileName.contains("../")) {
                    continue
                }
                val entryFile = File(outputDirectory + File.separator + fileName)
                if (entry?.isDirectory == true) {
                    entryFile.mkdirs()
                } else {
                    FileOutputStream(entryFile).use { fos ->
                    var bytesRead = 0
                    while (zipInputStream.read(buffer).also { bytesRead = it } > 0) {
                        fos.write(buffer, 0, bytesRead)
                    }
                    }
                }
                // Closes each entry before the next one is read.
                zipInputStream.closeEntry()
            }
            zipInputStream.closeEntry()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            IOUtils.closeQuietly(zipInputStream)
            IOUtils.closeQuietly(inputStream)
        }
    }

    /**
     * Null or empty names immediately yield null.
     */
    fun getReactNativeFile(context: Context, componentName: String?, callback: (File?) -> Unit) {

        if (componentName.isNullOrEmpty()) {
            callback.invoke(null)
            return
        }

        val url = "https://app.bundles.example/app/" + componentName + ".zip"
        // The zip is downloaded into the same directory it is extracted into, and the name is part
        // of both the path and the preference key.
        val unZipPath = context.cacheDir.absolutePath + "/rn/" + componentName
        val bundleFile = File("$unZipPath/index.android.bundle")
        val preference = componentName + "_completed"
        val isCompleted = PrefUtils.getBoolean(context, preference, false)
        // The cached bundle is reused only if it exists and the completion flag was set after a
        // successful extraction.
        if (bundleFile.isFile && isCompleted) {
            callback.invoke(bundleFile)
            return
        }
        // The flag is cleared before downloading, so a bundle left half-extracted by an
        // interrupted run is never taken as complete.
        PrefUtils.commitBoolean(context,preference, false)
        downloadFile(url, "$componentName.zip", unZipPath) { file ->
            if (file != null && file.isFile) {
                // Hashing and unzipping are moved off the main thread, which means the callbacks
                // below run on a background thread.
                ThreadUtils.postOnBackgroundThread {
                    var inputStream: FileInputStream? = null
                    try {
                        inputStream = FileInputStream(file)
                        val md5 = calculateMD5(inputStream)
                        // the component name ends with "_" plus the MD5 of its archive
                        if (md5.isNullOrEmpty() || !componentName.endsWith("_$md5")) {
                            // For a name such as "home_" followed by 32 hex digits, the archive's
                            // digest must equal those digits. Otherwise the zip is deleted and
                            // null is returned.
                            file.delete()
                            callback.invoke(null)
                            return@postOnBackgroundThread
                        }
                        val path = file.absolutePath
                        unzip(path, unZipPath)
                        // The completion flag is set only when extraction actually produced the
                        // bundle file.
                        if (bundleFile.isFile) {
                            PrefUtils.commitBoolean(context, preference, true)
                            callback.invoke(bundleFile)
                        } else {
                            callback.invoke(null)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return@postOnBackgroundThread
                    } finally {
                        IOUtils.closeQuietly(inputStream)
                    }
                }
            } else {
                callback.invoke(null)
            }
        }
    }
}
