/*
 * Keeps a per-config-id cache of `File`s that is filled by file-change callbacks from providers
 * passed to `watch`, and serves lookups, a snapshot list and one `Observable` per id from that
 * cache. A lookup miss asks the controller to preload the config but still returns null for that
 * call. `observeFile` creates each id's observable lazily; subscribing delivers the currently
 * cached file if there is one, and disposing removes the observable from the map. When a watched
 * provider reports a file that differs from the cached one, the cache is updated first and then
 * pushed to that id's observable.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.api.FileService
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.observable.OnSubscribe
import java.io.File
import java.util.concurrent.ConcurrentHashMap

internal class FileServiceImpl(private val cloudconfig: TangramConfigCtrl, private val logger: Logger) :
    FileService {
    private fun print(msg: Any, tag: String = "FileService") {
        logger.b(tag, msg.toString())
    }

    /**
     * Written only by the change callbacks registered in `watch`; read by `file` and `listFiles`.
     */
    private val fileMap: ConcurrentHashMap<String, File> = ConcurrentHashMap()
    /**
     * At most one observable per config id; an entry is removed by that observable's dispose
     * callback, so a later `observeFile` builds a fresh one.
     */
    private val configObservableMap =
        ConcurrentHashMap<String, Observable<File>>()

    override fun file(configId: String): File? {
        val file = fileMap[configId]
        if (null == file) {
            // A miss only triggers a preload request; this call still returns null, so callers
            // needing the file once it is cached should use `observeFile`.
            cloudconfig.preloadIfConfigUnExists(configId)
            print("config【$configId】 is uncached, check file online .. ")
        }
        return file
    }

    override fun listFiles(): List<File> {
        // Copies the values into a new list, so later cache updates do not change the returned
        // list.
        return fileMap.values.toList()
    }


    override fun observeFile(configId: String): Observable<File> {
        return configObservableMap.getOrPut(configId) {
            cloudconfig.newEntityProvider(
                configId,
                2
            )
            Observable.create(object : OnSubscribe<File> {
                override fun call(subscriber: (File) -> Unit) {
                    val file = file(configId)
                    file?.apply { subscriber(this) }
                }
            }, {
                configObservableMap.remove(configId)
            })
        }
    }

    internal fun watch(provider: EntityProvider<*>) {
        if (provider is EntityFileProvider) {
            provider.observeFileChanged { cfgId, file ->
                if (fileMap[cfgId] != file) {
                    fileMap[cfgId] = file
                    // `filterKeys` yields at most the one entry for `cfgId`; that observable is
                    // invoked with the new file.
                    configObservableMap.filterKeys { it == cfgId }.forEach { it.value(file) }
                    print("on File configChanged: $cfgId -> $file ..")
                }
            }
        }

        if (provider is EntityPluginFileProvider) {
            provider.observeFileChanged { cfgId, file ->
                if (fileMap[cfgId] != file) {
                    fileMap[cfgId] = file
                    configObservableMap.filterKeys { it == cfgId }.forEach { it.value(file) }
                    print("on File configChanged: $cfgId -> $file ..")
                }
            }
        }

    }

}
