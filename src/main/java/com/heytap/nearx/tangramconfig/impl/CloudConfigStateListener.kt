/*
 * Tracks the lifecycle of each config by keeping one ConfigTrace per config id in a concurrent
 * map. Each callback finds or creates the trace for its id, updates its type, version, path, step,
 * preload flag or state, and then passes the same event on to every registered listener. Updates,
 * new versions and load failures are also reported to the DataSourceManager. Ids passed to
 * onConfigBuild go into buildConfigList, which sets the preload flag on traces and heads the list
 * returned by checkingList. Listeners are called over a copy of the list taken before dispatch.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.api.IConfigStateListener
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.datasource.DataSourceManager
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class CloudConfigStateListener(
    private val callback: DataSourceManager,
    private val dirConfig: DirConfig,
    private val logger: Logger
) : IConfigStateListener {

    /**
     * One ConfigTrace per config id. The first callback or trace() call that sees an id creates
     * its entry, and nothing in this class removes entries.
     */
    private val configMap = ConcurrentHashMap<String, ConfigTrace>()
    /**
     * Ids announced through onConfigBuild, kept in the order they arrived and without duplicates,
     * because only ids not already present are appended.
     */
    private val buildConfigList = CopyOnWriteArrayList<String>()
    /**
     * Downstream listeners. addConfigStateListener skips a listener that the list already
     * contains.
     */
    private val stateListeners = CopyOnWriteArrayList<IConfigStateListener>()

    override fun onConfigUpdated(configData: ConfigData, path: String) {
        // Unpacks the ConfigData so that both overloads run through the same update path.
        onConfigUpdated(configData.configType, configData.configId, configData.configVersion, path)
    }

    override fun onConfigUpdated(configType: Int, configId: String, version: Int, path: String) {
        out("onConfigUpdated .. [$configId, $configType, $version] -> $path")

        // An empty path skips writing the version to dirConfig, but the trace below still records
        // the version and the empty path.
        if (path.isNotEmpty()) dirConfig.updateConfigVersion(configId, version)
        if (configMap[configId] == null) {
            configMap[configId] = ConfigTrace(dirConfig, configId)
            out("new Trace[$configId] is create when onConfigUpdated....")
        }
        configMap[configId]?.apply {
            this.configType = configType
            this.configPath = path
            this.configVersion = version
            // The state depends only on the sign of the version: version 3 gives 101, while
            // version 0 or -1 gives -8.
            changeState(if (version > 0) 101 else -8)
        }
        stateListeners.toList().forEach { listener ->
            listener.onConfigUpdated(configType, configId, version, path)
        }

        // The callback receives a newly built ConfigData with id, type and version, 0 as the
        // fourth argument and null as the fifth, not the caller's object.
        callback.onResult(ConfigData(configId, configType, version, 0, null))
    }

    override fun onConfigVersionChecking(configId: String) {
        if (configMap[configId] == null) {
            configMap[configId] = ConfigTrace(
                dirConfig,
                configId,
                preload = buildConfigList.contains(configId)
            )
            out("new Trace[$configId] is create when onConfigVersionChecking....")
        }
        configMap[configId]?.apply { changeState(10) }
        stateListeners.toList().forEach { listener -> listener.onConfigVersionChecking(configId) }
    }

    override fun onConfigNewVersion(configType: Int, configId: String, version: Int) {
        if (configMap[configId] == null) {
            configMap[configId] = ConfigTrace(dirConfig, configId)
            out("new Trace[$configId] is create when onConfigNewVersion....")
        }
        configMap[configId]?.apply {
            this.configType = configType
            changeState(20)
        }
        stateListeners.toList().forEach { listener ->
            listener.onConfigNewVersion(configType, configId, version)
        }
        // Runs after the listeners have been told, and passes the new version to the
        // DataSourceManager.
        callback.callOnConfigChecked(configId, configType, version)
    }

    override fun onConfigLoading(configType: Int, configId: String, currStep: Int) {
        if (configMap[configId] == null) {
            configMap[configId] = ConfigTrace(dirConfig, configId)
            out("new Trace[$configId] is create when onConfigLoading....")
        }
        configMap[configId]?.apply {
            this.currStep = currStep
            changeState(40)
        }
        stateListeners.toList().forEach { listener ->
            listener.onConfigLoading(configType, configId, currStep)
        }
    }

    override fun onConfigLoadFailed(configType: Int, configId: String, currStep: Int, e: Throwable?) {
        logWarning("onConfig loading failed.. [$configId, $configType] -> $currStep(message:$e)")
        // Unlike the other callbacks, this one creates no trace, so an unknown id is only logged
        // and forwarded.
        configMap[configId]?.apply {
            this.currStep = currStep
            changeState(200)
        }
        stateListeners.toList().forEach { listener ->
            listener.onConfigLoadFailed(configType, configId, currStep, e)
        }

        // A null throwable is replaced with an IllegalStateException that names the step, so
        // onFailure always receives an exception.
        callback.onFailure(e ?: IllegalStateException("download failed, current step is $currStep"))
    }

    override fun onCacheConfigLoaded(configList: List<ConfigData>) {
        out("onConfig cached .. $configList")
        configList.forEach { data ->
            dirConfig.updateConfigVersion(data.configId, data.configVersion)
            if (configMap[data.configId] == null) {
                configMap[data.configId] = ConfigTrace(
                    dirConfig,
                    data.configId,
                    data.configType,
                    data.configVersion,
                    preload = buildConfigList.contains(data.configId)
                )
                out("new Trace[${data.configId}] is create when onCacheConfigLoaded....")
            } else {
                // This branch runs only when the lookup above found a trace, so the assertion
                // relies on that lookup.
                configMap[data.configId]!!.apply {
                    configType = data.configType
                    configVersion = data.configVersion
                    preload = buildConfigList.contains(data.configId)
                }
            }
            configMap[data.configId]?.apply {
                // The path is computed by dirConfig from the id, version and type, not taken from
                // the input, and then the state is set to 1.
                configPath = dirConfig.filePath(data.configId, data.configVersion, data.configType)
                changeState(1)
            }
        }

        stateListeners.toList().forEach { listener -> listener.onCacheConfigLoaded(configList) }
    }

    override fun onHardCodeLoaded(configList: List<ConfigData>) {
        out("on hardcoded Configs copied and preload.. $configList")
        configList.forEach { data ->
            if (configMap[data.configId] == null) {
                // The positional true matches `hardcode = true` in the else branch. Unlike the
                // cached case, no version goes to dirConfig and neither path nor state is touched.
                configMap[data.configId] = ConfigTrace(
                    dirConfig,
                    data.configId,
                    data.configType,
                    data.configVersion,
                    true,
                    preload = buildConfigList.contains(data.configId)
                )
                out("new Trace[${data.configId}] is create when onHardCodeLoaded....")
            } else {
                configMap[data.configId]!!.apply {
                    configType = data.configType
                    configVersion = data.configVersion
                    hardcode = true
                    preload = buildConfigList.contains(data.configId)
                }
            }
        }

        stateListeners.toList().forEach { listener -> listener.onHardCodeLoaded(configList) }
    }

    override fun onConfigBuild(configIdList: List<String>) {
        out("onConfigBuild and preload.. $configIdList")
        // An empty list does nothing at all, not even the forwarding to listeners.
        if (configIdList.isNullOrEmpty().not()) {
            // The lock makes the filter-then-add step atomic against other onConfigBuild calls.
            // For example, building [a, b] after [a] appends only b.
            synchronized(buildConfigList) {
                val newBuild = configIdList.filter { !buildConfigList.contains(it) }.toMutableList()
                newBuild.forEach { configId ->
                    configMap[configId]?.apply { preload = true }
                }
                buildConfigList.addAll(newBuild)
            }

            // Listeners receive the full incoming list, including ids that were already built.
            stateListeners.toList().forEach { listener -> listener.onConfigBuild(configIdList) }
        }
    }

    override fun onNetStateChanged(networkType: String) {
        // Only relays the event. No trace changes.
        stateListeners.toList().forEach { listener -> listener.onNetStateChanged(networkType) }
    }

    override fun addConfigStateListener(stateListener: IConfigStateListener) {
        if (stateListeners.contains(stateListener).not()) stateListeners.add(stateListener)
    }

    fun trace(configId: String): ConfigTrace {
        // Returns the existing trace or creates one. putIfAbsent keeps whichever instance reached
        // the map first, and the freshly built trace is dropped if it lost, so every caller gets
        // the same trace object for an id.
        var trace = configMap[configId]
        if (trace == null) {
            trace = ConfigTrace(dirConfig, configId)
            out("new Trace[$configId] is created.")
            configMap.putIfAbsent(configId, trace)
                ?.let { trace = it }
        }
        return trace!!
    }

    fun checkingList(): List<String> {
        return if (configMap.isNotEmpty()) {
            // Built ids come first in insertion order, followed by the other tracked ids. For
            // example, a build list [a] and a map holding {a, c} give [a, c].
            val checking = configMap.keys.filter { buildConfigList.contains(it).not() }
            buildConfigList + checking
        } else {
            // With no traces at all, the build list is returned as it is.
            buildConfigList
        }
    }

    private fun out(msg: String) {
        logger.debug("ConfigState", msg)
    }

    private fun logWarning(msg: String) {
        logger.warn("ConfigState", msg)
    }
}
