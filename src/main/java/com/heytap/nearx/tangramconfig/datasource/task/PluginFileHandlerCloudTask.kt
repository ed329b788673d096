/*
 * Turns a downloaded config into an unpacked plugin directory and a checked TapManifest. process
 * gunzips the temp config file, unzips it into a per-config directory, decodes the TapManifest
 * file there and checks every other file's MD5 against the manifest's plugin list. Any failed
 * check yields an empty TapManifest. The isInitializing flag is set by decompress and cleared by
 * onConfigure, which runs only when the manifest lists plugins. Steps 2, 3, 4 and -6 are recorded
 * on stat.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.api.IFilePath
import com.heytap.nearx.tangramconfig.bean.TapManifest
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toGzip
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.md5
import com.heytap.nearx.tangramconfig.util.unzip
import java.io.File
import java.io.IOException
import java.sql.SQLException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 插件文件处理，解压，校验
 */
class PluginFileHandlerCloudTask(
    private val dirConfig: IFilePath,
    private val data: SourceDownRet,
    private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, TapManifest> {
    private val logic by lazy {PluginFileHandlerCloudTaskLogic(this)}
    /**
     * Set to true by the first decompress; while it stays true and the gunzip target exists, later
     * calls skip unpacking.
     */
    private var isInitializing = AtomicBoolean(false)

    /**
     * Throws NullPointerException on first access if updateConfig is null.
     */
    private val configItem by lazy { data.updateConfig!! }

    override fun configId(): String {
        return configItem.configId
    }

    @Throws(IOException::class)
    override fun process(): TapManifest {
        val configFile = decompress(data)
        val manifest = convertTapManifest(configFile)
        if (manifest.pluginList.isNotEmpty()) {
            onConfigure(configFile)
        }
        return manifest
    }

    /**
     * 临时gzip解压之后存放的文件
     */
    private fun configName(): String {
        // Uses the config id plus _plugin_temp with argument 2, while the unzip directory uses
        // argument 3.
        return dirConfig.filePath(configItem.configId + "_plugin_temp", configItem.configVersion, 2)
    }

    fun enqueue(callback: Callback<TapManifest>) = logic.enqueue(callback)

    @Throws(IOException::class)
    fun execute() = logic.execute()

    /**
     * 解析文件
     */
    private fun convertTapManifest(file: File): TapManifest {
        val pluginMD5 = CopyOnWriteArrayList<String>()
        // Also hit when decompress returns the gunzip target file rather than a directory.
        if (!file.exists() || !file.isDirectory) {
            return TapManifest()
        }
        // Only a file named exactly TapManifest is used; an absent, unreadable or empty one gives
        // an empty manifest, while a decode error propagates out of process.
        val manifest = file.listFiles { it -> it.name == "TapManifest" }?.firstOrNull()?.let {
            if (it.canRead()) {
                val bytes = it.readBytes()
                if (bytes.isNotEmpty()) {
                    return@let TapManifest.ADAPTER.decode(bytes)
                }
            }
            null
        } ?: TapManifest()

        if (manifest.pluginList.isNullOrEmpty()) return TapManifest()
        manifest.pluginList.forEach {
            // A single plugin without an MD5 rejects the whole manifest.
            if (it.md5.isNullOrEmpty()) {
                stat?.onException(RuntimeException("TapManifest中${it.pluginName}插件文件MD5值为空...请检查TapManifest文件!"))
                return TapManifest()
            } else {
                pluginMD5.add(it.md5!!)
            }
        }
        // Each remaining file's MD5 only has to appear somewhere in the list, so a listed plugin
        // with no matching file still passes.
        file.listFiles()?.filter { it.name != "TapManifest" }
            ?.forEachIndexed { _, f ->
                val fileMD5 = f.md5()
                if (!pluginMD5.contains(fileMD5)) {
                    stat?.setStep(-6)
                    stat?.onException(
                        RuntimeException(
                            "${f.name}文件MD5值校验失败，${f.name} " +
                                    "MD5：$fileMD5 PluginInfo MD5：$pluginMD5 ...请检查插件文件！"
                        )
                    )
                    return TapManifest()
                }
            }
        return manifest
    }

    /**
     * Returns the unzip directory in most cases, or the gunzip target when an earlier call is
     * still marked as initializing.
     */
    private fun decompress(ret: SourceDownRet): File {
        val configFile = File(configName())
        val unzipDir = File(unzipDirPath()).also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        //检测文件是否有效，无效返回目录

        if (!ret.isDataValid) {
            // Invalid data skips unpacking and returns the directory with whatever it already
            // holds.
            return unzipDir
        }
        stat?.setStep(2)
        // When the flag was already set and the target exists, the new temp file is deleted and
        // the existing target is returned.
        if (!isInitializing.compareAndSet(false, true) && configFile.exists()) {
            File(ret.tempConfigFile!!).apply {
                if (exists()) delete()
            }
            return configFile
        }
        try {
            // The nested finally blocks close the source and then the sink even if writeAll
            // throws.
            val sink = configFile.toSink().toBuffer()
            try {
                val source = File(ret.tempConfigFile!!).toSource().toGzip()
                try {
                    sink.writeAll(source)
                    sink.flush()
                } finally {
                    source.close()
                }
            } finally {
                sink.close()
            }
            File(ret.tempConfigFile!!).delete()
            // If unzip fails, the gunzipped file is left in place; it is deleted only after
            // success.
            if (!unzip(configFile, unzipDir, stat)) {
                return unzipDir
            }
            configFile.delete()
        } catch (e: Exception) {
            // Exceptions are reported, and the directory is still returned and checked by
            // convertTapManifest.
            stat?.onException(e)
        }
        return unzipDir
    }

    /**
     * Clears isInitializing so the next decompress unpacks again, and records the directory's
     * absolute path with step 4 when it is readable.
     */
    private fun onConfigure(file: File) {
        if (!file.exists()) {
            return
        }
        stat?.setStep(3)
        try {
            file.setWritable(true)
            isInitializing.set(false)
            if (file.canRead()) {
                stat?.setStep(4, file.absolutePath)
            }
        } catch (e: SQLException) {
            stat?.onException(e)
        }
    }

    /**
     * 插件解压目录
     */
    private fun unzipDirPath(): String {
        return dirConfig.filePath(
            configItem.configId,
            configItem.configVersion,
            3
        )
    }
}
