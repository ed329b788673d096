/*
 * Reads a local config package from an input stream, parses its binary header, verifies the
 * content's ECDSA signature and writes the content to a temporary config file. process() returns a
 * SourceDownRet built from the resulting ConfigTrace, or a failed result when nothing was
 * produced. The config id parsed from the header is kept in mConfigId, so configId() only holds a
 * real value after parsing. enqueue and execute hand the work to LocalSourceCloudTaskLogic.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.baselib.utils.SecurityUtils
import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig

import java.io.File
import java.io.InputStream

import kotlin.text.Charsets

class LocalSourceCloudTask(
    private val dirConfig: DirConfig, private val inputStream: InputStream,
    private val publicKey: String = ""
    , private val newTrace: (String) -> ConfigTrace
) : ICloudStepTask<InputStream, SourceDownRet> {

    /**
     * Created on first use with this task, so both entry points below share one logic object.
     */
    private val logic by lazy { LocalSourceCloudTaskLogic(this) }

    override fun process(): SourceDownRet {
        val tempConfigDataWithUri = checkAndCopyStream(inputStream)

        return if (tempConfigDataWithUri != null) {
            SourceDownRet(
                true, tempConfigDataWithUri.configPath,
                ConfigData(
                    tempConfigDataWithUri.configId,
                    tempConfigDataWithUri.configType,
                    tempConfigDataWithUri.configVersion,
                    0,//localConfig 无 unitConfig
                    null
                )
            )
        } else
            SourceDownRet(false, "", null)

    }


    /**
     * A null stream yields null, and any exception during parsing or writing also yields null; a
     * non-null stream is closed in every case.
     */
    private fun checkAndCopyStream(stream: InputStream?): ConfigTrace? =
        stream?.run {
            try {
                copyConfig(this)
            } catch (e: Exception) {
                null
            } finally {
                this.close()
            }
        }

    private fun copyConfig(stream: InputStream): ConfigTrace? {
        val source = stream.toSource().toBuffer()
        // The first two shorts of the header are read and discarded; the int after them is the
        // total length that sizes the signature.
        source.readShort()
        source.readShort()
        val totalLength = source.readInt()
        val configCodeLength = source.readShort()
        val configCodeBytes = source.readByteArray(configCodeLength.toLong())
        val version = source.readInt()
        val configType = source.readByte()
        // Signature size is totalLength minus the code-length field, the code bytes, and the
        // version and type fields, so every byte left after it is content.
        val signature = source.readByteArray(
            (totalLength - NetSourceDownCloudTask.CONFIG_CODE_LEN_BYTES - configCodeLength -
                    (NetSourceDownCloudTask.CONFIG_CODE_VERSION_BYTES + NetSourceDownCloudTask.CONFIG_TYPE_BYTES)).toLong()
        )
        val contentArray = source.readByteArray()
        source.close()

        // Must be set before the dirConfig lookups below, because they all key on configId().
        mConfigId = String(configCodeBytes, Charsets.UTF_8)


        //如果已经处理过这个本地包，不再进行处理了
        if (dirConfig.isAssetsHandled(configId(), version)) return null

        //如果本地已存在更新版本，则不做处理
        val oldVersion = dirConfig.configVersion(configId())
        val oldPath = dirConfig.filePath(configId(), oldVersion, configType)
        // If an equal or newer version is already on disk, a trace for that file is returned
        // without checking the signature or marking this package handled.
        if (oldVersion >= version && File(oldPath).exists()) {
            return newTrace(configId()).also {
                it.configType = configType
                it.configVersion = oldVersion
                it.configPath = oldPath
            }
        }

        //check签名
        val verified = SecurityUtils.ECDSA.b.a(contentArray, signature, publicKey)
        // A failed signature check returns null before anything is written.
        if (!verified) {
            return null
        }

        val path = dirConfig.filePath(configId(), version, configName = "temp_config")
        val file = File(path)

        val out = file.toSink().toBuffer()
        out.write(contentArray)
        out.flush()
        out.close() //IO close

        return newTrace(configId()).also {
            it.configType = configType
            it.configVersion = version
            it.configPath = path
            // The package is marked handled only after the file is written, so a later run stops
            // at the isAssetsHandled check.
            it.dirConfig.markAssetsHandled(it.configId, version)
        }
    }


    /**
     * Stays empty until copyConfig parses a header.
     */
    private var mConfigId: String = ""
    override fun configId(): String {
        return mConfigId
    }

    fun enqueue(callback: Callback<SourceDownRet>) = logic.enqueue(callback)

    fun execute(): SourceDownRet = logic.execute()
}
