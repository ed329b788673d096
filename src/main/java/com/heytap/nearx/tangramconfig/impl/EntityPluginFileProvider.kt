/*
 * Serves a plugin config's TapManifest from files on disk, as described by a ConfigTrace.
 * queryEntities first turns certain download step codes into placeholder manifests. Otherwise it
 * scans the config directory: it decodes the file named TapManifest and attaches to each listed
 * plugin the path of a matching file. An empty manifest is returned when nothing is found. Every
 * return path from queryEntities records a query statistic. A single file listener is kept;
 * observeFileChanged and onConfigChanged push the current directory to it.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.bean.PluginInfo
import com.heytap.nearx.tangramconfig.bean.TapManifest
import com.heytap.nearx.tangramconfig.bean.isExist
import com.heytap.nearx.tangramconfig.bean.isFailed
import com.heytap.nearx.tangramconfig.statistic.Statistics

import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class EntityPluginFileProvider(private val configTrace: ConfigTrace) : EntityProvider<TapManifest> {


    private val configId: String = configTrace.configId
    private var configFile: File = File(configTrace.configPath)
    /**
     * Only one listener is held, and registering another replaces it.
     */
    private var fileListener: ((configId: String?, file: File) -> Unit)? = null

    override fun hasInit(): Boolean {
        return configFile.exists()
    }

    fun observeFileChanged(fileListener: (configId: String?, file: File) -> Unit) {
        // Registering the same lambda again does not notify again; a new one is notified at once
        // only when the trace state already counts as existing or failed.
        if (this.fileListener != fileListener) {
            this.fileListener = fileListener
            if (isExist(this.configTrace.state) || isFailed(this.configTrace.state)) {
                notifyFileChanged()
            }
        }
    }

    /**
     * The path is re-read from the trace. The stored file and listener are updated only for this
     * configId and only when that path exists.
     */
    override fun onConfigChanged(configId: String, configVersion: Int, moduleName: String) {
        val configFile = File(configTrace.configPath)
        if (this@EntityPluginFileProvider.configTrace.configId == configId && configFile.exists()
        ) {
            this@EntityPluginFileProvider.configFile = configFile
            notifyFileChanged()
        }
    }

    @Throws(IOException::class)
    override fun queryEntities(queryParams: EntityQueryParams): List<TapManifest> {
        val dataList = CopyOnWriteArrayList<TapManifest>()
        val pluginMap = ConcurrentHashMap<String, String>()
        val pluginsList = CopyOnWriteArrayList<PluginInfo>()

        // A recognised download step code short-circuits the disk read and returns its placeholder
        // manifest.
        downloadExceptionHandle(dataList)
        if (!dataList.isEmpty()) {
            Statistics.recordQueryStatistic(
                configTrace,
                if (dataList.isNotEmpty()) "true" else "false"
            )
            return dataList
        }

        //解析本地文件，返回 TapManifest 对象
        if (configFile.exists() && configFile.isDirectory) {
            // listFiles returns null for an unreadable directory, which leaves dataList empty.
            configFile.listFiles()?.forEach {
                if ("TapManifest" == it.name) {
                    val protoBytes = it.readBytes()
                    if (it.canRead() && protoBytes.isNotEmpty()) {
                        // Empty or unreadable manifest files add nothing.
                        dataList.add(TapManifest.ADAPTER.decode(protoBytes))
                    }
                } else {
                    pluginMap[it.name] = it.absolutePath
                }
            }
            // A directory without a usable TapManifest yields one default manifest, recorded as
            // "true".
            if (dataList.isEmpty()) {
                Statistics.recordQueryStatistic(configTrace, "true")
                return listOf(TapManifest())
            }
            //整理插件信息
            dataList[0].pluginList.forEachIndexed { _, pluginInfo ->
                //插件路径
                val map = mutableMapOf<String, String>()
                // Matching is by substring, so plugin "foo" matches both "foo.apk" and
                // "foobar.apk". Only the first value in ConcurrentHashMap iteration order is kept,
                // and that order is not defined.
                pluginMap.forEach { (key, value) ->
                    if (key.contains(pluginInfo.pluginName!!)) {
                        map[key] = value
                    }
                }
                pluginsList.add(
                    pluginInfo.copy(
                        pluginInfo.pluginName,
                        pluginInfo.md5,
                        pluginInfo.size,
                        map.values.firstOrNull()
                    )
                )
            }
            //转换整理完成
            val tapManifest = dataList[0]
            // Only the first decoded manifest is rebuilt. It keeps its artifact fields and
            // extInfo, and its plugin list is replaced by the path-resolved copies.
            dataList[0] = tapManifest.copy(
                dataList[0].artifactId,
                dataList[0].artifactVersion,
                pluginsList,
                dataList[0].extInfo,
                true,
                0
            )
            //插码
            Statistics.recordQueryStatistic(
                configTrace,
                if (dataList.isNotEmpty()) "true" else "false"
            )
            return dataList
        }
        //本地文件不存在，返回空的 TapManifest
        val defaultList = listOf(TapManifest())
        Statistics.recordQueryStatistic(
            configTrace,
            if (!defaultList.isNullOrEmpty()) "true" else "false"
        )
        return listOf(TapManifest())
    }

    /**
     * Steps -8 and -1 keep the trace's configVersion. Step -3 stores -2 as the version, step -2
     * stores -3, and step -2 is the only one given 2 in the last field. Any other step adds
     * nothing.
     */
    private fun downloadExceptionHandle(dataList: MutableList<TapManifest>) {
        when (this.configTrace.currStep) {
            -8 -> {
                dataList.add(
                    TapManifest(configId, configTrace.configVersion, emptyList(), null, false, 1)
                )
            }
            -3 -> {
                dataList.add(
                    TapManifest(configId, -2, emptyList(), null, false, 1)
                )
            }
            -2 -> {
                dataList.add(
                    TapManifest(configId, -3, emptyList(), null, false, 2)
                )
            }
            -1 -> {
                dataList.add(
                    TapManifest(configId, configTrace.configVersion, emptyList(), null, false, 1)
                )
            }
        }
    }

    private fun notifyFileChanged() {
        // Sends the stored configId with the file last accepted by onConfigChanged, or the initial
        // path.
        this.fileListener?.invoke(this.configId, configFile)
    }
}
