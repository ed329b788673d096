/*
 * Turns a config item's inline content into a zipped temp file and returns a SourceDownRet that
 * carries that temp path and a ConfigData built from the item. process writes the raw bytes to a
 * temp_un_file path, zips them into a temp_file path, removes the unzipped copy and wraps the
 * result. execute hands the work to a lazily created ContentHandleCloudTaskLogic that receives
 * this task. A separate private routine reads a signed header from a downloaded file, checks an
 * ECDSA signature against publicKey and, if it passes, copies the payload to a temp_config path.
 * Progress steps and exceptions go to the optional TaskStat.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import android.util.Log

import com.heytap.baselib.utils.SecurityUtils
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.ZipUtility

import java.io.Closeable
import java.io.File

import okio.ByteString

/**
 *
 * Project: TangramConfig
 * Description: "处理小配置项的内容解析任务。将内容写入文件并压缩，生成 SourceDownRet"
 */
internal class ContentHandleCloudTask(
    private val dirConfig: DirConfig, private val stat: TaskStat? = null,
    private val configItem: UpdateConfigItem,
    private val publicKey: String = ""
) : ICloudStepTask<UpdateConfigItem, SourceDownRet> {

    /**
     * Built on first access, which happens through execute, with this task as its argument.
     */
    private val logic: ContentHandleCloudTaskLogic by lazy {
        ContentHandleCloudTaskLogic(this)
    }

    override fun process(): SourceDownRet {
        val content = configItem.content
        val writeToFile = writeToFile(content)
        val isDownloadComplete  = writeToFile.first
        val tempConfigFile       = writeToFile.second
        // The !! on config_code, type, version and config_version throws NullPointerException if
        // any of them is missing, so the item must carry all four; a null content becomes an empty
        // string.
        val updateConfig        = ConfigData(
            configItem.config_code!!,
            configItem.type!!,
            configItem.version!!,
            configItem.config_version!!,
            configItem.content?.toString() ?: ""
        )
        return SourceDownRet(isDownloadComplete, tempConfigFile, updateConfig)
    }

    /**
     * 校验签名并进行写入temp文件
     *
     */
    private fun checkAndCopyFile(path: String?): Pair<Boolean, String?> {
        // Holds the read buffer so the finally block can close it even when parsing throws partway
        // through the header.
        var opened: Closeable? = null
        try {
            val pair = if (path != null) {
                Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : " + "1")

                stat?.setStep(1)
                val source = File(path).toSource().toBuffer().also { opened = it }
                Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : " + "000")
                // Header fields are read in this order: short type, short, int total length, short
                // bID length, the bID bytes, int config version, one byte, the signature, then the
                // payload up to the end of the file.
                source.readShort() // type
                source.readShort()
                val totalLen = source.readInt()// 总长度
                val configCodeLength = source.readShort()// bID 长度
                source.readByteArray(configCodeLength.toLong()) // bID
                val configVersion = source.readInt()
                source.readByte()
                // The signature length is totalLen - 2 - configCodeLength - 5. For example,
                // totalLen 40 with a 3-byte bID gives a 30-byte signature. A length past the
                // remaining bytes throws, and the catch turns that into (false, null).
                val sign = source.readByteArray(
                    (totalLen - NetSourceDownCloudTask.CONFIG_CODE_LEN_BYTES - configCodeLength -
                            (NetSourceDownCloudTask.CONFIG_CODE_VERSION_BYTES + NetSourceDownCloudTask.CONFIG_TYPE_BYTES)).toLong()
                )
                // Everything after the signature is the payload; the same bytes are verified and
                // then copied.
                val content = source.readByteArray()
                source.close()
                Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : " + "111")

                //校验头部
                if (!SecurityUtils.ECDSA.verify(content, sign, publicKey)) {
                    stat?.setStep(-101)
                    stat?.onException(IllegalArgumentException("配置项文件头部签名校验失败....请检查下载配置项文件是否正常"))
                    return Pair(false, null)
                } else {
                    Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : " + "222")

                    // The temp_config name uses configId and the version read from the header, not
                    // configItem.version.
                    val configFileName =
                        dirConfig.filePath(configId(), configVersion, 0, "temp_config")
                    Log.e("CloudConfig", "checkAndCopyFile configFileName : ${configFileName}")

                    val configFileOutputStream = File(configFileName).toSink().toBuffer()
                    configFileOutputStream.write(content)
                    configFileOutputStream.flush()
                    configFileOutputStream.close()
                    // The downloaded source file is removed only after the payload has been
                    // written and the sink closed.
                    File(path).delete()
                    Log.e(
                        "CloudConfig",
                        "checkAndCopyFile 111 configFileName : ${configFileName}"
                    )

                    return Pair(true, configFileName)
                }


            } else {
                Pair(false, null)
            }
            // Reached only when path is null, because both outcomes for a non-null path return
            // directly.
            return pair
        } catch (e: java.lang.Exception) {
            Log.e("CloudConfig", "checkAndCopyFile Exception : " + e.message)

            stat?.onException(e)
        } finally {
            opened?.close()
        }
        return Pair(false, null)
    }

    override fun configId(): String {
        return "${configItem.config_code}"
    }

    fun execute(): SourceDownRet {
        return logic.execute()
    }

    /**
     * The use block closes the sink even if the write throws.
     */
    fun writeByteStringToFile(byteString: ByteString, filePath: String) {
        val buffer = File(filePath).toSink().toBuffer()
        buffer.use { it.write(byteString) }
    }
    /**
     * Both temp paths come from config_code and version, so two items with the same code and
     * version share the same files.
     */
    internal fun writeToFile(content: ByteString): Pair<Boolean, String> {

        //创建解压的路径
        val unzipPath =
            dirConfig.filePath(configItem.config_code!!, configItem.version!!, 0, "temp_un_file")
        val configFileName =
            dirConfig.filePath(configItem.config_code!!, configItem.version!!, 0, "temp_file")
        Log.e("CloudConfig", "writeToFile configFileName : ${configFileName}")
        Log.e("CloudConfig", "writeToFile content : ${content}")
        Log.e("CloudConfig", "writeToFile content.toByteArray() : ${content.toByteArray()}")
        val unCompressFile = File(unzipPath)
        // The raw bytes are written and the sink closed before zipping, so ZipUtility reads a
        // complete file.
        val configFileOutputStream = unCompressFile.toSink().toBuffer()
        configFileOutputStream.use { it.write(content) }
        val localConfigFile=File(configFileName)
        ZipUtility.zipFile(unCompressFile, configFileName)
        // After this, only the zipped temp_file remains on disk.
        if (unCompressFile.exists()) {
            unCompressFile.delete()
        }
        if (localConfigFile.exists()) {
            Log.e("CloudConfig", "checkAndCopyFile " + localConfigFile.exists())

        }
        // Returns true unconditionally; a failure while writing or zipping propagates to the
        // caller as an exception.
        return Pair(true, configFileName)
    }
}
