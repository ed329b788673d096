/*
 * Manages where configuration data comes from: bundled hardcoded sources copied into the local
 * directory, configs already cached on disk, and remote update checks. A CloudConfigStateListener
 * tracks which config ids are being checked and how each load went, and a lazily built
 * ConfigsUpdateLogic sends update requests and reports each loaded item back through onResult. At
 * startup validateLocalConfigs copies the hardcoded sources and scans the directory. Then
 * checkUpdate or syncKitConfigs asks for the requested ids merged with the ids being checked and
 * the default ids. As ILogic it also lets update tasks create statistics and record custom events
 * through the controller.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.content.Context
import android.text.TextUtils

import com.heytap.env.TestEnv
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.IHardcodeSources
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.datasource.task.DatabaseHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.FileHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.LocalSourceCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.LogicDispatcher
import com.heytap.nearx.tangramconfig.datasource.task.PluginFileHandlerCloudTask
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.impl.CloudConfigStateListener
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.retry.DefaultRetryPolicy
import com.heytap.nearx.tangramconfig.retry.IRetryPolicy
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.LogUtils

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Instances come only from create. sampleRatio is handed to every TaskStat made by newStat, and
 * defaultConfigs is a var because mergeConfigList can grow it.
 */
class DataSourceManager private constructor(
    /*外部可配置的项*/
    private val controller: TangramConfigCtrl,
    private val productId: String,
    private val sampleRatio: Int = 0,
    private val dirConfig: DirConfig,
    private val matchConditions: MatchConditions,
    private var defaultConfigs: List<String>
) :
    Callback<ConfigData>, ILogic {

    companion object {

        /**
         * Forwards its arguments unchanged to the private constructor; being internal, only code
         * in the same module can build a manager.
         */
        internal fun create(
            controller: TangramConfigCtrl,
            productId: String,
            sampleRatio: Int = 0,
            dirConfig: DirConfig,
            matchConditions: MatchConditions,
            defaultConfigs: List<String>
        ): DataSourceManager {
            return DataSourceManager(
                controller,
                productId,
                sampleRatio,
                dirConfig,
                matchConditions,
                defaultConfigs
            )
        }

    }

    // 进行检查更新的key配置
    var allKeyList: List<String> = CopyOnWriteArrayList()

    // for updateConfig 推送新的配置问题
    private val configsLogic by lazy {
        // When no client component is registered, the default client is used.
        val httpClient = controller.getComponent(ICloudHttpClient::class.java)
            ?: ICloudHttpClient.DEFAULT
        val areaHost = controller.getComponent(AreaHost::class.java)
        val retryPolicy = controller.getComponent(IRetryPolicy::class.java)
            ?: DefaultRetryPolicy()
        // Without an AreaHost component the lazy value is null. onResult and destroy then do
        // nothing, and checkUpdate and syncKitConfigs return false. The lazy block runs once,
        // after construction, so it can use stateListener although that is declared below it;
        // components registered after the first access are not picked up.
        return@lazy areaHost?.let { areaHost ->
            ConfigsUpdateLogic(
                checkUpdateRequest = CheckUpdateRequestV5(
                    httpClient = httpClient,
                    controller = controller,
                    productId = productId,
                    matchConditions = matchConditions
                ),
                dirConfig = dirConfig,
                controller = controller,
                stateListener = stateListener,
                retryPolicy = retryPolicy,
                httpClient = httpClient,
                areaHost = areaHost,
                signatureKey = signatureKey(),
                callback = this
            )
        }
    }

    // for 配置状态监听
    internal val stateListener =
        CloudConfigStateListener(
            this,
            dirConfig,
            controller.getLogger()
        )

    fun getStateListener(): CloudConfigStateListener {
        return stateListener
    }

    /**
     * Tells the update logic that an item finished loading, passing its id, type and version.
     */
    override fun onResult(data: ConfigData) {
        configsLogic?.callConfigItemLoaded(
            data.configId,
            data.configType,
            data.configVersion
        )
    }

    /**
     * A failure is only logged; no state is changed.
     */
    override fun onFailure(t: Throwable) {
        print("on config Data loaded failure: $t")
    }

    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        controller.onUnexpectedException(msg, throwable)
    }

    /**
     * 尝试预加载(非强制更新)所有本地静态配置文件并复制解压至指定路径(业务持有)
     * @param context 宿主上下文
     * @param list assets下的配置文件列表信息
     */
    private fun copyAssetsConfigs(context: Context, list: List<IHardcodeSources>): List<ConfigData> {
        // Only items that pass validation are returned. A failing or throwing item is logged (and
        // an exception is reported to the controller), and the loop moves on to the next source.
        val newConfigList = CopyOnWriteArrayList<ConfigData>()
        list.forEach {
            try {
                // Reads the bundled bytes, checks them against signatureKey() and records progress
                // through trace for the config id.
                val result = LocalSourceCloudTask(
                    dirConfig,
                    it.sourceBytes().inputStream(),
                    signatureKey(),
                    ::trace
                ).execute()
                if (result.isDataValid()) {
                    // 按配置类型分别处理: 1 数据库, 2 文件, 3 插件压缩包
                    when (result.updateConfig!!.configType) {
                        1 -> {
                            print("Local unzip ConfigItem[${result.updateConfig?.configId}] and copy to database dir: $result", "Asset")
                            DatabaseHandleCloudTask(dirConfig, result, null).execute()
                        }
                        2 -> {
                            print("Local unzip ConfigItem[${result.updateConfig?.configId}] and copy to file dir: $result", "Asset")
                            FileHandleCloudTask(dirConfig, result, null).execute()
                        }
                        3 -> {
                            print("Local unzip ConfigItem[${result.updateConfig?.configId}] and copy to ZipFile dir: $result", "Asset")
                            PluginFileHandlerCloudTask(dirConfig, result, null).execute()
                        }
                    }
                    // Added even when configType matched none of the three branches, so an item of
                    // unknown type counts as loaded without being copied.
                    newConfigList += result.updateConfig!!
                }else{
                    print("Local ConfigItem[${result.updateConfig?.configId}] ,$result taskName:LocalSourceCloudTask checkFileFailed", "Asset")
                }
            } catch (e: Exception) {
                print("copy default assetConfigs failed: $e", "Asset")
                controller.onUnexpectedException(e.message ?: "copy default assetConfigs failed: ", e)
            }
        }
        return newConfigList
    }

    /**
     * 保存当前配置所对应的维度信息
     * @param dimen
     */
    private var dimen = 0
    /**
     * Reads the stored dimension from dirConfig and writes only when it differs. For example,
     * stored 0 and argument 2 calls updateDimen(2); argument 0 changes nothing.
     */
    internal fun changeConditions(dimen: Int) {
        this@DataSourceManager.dimen = dirConfig.dimen()
        if (this.dimen != dimen) {
            this.dimen = dimen
            dirConfig.updateDimen(dimen)
        }

    }

    /**
     * In debuggable builds the key comes from TestEnv, otherwise a fixed string is used. Both the
     * local source task and the update logic get their key here, so both check against the same
     * one.
     */
    private fun signatureKey(): String {
        return if (controller.debuggable()) TestEnv.cloudConfigSignatureKey() else "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"
    }

    /**
     * Marks every id in the checking list as failed, with type 0 and code -4. It is synchronized
     * so concurrent callers do not interleave these reports.
     */
    @Synchronized
    internal fun callOnCheckFailed() {
        stateListener.checkingList().forEach {
            stateListener.onConfigLoadFailed(
                0,
                it,
                -4,
                IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
            )
        }
    }

    internal fun onConfigBuild(configList: List<String>) {
        stateListener.onConfigBuild(configList)
    }

    internal fun callOnConfigChecked(configId: String, configType: Int, configVersion: Int) {
        controller.onConfigItemChecked(configType, configId, configVersion)
    }

    private fun trace(configId: String): ConfigTrace {
        return stateListener.trace(configId)
    }

    private fun print(any: Any?, scope: String = "DataSource") {
        controller.getLogger().d(
            tag = scope,
            msg = any.toString()
        )

    }

    internal fun matchConditionsMap(): Map<String, String> {
        return  matchConditions.toMap()
    }

    /**
     * Acts only when the id has no local version (version <= 0) and no logic is already running
     * for it. With gateway updates and a nonzero product version, nothing is requested. With
     * triggerUpdate false, the id is reported failed with code -4, the same way callOnCheckFailed
     * does.
     */
    internal fun preloadIfConfigUnExists(context: Context, configId: String, triggerUpdate: Boolean = true) {
        if (dirConfig.configVersion(configId) <= 0) {
            //只有不存在的配置才会触发更新检查
            if (!LogicDispatcher.instance.existRunningLogic(configId)) {
                if (triggerUpdate) {
                    if (controller.isGatewayUpdate() && dirConfig.productVersion() != 0) {
                        // 网关更新,且该本地已经存在有配置,直接从本地取,不进行请求更新
                        LogUtils.d("preloadIfConfigUnExists", "不进行请求更新")
                    } else {
                        controller.innerForceUpdate(false, listOf(configId))
                    }
                } else {
                    stateListener.onConfigLoadFailed(
                        0,
                        configId,
                        -4,
                        IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
                    )
                }
            }
        }
    }


    internal fun validateLocalConfigs(
        context: Context,
        localConfigs: List<IHardcodeSources>,
        defaultConfigs: List<String>,
        callback: (newConfigList: List<ConfigData>, onConfigReady: () -> Unit) -> Unit
    ) {
        // Defaults are registered first, and hardcoded sources are copied before the directory
        // scan, so the scan also sees the copied items.
        stateListener.onConfigBuild(defaultConfigs)
        val copyAssetsConfigs =
            copyAssetsConfigs(context, localConfigs)
        stateListener.onHardCodeLoaded(copyAssetsConfigs)
        val validateLocalConfigs =
            validateLocalConfigs()

        // The caller gets the scanned list plus a function. Calling that function reports the list
        // as cache-loaded, so the caller decides when that happens.
        callback.invoke(validateLocalConfigs) {
            stateListener.onCacheConfigLoaded(validateLocalConfigs)
        }
    }

    /**
     * 校验本地的配置文件状态,并进行基本的合并操作
     */
    fun validateLocalConfigs(): List<ConfigData> {
        var newConfigList: List<ConfigData>
        print("start checkout local configFiles and do merge when duplicated.")
        try {
            // Any exception during the scan gives an empty list and is reported to the controller.
            newConfigList = dirConfig.validateLocalConfigs()
        } catch (e: Exception) {
            print("checkUpdateRequest failed, reason is $e", "Request")
            controller.onUnexpectedException(e.message ?: "", e)
            newConfigList = CopyOnWriteArrayList()
        }
        print("refresh local configs and newConfigList is $newConfigList")
        return newConfigList
    }

    internal fun destroy() {
        // Reading configsLogic here builds it if it was never used, and only then clears it.
        configsLogic?.clear()
    }
    /** checkUpdate相关  **/

    /**
     * [checkUpdate] 打底请求逻辑,不关系做了什么真正被调用才叫请求
     * @param context
     * @param keyList 是业务请求更新的列表,会与本地校验不存在的合并进行依次下发请求更新
     * @param updateImmediately 当前配置是否进行立即更新,如果为false,则满足120s的频控规则
     */
    fun checkUpdate(
        context: Context,
        keyList: List<String>,
        updateImmediately: Boolean = true
    ): Boolean {
        // Duplicates are kept. For example, keyList [a], checking [b] and defaults [a, c] give [a,
        // b, a, c]. The result stays in allKeyList for configIsNotAllExist.
        allKeyList = keyList + stateListener.checkingList() + defaultConfigs
        return if (allKeyList.isNotEmpty()) {
            configsLogic?.requestUpdateConfigs(context, productId, allKeyList.toList(), updateImmediately)
                ?: false
        } else {
            // Nothing to ask for, so progress is reported as complete and the call returns false.
            controller.updateProgress(100)
            false
        }

    }

    /**
     * Runs only when the kit helper allows kit mode. It builds the same merged list but leaves
     * allKeyList alone, and passes an extra false to requestUpdateConfigs.
     */
    fun syncKitConfigs(
        context: Context,
        keyList: List<String>,
        updateImmediately: Boolean = true
    ): Boolean {
        val kitHelper = controller.getKitHelper()
        if (kitHelper.canUseKitMode()) {
            val allKeyListSnapShot = keyList + stateListener.checkingList() + defaultConfigs
            if (allKeyListSnapShot.isNotEmpty()) {
                return configsLogic?.requestUpdateConfigs(context, productId, allKeyListSnapShot.toList(), updateImmediately,false)?:false
            }
        }
        return false
    }


    /**
     * 合并业务方传入的配置列表
     * @param keyList
     */
    fun mergeConfigList(keyList: List<String>) {
        // Appends the whole keyList as soon as one key is new, so existing keys can repeat. For
        // example, defaults [a] with keyList [a, b] becomes [a, a, b].
        if (keyList.isNotEmpty() && !this.defaultConfigs.containsAll(keyList)) {
            this.defaultConfigs = this.defaultConfigs + keyList
        }
    }

    /**
     * 判断当前配置中是否有尚未拉取过的配置(包括检查中的配置与必须配置项)
     */
    fun configIsNotAllExist(): Boolean {
        return try {
            val allKeys =
                (allKeyList + stateListener.checkingList() + defaultConfigs).toList()
            print("检查的配置列表 : $allKeys")
            // True when any non-empty id has no stored max version; Int.MIN_VALUE serves as the
            // "absent" default. Empty ids are ignored, and any Throwable makes the result false.
            allKeys.isNotEmpty() && allKeys.any {
                return@any !TextUtils.isEmpty(it) &&
                        dirConfig.configMaxVersion(
                            configId = it,
                            default = Int.MIN_VALUE
                        ) == Int.MIN_VALUE
            }.apply {
                if(this){ print("说明存在未拉取过的配置,满足立即请求,120s限制将不会阻塞") }
            }
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 记录用户自定义事件
     */
    override fun recordCustomEvent(
        context: Context,
        categoryId: String,
        eventId: String,
        map: Map<String, String>
    ) {
        controller.recordCustomEvent(context, categoryId, eventId, map)
    }

    /**
     * The non-null assertions throw if the item lacks config_code, type or version. The log lambda
     * sends task messages under the TASK tag.
     */
    override fun newStat(configItem: UpdateConfigItem): TaskStat {
        return TaskStat.newStat(
            sampleRatio,
            productId,
            configItem.config_code!!,
            configItem.type!!,
            configItem.version!!,
            matchConditions.package_name,
            matchConditions.toMap(),
            controller,
            stateListener,
            {print(it,"TASK")}
        )
    }

}
