/*
 * Places a file-type config at the path DirConfig gives for its id, version and type 2, either
 * copying the temp file as is or gunzipping it, then marks the result writable. process runs
 * decompress and then onConfigure, and returns the config file's absolute path whether or not the
 * file was written. As in the database task, isInitializing is set when a copy starts and reset in
 * onConfigure. When the flag is already set, an existing config file is kept and the temp file is
 * dropped. execute and enqueue go through a lazily built FileHandleCloudTaskLogic.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toGzip
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.stat.TaskStat

import java.io.File
import java.sql.SQLException
import java.util.concurrent.atomic.AtomicBoolean

/**
 *
 * Project: TangramConfig
 * Description: "处理文件型配置项的落地。将 temp 文件解压或直接写入配置文件，并设置可写权限"
 */
internal class FileHandleCloudTask(
    private val dirConfig: DirConfig,
    private val data: SourceDownRet,
    private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, String> {

    /**
     * Throws on first use when the SourceDownRet carries no updateConfig.
     */
    private val configItem by lazy {
        data.updateConfig!!
    }

    private var isInitializing = AtomicBoolean(false)
    private val logic: FileHandleCloudTaskLogic by lazy {
        FileHandleCloudTaskLogic(this)
    }

    override fun process(): String {
        val parseData = decompress(data)
        onConfigure(parseData)
        return parseData.absolutePath
    }

    private fun configName(): String {
        return dirConfig.filePath(configItem.configId, configItem.configVersion, 2)
    }

    /**
     * Decompress config file.
     */
    private fun decompress(ret: SourceDownRet): File {
        val path = configName()
        val configFile = File(path)
        if (ret.isDataValid()) {
            stat?.setStep(2)
            val isUnzipping = isInitializing.compareAndSet(false, true)
            // Writes when this call set the flag or when no config file exists yet; otherwise the
            // else branch keeps the current file.
            if (isUnzipping || !configFile.exists()) {
                try {
                    val content = configItem.content
                    // Non-empty content means the temp file holds the content unchanged; null or
                    // empty content means it holds gzip data that must be inflated.
                    if (!content.isNullOrEmpty()){//源文件存储，未使用gzip压缩
                        val sink = configFile.toSink().toBuffer()
                        val source = File(ret.tempConfigFile!!).toSource()
                        try {
                            sink.writeAll(source)
                            sink.flush()
                        } finally {
                            sink.close()
                            source.close()
                        }
                    }else{//源文件存储，使用gzip压缩
                        val sink = configFile.toSink().toBuffer()
                        val source = File(ret.tempConfigFile!!).toSource().toGzip()
                        try {
                            sink.writeAll(source)
                            sink.flush()
                        } finally {
                            sink.close()
                            source.close()
                        }
                    }

                    // The temp file is removed only after a successful write.
                    File(ret.tempConfigFile).delete()
                } catch (e: Exception) {
                    stat?.onException(e)
                    // A failed write deletes the partial config file, so process then returns the
                    // path of a missing file and onConfigure does nothing.
                    configFile.delete()
                }
            } else {
                val tempFile = File(ret.tempConfigFile)
                if (tempFile.exists()) {
                    tempFile.delete()
                }
            }
        }
        // Returned even when the data is invalid, in which case the file is left as it was.
        return configFile
    }

    /**
     * Config file configure.
     */
    private fun onConfigure(file: File) {
        if (file.exists()) {
            stat?.setStep(3)
            try {
                file.setWritable(true)
                // Reset before the readability check, so the flag clears whenever the file exists.
                isInitializing.set(false)
                // Step 4 with the path is recorded only for a readable file; no failure is
                // signalled to the caller.
                if (file.canRead()) {
                    stat?.setStep(4, configName())
                }
            } catch (e: SQLException) {
                stat?.onException(e)
            }
        }
    }

    override fun configId(): String {
        return configItem.configId
    }

    fun enqueue(callback: Callback<String>) {
        return logic.enqueue(callback)
    }

    fun execute(): String {
        return logic.execute()
    }
}
