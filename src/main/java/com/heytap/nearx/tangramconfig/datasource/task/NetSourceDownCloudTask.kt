/*
 * Downloads a signed config file from configItem.url, checks its header signature and writes the
 * config content to a temp file, reporting progress to stat. process chains downloadFile into
 * checkAndCopyFile and wraps the resulting success flag and path with a ConfigData built from
 * configItem. downloadFile sets step 0, checkAndCopyFile sets step 1, and a failed signature check
 * sets step -101. enqueue and execute hand this task to a lazily created
 * NetSourceDownCloudTaskLogic.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.baselib.utils.SecurityUtils
import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.stat.TaskStat
import java.io.Closeable
import java.io.File
import java.io.IOException

/**
 * Description 从网络下载配置项
 * 下载文件为我们定义的内容格式，从配置服务器下载回来的文件直接解析。
 */
class NetSourceDownCloudTask(
    private val dirConfig: DirConfig,
    private val client: ICloudHttpClient,
    private val stat: TaskStat? = null,
    private val configItem: UpdateConfigItem,
    private val publicKey: String = "",
    private val retryTimeOut: Int = 30000
) : ICloudStepTask<UpdateConfigItem, SourceDownRet> {
    /**
     * Created on the first enqueue or execute call and given this task.
     */
    private val logic by lazy { NetSourceDownCloudTaskLogic(this) }

    override fun process(): SourceDownRet {
        // ConfigData is built even when the download failed; the !! calls throw
        // NullPointerException if config_code, type, version or config_version is null, and a null
        // content becomes an empty string.
        return checkAndCopyFile(downloadFile()).run {
            SourceDownRet(
              this.first,
              this.second,
              ConfigData(
                configItem.config_code!!,
                configItem.type!!,
                configItem.version!!,
                configItem.config_version!!,
                configItem.content?.toString() ?: ""
              )
            )

        }
    }

    private fun checkAndCopyFile(path: String?): Pair<Boolean, String?> {
        // Holds the input buffer so the finally block closes it when a read throws before the
        // explicit close.
        var opened: Closeable? = null
        try {
            // A null path means downloadFile failed, so no step is recorded here.
            path ?: return Pair(false, null)
            stat?.setStep(1)
            val input = File(path).toSource().toBuffer().also { opened = it }
            // Header: two shorts, total length, signed block, config version and type byte,
            // followed by the signature and the config content.
            input.readShort()
            input.readShort()
            val totalLength = input.readInt()
            val configCodeLength = input.readShort()
            // The config code bytes are skipped; the id used for the output path comes from
            // configItem instead.
            input.readByteArray(configCodeLength.toLong())
            val configVersion = input.readInt()
            input.readByte()
            // Removes the 2-byte configCodeLength field, the configCodeLength block and the 4-byte
            // version plus 1-byte type. For example, totalLength 100 and configCodeLength 20 give
            // 73 bytes.
            val signature = input.readByteArray(
                (totalLength - CONFIG_CODE_LEN_BYTES - configCodeLength -
                        (CONFIG_CODE_VERSION_BYTES + CONFIG_TYPE_BYTES)).toLong()
            )
            // Everything after the signature is the config content.
            val buffer = input.readByteArray()
            input.close()
            // Only when this call returns true for the content, signature and publicKey is the
            // content written out.
            val success = SecurityUtils.ECDSA.b.a(buffer, signature, publicKey)
            if (!success) {
                stat?.setStep(-101)
                stat?.onException(IllegalArgumentException("配置项文件头部签名校验失败....请检查下载配置项文件是否正常"))
                return Pair(false, null)
            }
            // The file name uses the version read from the header, not configItem.version.
            val tempFilePath = dirConfig.filePath(configId(), configVersion, suffix = "temp_config")
            val output = File(tempFilePath).toSink().toBuffer()
            output.write(buffer)
            output.flush()
            output.close()
            // The downloaded file is deleted only after the copy succeeds; on any failure it stays
            // on disk.
            File(path).delete()
            return Pair(true, tempFilePath)
        } catch (e: Exception) {
            stat?.onException(e)
            return Pair(false, null)
        } finally {
            opened?.close()
        }
    }


    /**
     * Returns the saved file path, or null when the url is null, the response is not successful or
     * an exception is reported.
     */
    private fun downloadFile(): String? {
        try {
            val url = configItem.url ?: return null
            stat?.setStep(0)
            // The second timeout is capped at 30000, so a retryTimeOut of 45000 becomes 30000
            // while 20000 is kept.
            val request = IRequest.Builder()
              .url(url)
              .setTimeOut(
                10000,
                if (retryTimeOut > 30000) 30000 else retryTimeOut,
                -1
              )
              .build()
            val resp = client.sendRequest(request)
            if (resp.isSuccess()) {
                // A null config_code or version throws here, and the exception is caught and
                // reported.
                val filePath =
                    dirConfig.filePath(
                        configItem.config_code!!,
                        configItem.version!!,
                        suffix = "temp_file"
                    )
                val output = File(filePath).toSink().toBuffer()
                // A null body still leaves an empty file whose path is returned, and
                // checkAndCopyFile then fails on the first header read.
                resp.body()?.let { output.write(it) }
                output.flush()
                output.close()
                return filePath
            }
            // A non-successful response returns null without reporting anything to stat.
            return null
        } catch (e: Exception) {
            stat?.onException(e)
        }
        return null
    }

    override fun configId(): String {
        return "${configItem.config_code}"
    }

    companion object {
        /**
         * Byte widths of header fields used to derive the signature length.
         */
        const val CONFIG_TYPE_BYTES = 1
        const val CONFIG_CODE_VERSION_BYTES = 4
        const val CONFIG_CODE_LEN_BYTES = 2
    }

    fun enqueue(callback: Callback<SourceDownRet>) = logic.enqueue(callback)

    @Throws(IOException::class)
    fun execute() = logic.execute()
}
