/*
 * Bridges a config controller to an external kit through KitSdk: it tries a one-time setup that
 * only succeeds when the kit is reachable, and the public entry points return early until that
 * setup has succeeded. It builds the JSON condition payload sent with update checks. It turns kit
 * IPC responses into RemoteKitItem lists, and it applies downloaded config data through the
 * database or file task. Most calls go through isInitialized(), which retries init() while the
 * flag is still false. Version checks compare kit-reported product versions against
 * dirConfig.productVersion().
 */
package com.heytap.nearx.tangramconfig.strategy

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.CallbackManager
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.datasource.DataSourceManager
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.datasource.RemoteKitItem
import com.heytap.nearx.tangramconfig.datasource.task.DatabaseHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.FileHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.SourceDownRet
import com.heytap.nearx.tangramconfig.kit.DataCallback
import com.heytap.nearx.tangramconfig.kit.KitSdk
import com.heytap.nearx.tangramconfig.kit.bean.ConfigIpcResponse
import com.heytap.nearx.tangramconfig.kit.bean.GatewayIpcInfo
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.AppInfoUtil
import com.heytap.nearx.tangramconfig.util.KitSPUtils
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlin.text.Charsets
import okio.Buffer
import okio.ByteString
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class KitHelper(
    val controller: TangramConfigCtrl,
    val dirConfig: DirConfig
) {

    /**
     * Passed as the log tag by most of the kit-facing methods below, but not by the payload or
     * conversion helpers.
     */
    private val TAG = "CloudConfig-KitHelper"
    private val logger: Logger = controller.logger
    /**
     * Nullable, so each use either goes through safe calls or asserts with !!, as the no-arg
     * convConditionToJson does.
     */
    private val dataSourceManager: DataSourceManager? = controller.dataSourceManager
    private val context: Context = controller.context

    /**
     * Read once from the controller at construction; later changes to controller.productId are not
     * seen by KitSdk calls that use this copy.
     */
    private val productId: String = controller.productId

    // 是否进行了初始化
    // 防止在没有进行初始化的情况下，进行通过kit进行操作的情况
    private val isInitialized = AtomicBoolean(false)

    /**
     * Builds the request payload with an explicit key list and product id; the no-arg overload
     * below pulls both from dirConfig and the state listener instead. A JSONException is printed
     * and the partially filled object is still returned. A null matchConditions throws
     * NullPointerException, which this catch does not handle.
     */
    fun convConditionToJson(keyList: List<String>?, productId: String): String? {
        dirConfig ?: return ""
        val matchConditions = dirConfig.matchConditions
        val json = JSONObject()
        try {
            json.put("ProductId", productId)
            json.put("ProductMaxVersion", dirConfig.productVersion())
            json.put("spkey", dirConfig.sharePreferenceKey)

            // With a null or empty keyList, ConfigCode is left out entirely rather than sent as an
            // empty array.
            if (keyList != null && !keyList.isEmpty()) {
                val jSONArray = JSONArray()
                for (key in keyList) {
                    jSONArray.put(key)
                }
                json.put("ConfigCode", jSONArray)
            }

            val matchCondition = JSONObject()
            matchCondition.put("processName", matchConditions!!.processName)
            matchCondition.put("regionCode", matchConditions.regionCode)
            matchCondition.put("package_name", matchConditions.package_name)
            matchCondition.put("version_code", matchConditions.version_code)
            matchCondition.put("build_number", matchConditions.build_number)
            matchCondition.put("channel_id", matchConditions.channel_id)
            matchCondition.put("platform_brand", matchConditions.platform_brand)
            matchCondition.put("platform_android_version", matchConditions.platform_android_version)
            matchCondition.put("platform_os_version", matchConditions.platform_os_version)
            matchCondition.put("model", matchConditions.model)
            matchCondition.put("adg", matchConditions.adg)
            matchCondition.put("preview", matchConditions.preview)
            matchCondition.put("width", matchConditions.resolution_width)
            matchCondition.put("height", matchConditions.resolution_height)
            matchCondition.put("versionName", matchConditions.versionName)

            val map = matchConditions.map
            // Custom match entries are nested under CustomMap only when present, so an empty map
            // adds no key.
            if (null != map && !map.isEmpty()) {
                val customMap = JSONObject()
                for (key in map.keys) {
                    customMap.put(key, map[key])
                }

                matchCondition.put("CustomMap", customMap)
            }

            val commonSystemCondition = JSONObject()
            // With Android's JSONObject, putting a null value removes the key, so identifiers the
            // provider cannot supply are simply absent from the payload.
            commonSystemCondition.put("imei", controller?.idProvider?.imei)
            commonSystemCondition.put("ouid", controller?.idProvider?.ouid)
            commonSystemCondition.put("guid", controller?.idProvider?.guid)
            commonSystemCondition.put("duid", controller?.idProvider?.duid)
            commonSystemCondition.put("android_version", Build.VERSION.RELEASE)
            commonSystemCondition.put("platform_brand", matchConditions.platform_brand)
            commonSystemCondition.put("model", matchConditions.model)
            commonSystemCondition.put("os_version", controller.OSVersion)
            json.put("CommonSystemCondition", commonSystemCondition)

            val statExtraParams = JSONObject()
            statExtraParams.put("SdkVersionCode", 1221L)
            statExtraParams.put("hostUrl", getHost())

            json.put("ExtraParams", statExtraParams)
            json.put("MatchConditions", matchCondition)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json.toString()
    }

    @Throws(IOException::class)
    fun loadRemoteConfigs(configData: ConfigData, downRet: SourceDownRet?) {
        val configType = configData.configType
        // Fires before the task runs, so listeners hear of the new version even if execute() then
        // throws IOException.
        dataSourceManager?.stateListener?.onConfigNewVersion(configType, configData.configId!!,
            configData.configVersion)
        when (configType) {

            1 -> {
                DatabaseHandleCloudTask(dirConfig, downRet!!, null).execute()
            }
            2 -> {
                FileHandleCloudTask(dirConfig, downRet!!, null).execute()
            }
            else -> {
            }
        }

        dirConfig.updateConfigVersion(configData.configId, configData.configVersion)

        // Runs after the configVersion update with the same configId, so the configMaxVersion
        // value is the one written last.
        dirConfig.updateConfigVersion(
            configData.configId, configData.configMaxVersion
        )

        // Revalidation happens after both version writes so it sees the new versions, and before
        // clearOtherConditionsConfig.
        dataSourceManager?.validateLocalConfigs()
        dirConfig.clearOtherConditionsConfig()
    }

    @Throws(IOException::class)
    fun loadRemoteConfigs(configData: ConfigData, downRet: SourceDownRet?, stat: TaskStat?) {
        val configType = configData.configType
        when (configType) {

            1 -> {
                DatabaseHandleCloudTask(dirConfig, downRet!!, stat).execute()
            }
            2 -> {
                FileHandleCloudTask(dirConfig, downRet!!, stat).execute()
            }
            else -> {
            }
        }

        dirConfig.updateConfigVersion(configData.configId, configData.configVersion)

        dirConfig.updateConfigVersion(
            configData.configId, configData.configMaxVersion
        )

        dirConfig.clearOtherConditionsConfig()
    }

    /**
     * Builds the same payload as the two-argument overload, using dirConfig.productId and the
     * state listener's checking list. A null dataSourceManager throws NullPointerException here.
     */
    fun convConditionToJson(): String? {
        dirConfig ?: return ""
        val matchConditions = dirConfig.matchConditions
        val json = JSONObject()
        try {
            json.put("ProductId", dirConfig.productId)

            json.put("ProductMaxVersion", dirConfig.productVersion())
            json.put("spkey", dirConfig.sharePreferenceKey)

            val keyList = dataSourceManager!!.stateListener.checkingList()
            if (null != keyList && !keyList.isEmpty()) {
                val jSONArray = JSONArray()
                for (key in keyList) {
                    jSONArray.put(key)
                }
                json.put("ConfigCode", jSONArray)
            }

            val matchCondition = JSONObject()
            matchCondition.put("processName", matchConditions!!.processName)
            matchCondition.put("regionCode", matchConditions.regionCode)
            matchCondition.put("package_name", matchConditions.package_name)
            matchCondition.put("version_code", matchConditions.version_code)
            matchCondition.put("build_number", matchConditions.build_number)
            matchCondition.put("channel_id", matchConditions.channel_id)
            matchCondition.put("platform_brand", matchConditions.platform_brand)
            matchCondition.put("platform_android_version", matchConditions.platform_android_version)
            matchCondition.put("platform_os_version", matchConditions.platform_os_version)
            matchCondition.put("model", matchConditions.model)
            matchCondition.put("adg", matchConditions.adg)
            matchCondition.put("preview", matchConditions.preview)
            matchCondition.put("width", matchConditions.resolution_width)
            matchCondition.put("height", matchConditions.resolution_height)
            matchCondition.put("versionName", matchConditions.versionName)

            val map = matchConditions.map
            if (null != map && !map.isEmpty()) {
                val customMap = JSONObject()
                for (key in map.keys) {
                    customMap.put(key, map[key])
                }

                matchCondition.put("CustomMap", customMap)
            }

            // Placed before CommonSystemCondition here; key order in the two overloads differs,
            // but the set of keys is the same.
            json.put("MatchConditions", matchCondition)
            val commonSystemCondition = JSONObject()
            commonSystemCondition.put("imei", controller?.idProvider?.imei)
            commonSystemCondition.put("ouid", controller?.idProvider?.ouid)
            commonSystemCondition.put("guid", controller?.idProvider?.guid)
            commonSystemCondition.put("duid", controller?.idProvider?.duid)
            commonSystemCondition.put("android_version", Build.VERSION.RELEASE)
            commonSystemCondition.put("platform_brand", matchConditions.platform_brand)
            commonSystemCondition.put("model", matchConditions.model)
            commonSystemCondition.put("os_version", controller.OSVersion)
            json.put("CommonSystemCondition", commonSystemCondition)

            val statExtraParams = JSONObject()
            statExtraParams.put("SdkVersionCode", 1221L)
            statExtraParams.put("hostUrl", getHost())
            json.put("ExtraParams", statExtraParams)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json.toString()
    }

    private fun getHost(): String {
        var areaHost = controller?.getComponent(AreaHost::class.java)

        var host = ""
        if (null != areaHost) {
            val subUrlRegex = "https?://([^/:]*)"
            val pattern = Pattern.compile(subUrlRegex)
            val matcher = pattern.matcher(areaHost.configUpdateUrl)
            if (matcher.find()) {
                host = matcher.group(0)
            }
        }

        return host
    }

    /**
     * All three checks must pass. They short-circuit left to right, so the boot-time and version
     * checks only run when KitSdk reports support.
     */
    private fun isCanAccessKit(): Boolean {
        return KitSdk.isMspSupportCloudCtrl(context)
                && !AppInfoUtil.inBootTime()
                && StrategyHelper.mspVersionCanSupport(context)
    }

    /**
     * Logs through the controller's logger, using "DataSource" as the tag unless one is given.
     */
    private fun print(msg: Any, tag: String = "DataSource") {
        Logger.b(logger, tag, msg.toString(), null, null, 12, null)
    }

    /**
     * Null or empty content yields null rather than an empty ByteString; other text is encoded as
     * UTF-8 bytes.
     */
    private fun stringToByteString(content: String?): ByteString? =
        if (TextUtils.isEmpty(content)) {
            null
        } else {
            Buffer().apply {
                if (content != null) writeString(content, Charsets.UTF_8)
            }.readByteString()
        }

    /**
     * Returns false without consulting StrategyHelper while initialization cannot be completed.
     */
    fun canUseKitMode() = if (isInitialized()) StrategyHelper.getSupportKitMode(context) else false

    /**
     * Sends the current conditions to the kit for an update check. A failure is forwarded to
     * innerConfigUpdateListener, while a success is only logged.
     */
    fun checkUpdate() {
        if (!isInitialized()) return

        val ext = convConditionToJson()
        if (TextUtils.isEmpty(ext)) {
            return
        }

        KitSdk.checkUpdateConfig(context, productId, ext, object : DataCallback<Boolean> {
            override fun onFailed(e: Throwable, result: Boolean?) {
                print("kit侧反馈了checkUpdateConfig result : $result", "checkUpdateConfig")
                print("主动检查配置更新失败, 错误信息 ：message-> ${e.message}", "checkUpdateConfig")
                controller.innerConfigUpdateListener.onConfigUpdateFailed(
                    ConfigVersionInfo(
                        productId,
                        "主动检查配置更新失败, 错误信息 ：message-> ${e.message}"
                    )
                )
            }

            override fun callback(result: Boolean?) {
                print("kit侧反馈了checkUpdateConfig result : $result", "checkUpdateConfig")
            }

        })

        // Called right after checkUpdateConfig returns, not from inside the callback, so the
        // strategy sync does not depend on the check's outcome.
        StrategyHelper.syncStrategyConfig(context, controller.productId, getHost(), controller)
    }

    /**
     * Converts a kit IPC response into items for this product. It returns an empty list when the
     * product id differs (ignoring case), the reported max version is 0, it is below the local
     * version, or configDatas is null. For example, with local version 5, a response of 4 gives an
     * empty list, while 5 or more is processed. A null productMaxVersion throws
     * NullPointerException.
     */
    fun convKitItems(response: ConfigIpcResponse, keyList: List<String>): List<RemoteKitItem>? {
        val list: MutableList<RemoteKitItem> = ArrayList()
        if (!dirConfig.productId.equals(response.productId, true)) {
            print("kit侧反馈了不同的productid配置", "convKitItems")
            return list
        } else {
            if (response.productMaxVersion!!.toInt() == 0) {
                print("kit侧反馈的配置版本为0", "convKitItems")
                return list
            }
        }

        // kit侧反馈的配置版本，必须大于等于本地的版本
        if (dirConfig.productVersion() > response.productMaxVersion!!) {
            print("kit侧反馈的配置版本低于本地的版本", "convKitItems")
            return list
        }

        if (null == response.configDatas) {
            print("kit侧反馈的configDatas配置为null", "convKitItems")
            return list
        }

        val configDatas = response.configDatas!!
        for (ipcConfigData in configDatas) {
            val item = RemoteKitItem()

            val configCode = ipcConfigData.configCode
            if (null != configCode) {
                dirConfig.configVersion(configCode)
            }

            // ConfigData is only built when both configCode and content are present; otherwise the
            // item carries a success result with null data.
            var data: ConfigData? = null
            val key = ipcConfigData.configCode
            val values =
                if (null == key) null else ipcConfigData.content
            if (null != key && null != values) {
                data = ConfigData(
                    configId = key,
                    configType = ipcConfigData.fileType,
                    configVersion = ipcConfigData.versionCode,
                    configMaxVersion = ipcConfigData.configMaxVersion,
                    values = values
                )
            }

            item.sourceDownRet = SourceDownRet(
                isSuccess = true, host = ipcConfigData.configUrl, data = data
            )

            // configUrl and configHash are blank because the content comes inline from the kit;
            // byteString is null when content is null or empty.
            item.updateConfigItem = UpdateConfigItem(
                configCode = ipcConfigData.configCode,
                currentVersion = ipcConfigData.versionCode,
                configUrl = "",
                configHash = "",
                effectType = 0,
                fileType = ipcConfigData.fileType,
                beta = 0,
                configMaxVersion = ipcConfigData.configMaxVersion,
                byteString = ipcConfigData.content?.let { stringToByteString(it) }
            )

            // Items are built before this filter, so an empty keyList always yields an empty
            // result even when the response holds configs.
            if (keyList.isNullOrEmpty()) {
                continue
            }

            // 不属于自己申请的产品配置
            if (!keyList.contains(ipcConfigData.configCode)) {
                continue
            }

            list.add(item)
        }

        return list
    }

    /**
     * Calls KitSPUtils.init every time it runs. It sets the flag and starts kit mode only when the
     * kit is accessible. compareAndSet keeps the flag from being set twice, but initKitMode runs
     * again on each call that passes the access check.
     */
    fun init() {
        KitSPUtils.init(controller.context)

        if (isCanAccessKit()) {
            isInitialized.compareAndSet(false, true)
            StrategyHelper.initKitMode(
                context, controller.productId, getHost(), controller
            )
        }
    }

    fun isForceKitMode(): Boolean {
        if (!isInitialized()) return false

        // apply logs the returned value and still hands it back unchanged.
        return StrategyHelper.isForceKitMode(context).apply { print("固定kit模式 : $this", TAG) }
    }

    /**
     * Lazily retries init() on every call while the flag is false, logging each time. So repeated
     * calls keep probing kit access until it succeeds.
     */
    internal fun isInitialized(): Boolean {
        if (isInitialized.get()) return true

        print("kit mode not initialized !!!", TAG)
        init()
        return isInitialized.get()
    }

    /**
     * Tells the kit gateway that this product changed. dataCallback is invoked only when the kit
     * answers with this product id and a strictly higher max version than the local one. For
     * example, with local version 3, a reply of 5 passes "id:5" to the callback, while 3 or less
     * passes nothing.
     */
    fun notifyProductUpdated(productVersion: Int, dataCallback: DataCallback<String>?) {
        if (!isInitialized()) return

        val gatewayInfo = GatewayIpcInfo().apply {
            this.productId = dirConfig.productId
            this.productMaxVersion = productVersion
        }

        print("gateway notifytation : $gatewayInfo", TAG)
        // The host and SDK version code are added after the first log line, so that line shows the
        // info before these extras.
        gatewayInfo.extraParmaMap.put("hostUrl", getHost())
        gatewayInfo.extraParmaMap.put("SdkVersionCode", "1221")
        print("gatewayUpdate gatewayInfo : ${gatewayInfo.extraParmaMap} --- ", TAG)
        KitSdk.gatewayUpdate(context, productId, gatewayInfo, object : DataCallback<String> {
            override fun onFailed(e: Throwable, result: String?) {
                print("通知kit更新失败, 错误信息 ：message-> ${e.message}", TAG)
                controller.innerConfigUpdateListener.onConfigUpdateFailed(
                    ConfigVersionInfo(
                        productId,
                        "通知kit更新失败, 错误信息 ：message-> ${e.message}"
                    )
                )
            }

            override fun callback(result: String?) {
                if (result == null || result.isEmpty()) return

                print("gatewayUpdate result : $result", TAG)
                val json = JSONObject(result)
                val productId = json.optString("productId")
                val productMaxVersion = json.optInt("productMaxVersion")
                print("gatewayUpdate productId : $productId --- productMaxVersion : $productMaxVersion", TAG)
                print("gatewayUpdate productId : $productId --- local productMaxVersion : ${dirConfig.productVersion()}", TAG)
                // optInt returns 0 for a missing or non-numeric field, which this check rejects
                // along with negative versions.
                if (productId == null || productId.isEmpty() || productMaxVersion <= 0) {
                    print("gatewayUpdate 产品id为空，或者产品最大版本非法", TAG)
                    return
                }

                // Compared exactly here, unlike the case-insensitive product id check in
                // convKitItems.
                if (productId != dirConfig.productId) {
                    print("gatewayUpdate 产品ID不符合当前云控实例对应的产品ID", TAG)
                    return
                }

                if (productMaxVersion > dirConfig.productVersion()) {
                    dataCallback?.callback(productId + ":" + productMaxVersion)
                }
            }
        })
    }

    /**
     * Returns true whenever the kit is accessible, even when enableRegObserverKitChange is off and
     * nothing is registered.
     */
    fun regObserverKitDataChange(): Boolean {
        if (isCanAccessKit()) {
            if (controller.enableRegObserverKitChange) {
                print("productId : ${controller.productId} register oberver kit data change callback !!!",
                    TAG)
                CallbackManager.getInstance().register(context, controller.productId, controller)
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Same sync as the one at the end of checkUpdate, without the update request; it does nothing
     * until initialization succeeds.
     */
    fun syncStrategyConfig() {
        if (!isInitialized()) return

        StrategyHelper.syncStrategyConfig(context, controller.productId, getHost(), controller)
    }

    /**
     * Writes straight to dirConfig without the initialization check, so it works even when kit
     * mode is unavailable.
     */
    fun updateProductVersion(version: Int) {
        dirConfig.updateProductVersion(version)
    }
}
