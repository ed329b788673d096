/*
 * Runs a cloud-config product: the nested Builder builds one controller per build key, caches it
 * weakly in ccMap, registers pluggable components, and then starts init, which loads local configs
 * and decides whether to ask the network for updates. Update requests go through checkUpdate and
 * innerForceUpdate, which check network or kit mode, disableInterval and the time since
 * lastCheckUpdateTime. They then either call DataSourceManager.checkUpdate at once or post a
 * delayed message to a lazily created HandlerThread handled by DispatchCallBack. Readers reach
 * configs through create() proxies, the getData/getFile subscription helpers and
 * newEntityProvider, which caches one EntityProvider per config id in configsCache. Converter and
 * adapter lookups scan ordered factory lists and throw IllegalArgumentException when no factory
 * matches.
 */
package com.heytap.nearx.tangramconfig

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.anotation.AnnotationParser
import com.heytap.nearx.tangramconfig.api.AreaCode
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.api.CheckUpdateStatus
import com.heytap.nearx.tangramconfig.api.ConfigParser
import com.heytap.nearx.tangramconfig.api.DefaultStatisticHandler
import com.heytap.nearx.tangramconfig.api.EntityAdapter
import com.heytap.nearx.tangramconfig.api.EntityConverter
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.api.ExceptionHandler
import com.heytap.nearx.tangramconfig.api.ICloudConfig
import com.heytap.nearx.tangramconfig.api.ICloudConfigCtrl
import com.heytap.nearx.tangramconfig.api.IConfigStateListener
import com.heytap.nearx.tangramconfig.api.IConfigUpdateListener
import com.heytap.nearx.tangramconfig.api.IHardcodeSources
import com.heytap.nearx.tangramconfig.api.IIdProvider
import com.heytap.nearx.tangramconfig.api.StatisticHandler
import com.heytap.nearx.tangramconfig.bean.CheckupdateInfo
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import com.heytap.nearx.tangramconfig.bean.QueryBuilder
import com.heytap.nearx.tangramconfig.business.AbsJSonCallBack
import com.heytap.nearx.tangramconfig.business.ErrorHelper
import com.heytap.nearx.tangramconfig.business.IFileCallBack
import com.heytap.nearx.tangramconfig.business.IFileService
import com.heytap.nearx.tangramconfig.business.IJSonFileService
import com.heytap.nearx.tangramconfig.datasource.DataSourceManager
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.datasource.DiscreteTimeManager
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.heytap.nearx.tangramconfig.device.BuildKey
import com.heytap.nearx.tangramconfig.device.CommonConditions
import com.heytap.nearx.tangramconfig.device.DeviceInfo
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.impl.EntitiesAdapterImpl
import com.heytap.nearx.tangramconfig.impl.EntityConverterImpl
import com.heytap.nearx.tangramconfig.impl.EntityDBProvider
import com.heytap.nearx.tangramconfig.impl.EntityFileProvider
import com.heytap.nearx.tangramconfig.impl.EntityPluginFileProvider
import com.heytap.nearx.tangramconfig.impl.FileServiceImpl
import com.heytap.nearx.tangramconfig.impl.FixedAreaCodeHost
import com.heytap.nearx.tangramconfig.impl.InnerConfigUpdateListener
import com.heytap.nearx.tangramconfig.kit.DataCallback
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.net.INetworkCallback
import com.heytap.nearx.tangramconfig.observable.Scheduler
import com.heytap.nearx.tangramconfig.proxy.ParameterHandler
import com.heytap.nearx.tangramconfig.proxy.ProxyManager
import com.heytap.nearx.tangramconfig.receiver.NetStateChangeReceiver
import com.heytap.nearx.tangramconfig.retry.DefaultRetryPolicy
import com.heytap.nearx.tangramconfig.retry.IRetryPolicy
import com.heytap.nearx.tangramconfig.stat.TrackExceptionState
import com.heytap.nearx.tangramconfig.statistic.Statistics
import com.heytap.nearx.tangramconfig.strategy.KitHelper
import com.heytap.nearx.tangramconfig.util.AppInfoUtil
import com.heytap.nearx.tangramconfig.util.LogUtils
import com.heytap.nearx.tangramconfig.util.ProcessProperties
import com.heytap.nearx.tangramconfig.util.SPUtils
import com.heytap.nearx.tangramconfig.util.ScreenUtil
import com.heytap.nearx.tangramconfig.util.SystemProperty
import com.heytap.nearx.tangramconfig.util.getStorageContext
import com.heytap.nearx.tangramconfig.util.isMainThread
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmOverloads
import kotlin.math.max

/**
 * The constructor is private, so instances come from Builder.build. Build computes both
 * MatchConditions, resolves the storage context and then registers the runtime components before
 * calling init.
 */
class TangramConfigCtrl private constructor(
    /** context */
    val context: Context,
    /** apiEnv */
    val apiEnv: Env,
    /** logger */
    val logger: Logger,
    /** 统计比率 */
    statisticRatio: Int,
    /** assetModuleProvider */
    private val providerFactory: EntityProvider.Factory<*>,
    /** entity config Convert */
    private val entityConverterFactory: EntityConverter.Factory,
    /** entity Adapter Factories */
    private val adapterFactories: MutableList<EntityAdapter.Factory>,
    /** 本地配置分支  */
    private val localConfigs: MutableList<IHardcodeSources>,
    /** defaults */
    private val defaultConfigs: List<Class<*>>,
    /** product id  */
    val productId: String,
    /** config dir */
    configDir: String,
    private var matchConditions: MatchConditions,
    private val compatMatchConditions: MatchConditions,
    val fireUntilFetched: Boolean = false,
    /** 网络变化时是否请求更新 */
    val networkChangeUpdateSwitch: Boolean = false,
    processName: String,
    /** 是否使用网关更新 */
    var isGatewayUpdate: Boolean = false,
    var enableRandomTimeRequest: Boolean = false,
    val idProvider: IIdProvider,
    /** 默认的周期配置参数 */
    val defaultIntervalParams: String,
    defaultConfigCodes: List<String>,
    /** 是否监听KIT状态改变，KIT模式下如果外部有进行modeChange的改变，需要进行重新的断定是否使用KIT模式 */
    val enableRegObserverKitChange: Boolean = false
) : ICloudConfigCtrl, ICloudConfig {
    /** 内置的转换器 */
    private val converterFactories: List<EntityConverter.ConverterFactory>? =
        listOf(
            // including build-in converters
            EntityConverterImpl.getCoreEntityFactory()
        )
    /**
     * Receives this controller; the create overloads, fileService, the config-info lookups and the
     * annotation and config parser registrations all go through it.
     */
    private val proxyManager = ProxyManager(this)
    /**
     * Component registry behind getComponent and regComponent. Lookups return a nullable value, so
     * every caller in this class uses ?.also or ?: and skips a component that was never
     * registered.
     */
    private val runtimeComponents = NearXServiceManager()
    /**
     * 缓存 ConfigProvider
     * @see [newEntityProvider]
     */
    private val configsCache = ConcurrentHashMap<String, EntityProvider<*>>()
    /** Config Type缓存 读取动态GetData(configId ,clazz,type)中传入的Type */
    private val configsCodeTypeCache = ConcurrentHashMap<String, Int>()
    /** 配置目录 */
    private val dirConfig = DirConfig(context, apiEnv, productId, configDir, matchConditions, logger,
        networkChangeUpdateSwitch, processName, compatMatchConditions
    )
    /** 数据源 */
    val dataSourceManager =
        DataSourceManager.create(this, productId, statisticRatio, dirConfig, matchConditions, defaultConfigCodes)
    /**
     * Becomes true inside the local-validation callback of cloudInit. newEntityProvider and
     * preloadIfConfigUnExists do no preloading until it is set.
     */
    private val isInitialized = AtomicBoolean(false)
    /**
     * Guards the lazy creation of discreteDelayThread and mDelayHandler in innerForceUpdate, so
     * concurrent callers cannot start two delay threads.
     */
    private val lock = Any()
    /** mDelayHandler 延迟的Handler */
    private var mDelayHandler: Handler? = null
    /** HandlerThread */
    private var discreteDelayThread: HandlerThread? = null

    /**
     * Both preference keys carry the productId prefix, so products that share storage keep
     * separate interval parameters and timestamps; they are handed to
     * discreteTimeManager.initProductTimeParams during cloudInit.
     */
    private val intervalParamsKey = "$productId-intervalParameter"
    private val lastCheckUpdateTimeKey = "$productId-lastCheckUpdateTime"
    /** 上次请求时间戳 */
    private var lastCheckUpdateTime = 0L

    /** 离散时间 */
    internal val discreteTimeManager = DiscreteTimeManager(this)

    /**
     * 当前的任务状态 true 运行中 false 空闲
     */
    internal var isTaskRunning = AtomicBoolean(false)

    /** 是否忽略请求间隔 */
    private var disableInterval = false

    /** aggregated config code
     */
    private val aggConfigcodes: MutableList<String> = CopyOnWriteArrayList()

    /**
     * Every non-empty configId passed to create(service, configId, type) is recorded here once.
     * innerForceUpdate reads the list only to decide whether any code was never fetched, which
     * rules out a discrete delay.
     */
    private val extConfigcodes: MutableList<String> = CopyOnWriteArrayList()

    /**
     * Used throughout to ask canUseKitMode(); kit mode lets updates run without a network and
     * always skips the discrete delay.
     */
    val kitHelper = KitHelper(this, dirConfig)

    /**
     * Turns file results into the value handed to IFileCallBack.onFile in getFile and
     * subscribeFile.
     */
    val errorHelper = ErrorHelper(this, dirConfig)

    /**
     * Fans out check-status and progress events; cloudInit adds the registered
     * IConfigUpdateListener to it.
     */
    val innerConfigUpdateListener: InnerConfigUpdateListener =
        InnerConfigUpdateListener(this)

    /**
     * destroy unregisters and clears this receiver only when networkChangeUpdateSwitch is on.
     */
    private var mNetStateChangeReceiver: NetStateChangeReceiver? = null

    /**
     * 当前地区码
     * @return String
     */
    fun regionCode(): String = matchConditions.regionCode

    /**
     * Writes the region into matchConditions, which regionCode() reads back; this call does not
     * trigger an update request.
     */
    fun updateRegionCode(countryCode: String) {
        matchConditions.regionCode = countryCode
    }

    /**
     * 获取JSON列表数据
     * @param configCodes
     * @param clazz
     * @param callback
     */
    private fun <E> innerDataList(
        configCodes: String?,
        clazz: Class<E>,
        callback: AbsJSonCallBack<E>,
        keepAlive: Boolean = false,
        notifyChanges: Boolean = true
    ) {
        // A null or blank code returns before any subscription, so the callback gets neither
        // onSuccess nor onError.
        if (configCodes.isNullOrBlank()) {
            logger.d("Create", "getJSonConfig方法中配置项config_code参数没有设置，请检查设置...")
            return
        }
        // The first emission is always forwarded; later ones are forwarded only when notifyChanges
        // is true. getDataList and subscribeDataList both pass true.
        var isFirstData = true
        // Config type 2 is the same value onConfigItemChecked maps to EntityFileProvider. create
        // also records the code in extConfigcodes and configsCodeTypeCache.
        create(
            IJSonFileService::class.java,
            configCodes,
            2
        ).jSonFile.subscribe(
            { jsonData ->
                if (isFirstData || notifyChanges) {
                    isFirstData = false
                    // The callback receives the config code, the raw JSON emission and the target
                    // class, and does the parsing itself.
                    callback.onSuccess(configCodes, jsonData, clazz)
                }
            }, { t ->
                logger.d(
                    "CloudConfig",
                    "CloudConfig JSon 获取数据 ${t.localizedMessage} ${t.message}${t.stackTrace}"
                )
                // Every stream error reaches the callback with the fixed code -1, after the
                // throwable's messages are logged.
                callback?.onError(-1, t)
            }).also {
            // Without keepAlive the subscription is disposed as soon as subscribe returns; the
            // subscribe variants pass keepAlive true to keep receiving changes.
            if (!keepAlive) {
                it.dispose()
            }
        }
    }

    /**
     * 获取JSON数据
     *
     * @param configCodes
     * @param clazz
     * @param callback
     */
    private fun <E> innerGetData(
        configCodes: String?,
        clazz: Class<*>,
        callback: AbsJSonCallBack<E>,
        keepAlive: Boolean = false,
        notifyChanges: Boolean = false
    ) {
        // Same early exit as innerDataList: a null or blank code delivers nothing to the callback.
        if (configCodes.isNullOrBlank()) {
            logger.d("Create", "getJSonConfig方法中配置项config_code参数没有设置，请检查设置...")
            return
        }
        // With the default notifyChanges false only the first emission reaches onSuccess; getData
        // and subscribeData both override it to true.
        var isFirstData = true
        // Requests the code as a type-2 (file) config, so it is also added to extConfigcodes and
        // its type cached for newEntityProvider.
        create(
            IJSonFileService::class.java,
            configCodes,
            2
        ).jSonFile.subscribe(
            { jsonData ->
                if (isFirstData || notifyChanges) {
                    isFirstData = false
                    callback.onSuccess(configCodes, jsonData, clazz)
                }
            }, { t ->
                logger.d(
                    "CloudConfig",
                    "CloudConfig JSon 获取数据 ${t.localizedMessage} ${t.message}${t.stackTrace}"
                )
                // Stream errors are forwarded with code -1.
                callback?.onError(-1, t)
            }).also {
            // getData leaves keepAlive false, so its subscription is disposed right after
            // subscribing, while subscribeData keeps it.
            if (!keepAlive) {
                it.dispose()
            }
        }
    }

    /**
     * [check Config] 配置项是否全部到达本地
     * 如果 本地不存在配置项 则直接进行更新判断
     * 如果在15秒内则忽略此次update请求
     * @return Boolean
     */
    private fun isConfigNotExistMinInterval() =
        if (System.currentTimeMillis() - lastCheckUpdateTime > CONFIGID_NOT_EXIST_INTERVAL) {
            // True once more than 15000 ms have passed since lastCheckUpdateTime. Example: last
            // success at 100000 ms, now 110000 ms, 10000 is not greater than 15000, so false.
            // Because lastCheckUpdateTime starts at 0, the first call in a process returns true.
            print("over 15 seconds, if some configs not exist in local ,will checkupdate .", "Update($productId)")
            true
        } else {
            error("you has already requested in last 15 seconds from CheckUpdate", "Update($productId)")
            false
        }

    /**
     * 请求更新之前的常规接口判断
     * 判断上次请求是否满足时间
     *
     * @return Boolean 是否可发送请求
     */
    private fun isMinCheckUpdateInterval(force: Boolean = false) =
        if (System.currentTimeMillis() - lastCheckUpdateTime <= MIN_UPDATE_INTERVAL && !force) {
            // Blocks when at most 120000 ms have passed and force is false. An elapsed time of
            // exactly 120000 ms is still blocked; force=true always passes.
            error("you has already requested in last 120 seconds from CheckUpdate", "Update($productId)")
            false
        } else {
            true
        }

    /**
     * 是否可以发送Gateway的请求
     * @return Boolean
     */
    private fun isMinGatewayRequestInterval() =
        if (System.currentTimeMillis() - lastCheckUpdateTime > MIN_REQUEST_INTERVAL_GATEWAY) {
            // Passes when more than MIN_REQUEST_INTERVAL_GATEWAY ms have passed: by default 120000
            // * 3 / 4 = 90000 ms, or whatever Builder.setIntervalTime wrote into the shared
            // companion field.
            true
        } else {
            error("you has already requested in last ${MIN_REQUEST_INTERVAL_GATEWAY / 1000} seconds [Gateway version checker] form Gateway", "Update($productId)")
            false
        }

    /**
     * 获取数据源并进行checkupdate
     * @param force 是否强制进行更新请求 不受时间影响
     * @return Boolean
     */
    internal fun checkUpdate(force: Boolean): Boolean {
        // Status 1 is reported before the gate, and every early exit below reports 100. The gate
        // reads ((offline and no kit) or interval too short) and not disableInterval and (inside
        // the 15 s window or every config already exists), because && binds tighter than ||.
        updateProgress(1)

        /// 网络不可用且非KIT模式或间隔不满足时，仅在未禁用间隔且无缺失配置时放弃请求
        if ((!isNetworkAvailable() && !kitHelper.canUseKitMode() || !isMinCheckUpdateInterval(force)) && !disableInterval
            && (!isConfigNotExistMinInterval() || !dataSourceManager.configIsNotAllExist())
        ) {
            // Reached only when all three parts of the gate hold. Example: online, last success 30
            // s ago, not forced: the 120 s check fails, but 30 s > 15 s and some config is
            // missing, so the last group is false and the request goes ahead.
            updateProgress(100)
            return false
        }
        // Passing the gate does not mean an immediate request; innerForceUpdate may still schedule
        // it after a discrete delay and return true.
        return innerForceUpdate(force)
    }

    /**
     * appendDefaultConfigs
     * @param cs Array<out Class<*>>?
     */
    private fun appendDefaultConfigs(cs: Array<out Class<*>>?) {
        // Null or empty arrays do nothing, so mergeInstance can pass defaultModule unchecked.
        if (cs == null || cs.isEmpty()) {
            return
        }
        // Each class is turned into its config code through proxyManager.configInfo before being
        // announced to the data source.
        dataSourceManager.onConfigBuild(cs.map {
            innerConfigInfo(it).first
        })

        // A gateway product that already has a non-zero stored product version skips the request;
        // any other case goes through innerForceUpdate(false), which may be delayed.
        if (isGatewayUpdate && dirConfig.productVersion() != 0) {
            logger.b("appendDefaultConfigs",
                "使用内存已有tangram，初始化不进行请求更新")
        } else {
            innerForceUpdate(false)
        }
    }

    /**
     * 初始化并进行Local的CheckUpdate
     * @return Unit
     */
    private fun cloudInit() {
        // Uses Android's Log directly, since this runs before the logger-driven components are
        // attached below.
        Log.d("NearX.CloudConfig", "cloudInit sdk version : unspecified app name : ${matchConditions.package_name}")

        // Preferences are initialized for this process before initProductTimeParams, which is
        // handed the product-scoped preference keys.
        SPUtils.init(context, matchConditions.processName)

        // init default Interval Params
        discreteTimeManager.initProductTimeParams(
            enableRandomTimeRequest,
            intervalParamsKey, lastCheckUpdateTimeKey,
            defaultIntervalParams
        )

        // Initialized before the validation callback below, which repeatedly asks
        // kitHelper.canUseKitMode().
        kitHelper.init()
        /// for areaHost
        getComponent(AreaHost::class.java)?.also {
            /// for init
            it.onAttach(this@TangramConfigCtrl)
        }
        // registerExceptionCollector
        TrackExceptionState.registerExceptionCollector(context, "unspecified")
        /// for get Retry
        getComponent(IRetryPolicy::class.java)?.also {
            /// for init
            it.attach(this@TangramConfigCtrl, context, matchConditions.toMap())
        }
        ///  update listener
        getComponent(IConfigUpdateListener::class.java)?.also {
            // The registered listener is added to innerConfigUpdateListener so status and progress
            // events reach it.
            innerConfigUpdateListener.addConfigUpdateListener(it)
        }
        /// init from location
        dataSourceManager.validateLocalConfigs(
            context,
            localConfigs,
            defaultConfigs.map { innerConfigInfo(it).first }) { _: List<ConfigData>, reloadState: () -> Unit ->
            if (!fireUntilFetched) {
                // Without fireUntilFetched the controller is marked initialized as soon as local
                // configs are validated. With it, only the compareAndSet calls further down set
                // the flag in this callback.
                isInitialized.set(true)
            }
            // Local state is reloaded before any network decision, so readers see cached data even
            // if no request follows.
            reloadState.invoke()

            /// CheckUpdating
            if (isNetworkAvailable()) {
                /// 本地已有配置并且已有网关缓存tangram
                if (isGatewayUpdate && dirConfig.productVersion() != 0) {
                    // Gateway mode with a stored product version makes no network request at
                    // startup; only kit mode still syncs through dataCheckUpdate.
                    logger.b(
                        "InitCheckUpdate",
                        "本地存在配置并且已有网关，初始化不进行请求更新")

                    if (kitHelper.canUseKitMode()) {
                        dataCheckUpdate(false)
                    }
                } else {
                    logger.b(
                        "InitCheckUpdate",
                        "初始化进行请求更新")
                    // A product version of 0 means nothing is stored yet, so the request goes out
                    // at once through dataCheckUpdate, bypassing the interval checks and the
                    // discrete delay.
                    if (dirConfig.productVersion() == 0) {
                        logger.b(
                            "InitCheckUpdate",
                            "本地无缓存，初始化进行请求更新")
                        dataCheckUpdate(false)
                    } else {
                        // With stored data the request goes through innerForceUpdate, which
                        // returns true both when it sends and when it only schedules a delayed
                        // request.
                        innerForceUpdate(false).also { result ->
                            isInitialized.compareAndSet(false, true)
                            if (!result) {
                                // A refused request releases isTaskRunning so a later discrete
                                // request can claim it again.
                                isTaskRunning.set(false)
                            }
                            print(
                                "on ConfigInstance initialized , net checkUpdating ${if (result) "success" else "failed"}, and " + "fireUntilFetched[$fireUntilFetched]\n"
                            )
                            if (!result) {
                                // The data source is told about a refused startup request so
                                // waiting readers are notified of the failure.
                                dataSourceManager.callOnCheckFailed()
                            }
                        }
                    }
                }
            } else {
                // Offline: the controller is marked initialized anyway; kit mode can still fetch,
                // otherwise the check is reported as failed.
                isInitialized.compareAndSet(false, true)
                if (kitHelper.canUseKitMode()) {
                    dataCheckUpdate(false)
                } else {
                    dataSourceManager.callOnCheckFailed()
                }
            }
        }
    }

    /**
     * 初始化 如果是主线程 则放入线程池
     * @return Unit
     */
    private fun init() {
        // On the main thread the work moves to Scheduler's IO executor, so build() can return
        // before cloudInit has run. Off the main thread it runs synchronously in the caller.
        if (isMainThread()) {
            Scheduler.executeIO {
                dirConfig.needCompatibles()
                LogUtils.d("CloudConfigCtrl", " running Main Thread")
                cloudInit()
            }
        } else {
            dirConfig.needCompatibles()
            LogUtils.d("CloudConfigCtrl", "running IO Thread")
            cloudInit()
        }
    }

    /**
     * No config id is given here; proxyManager resolves the config from the service type alone.
     */
    override fun <T> create(service: Class<T>): T =
        proxyManager.newProxy(service)

    /**
     * configType 0 is the default; the file helpers in this class pass 2 so the code is treated as
     * a file config.
     */
    fun <T> create(service: Class<T>, configId: String, configType: Int = 0): T {
        //校验注解中是否config_code字段
        if (configId.isNotEmpty()) {
            logger.b("Create", "create方法中配置项config_code : $configId")
            // 追加List
            if (!extConfigcodes.contains(configId)) {
                extConfigcodes.add(configId)
            }
            /// 注册注解配置
            proxyManager.registerConfigInfo(service, configId, configType)
        } else {
            // An empty id is only logged; the proxy is still created and the type cached under the
            // empty key.
            logger.d("Create", "create方法中配置项config_code 参数没有设置，请检查设置...")
        }
        //缓存
        if(!configsCodeTypeCache.contains(configId)){
            // The type stored here is what getConfigsCodeType returns and what newEntityProvider
            // uses to override a trace's type.
            configsCodeTypeCache.put(configId, configType)
        }
        return proxyManager.newProxy(service, configId, configType)
    }

    @Deprecated("use extenstion instead")
    override fun fileService(): FileServiceImpl = proxyManager.fileService

    /**
     * When true, checkUpdate skips its time gate and innerForceUpdate sends immediately without
     * any discrete delay.
     */
    fun disableIntervalTime(disableInterval: Boolean) {
        this.disableInterval = disableInterval
    }

    /**
     * The public entry point is never forced, so it stays subject to the 120 s and 15 s windows.
     */
    override fun checkUpdate(): Boolean {
        return checkUpdate(false)
    }

    /**
     * Synchronized so concurrent gateway notifications cannot interleave their interval checks. It
     * acts when (online and the gateway interval has passed) or kit mode is on, and only for a
     * strictly newer version: stored 5, notified 5 does nothing.
     */
    @Synchronized
    override fun notifyProductUpdated(newVersion: Int) {
        print("notify Update :productId $productId, new version $newVersion")
        if (isNetworkAvailable() && isMinGatewayRequestInterval() || kitHelper.canUseKitMode()) {
            if (newVersion > dirConfig.productVersion()) {
                if (kitHelper.canUseKitMode()) {
                    // In kit mode the timestamp is stamped before asking the kit, so the gateway
                    // interval restarts even if the kit returns nothing.
                    lastCheckUpdateTime = System.currentTimeMillis()
                    this.kitHelper.notifyProductUpdated(newVersion, object: DataCallback<String> {

                        override fun callback(t: String?) {
                            if (!t.isNullOrEmpty()) {
                                print("notify Update 有新的数据 : $t")
                                // Only a non-empty kit result leads to a request; null or empty
                                // results are ignored.
                                innerForceUpdate(false)
                            }
                        }
                    })
                } else {
                    /// 强制更新
                    innerForceUpdate(false)
                }
            }
        }
    }

    /**
     * 强制检查更新
     */
    @JvmName("innerForceUpdate")
    internal fun innerForceUpdate(
        force: Boolean,
        keyList: List<String> = CopyOnWriteArrayList()
    ): Boolean {
        // Stays true unless some requested or registered code has never been fetched.
        var canDisperseRequest = true
        // Any exception while building the check list is swallowed, leaving canDisperseRequest
        // true.
        try {
            var list = keyList
            if (extConfigcodes.isNotEmpty()) {
                // ext and aggregated codes join the list only for the never-fetched check; the
                // request itself still receives just keyList.
                list = list + extConfigcodes.toList()
            }
            if (aggConfigcodes.isNotEmpty()) {
                list = list + aggConfigcodes.toList()
            }
            /// 存在未拉取过的配置 不允许离散请求
            if (list.isNotEmpty() && list.any { code -> !TextUtils.isEmpty(code) && dirConfig.configMaxVersion(code, Int.MIN_VALUE) == Int.MIN_VALUE }) {
                // configMaxVersion returns the Int.MIN_VALUE default for a code with no stored
                // version. Example: ext codes ["a"] with "a" never downloaded gives Int.MIN_VALUE,
                // so the request must be sent at once. Blank codes are skipped.
                logger.b("CloudConfig", "说明存在未拉取过的配置,不需要离散")
                canDisperseRequest = false
            }
        } catch (e: Throwable) {
            // ignore
        }
        // KIT模式下不进行离散转发请求
        if (force || disableInterval || kitHelper.canUseKitMode() || !canDisperseRequest) {
            // Immediate path: forced, interval disabled, kit mode, or some code not fetched yet.
            innerConfigUpdateListener.onCheckUpdateStatus(CheckUpdateStatus.StartImmediately)
            return dataCheckUpdate(keyList)
        } else {
            // Discrete delays apply only when random-time requests are enabled; otherwise the
            // request is sent immediately further down.
            if (discreteTimeManager.enableRandomTimeRequest()) {
                // When the limit refuses, nothing is scheduled and the method reports progress 100
                // and returns false.
                if (discreteTimeManager.isAllowRequestWithLimit()) {
                    var msg: Message? = null
                    //初始化分散更新的HandlerThread、主Handler与Handler.Callback
                    try {
                        // Thread and handler are created lazily under lock; the thread name joins
                        // productId with the current time.
                        synchronized(lock) {
                            if (mDelayHandler == null) {
                                if (discreteDelayThread == null) {
                                    discreteDelayThread =
                                        HandlerThread("${productId}_dd_${System.currentTimeMillis()}")
                                    logger.b("Delay", "state : ${discreteDelayThread!!.state}")
                                    // The HandlerThread must be started before its looper is read
                                    // below.
                                    discreteDelayThread!!.start()
                                }
                                logger.b("Delay", "state : ${discreteDelayThread!!.state}")
                                logger.b("Delay", "live : ${discreteDelayThread!!.isAlive}")
                                logger.b("Delay", "looper : ${discreteDelayThread!!.looper}")

                                // The handler is built only for a live thread with a looper, and
                                // DispatchCallBack runs the delayed request on it.
                                if (discreteDelayThread!!.isAlive && discreteDelayThread!!.looper != null) {
                                    mDelayHandler =
                                        Handler(discreteDelayThread!!.looper, DispatchCallBack(this))
                                } else {
                                    // If the delay thread could not be prepared, the request is
                                    // sent immediately and the thread is discarded so a later call
                                    // tries again.
                                    logger.b("Delay", "创建离散线程不成功")
                                    //直接发送请求
                                    innerConfigUpdateListener.onCheckUpdateStatus(CheckUpdateStatus.StartImmediately)
                                    val checked = dataCheckUpdate(keyList)
                                    discreteDelayThread?.quitSafely()
                                    discreteDelayThread = null
                                    if (mDelayHandler != null) {
                                        mDelayHandler = null
                                    }
                                    return checked
                                }
                            }
                        }
                        // Checked again outside the lock; without a handler the request goes out
                        // immediately and the thread is dropped.
                        if (mDelayHandler == null) {
                            logger.b("Delay", "没有准备好离散，直接发送请求")
                            //直接发送请求
                            innerConfigUpdateListener.onCheckUpdateStatus(CheckUpdateStatus.StartImmediately)
                            val checked = dataCheckUpdate(keyList)
                            discreteDelayThread?.quitSafely()
                            discreteDelayThread = null
                            return checked
                        }
                    } catch (e: Throwable) {
                        // Failures while preparing the delay thread are logged, and the code
                        // continues with the handler check below.
                        logger.d("Delay", "离散线程异常", e)
                    }

                    // At most one delayed request is pending at a time; a second call while one
                    // waits only logs.
                    if (!mDelayHandler!!.hasMessages(CLOUD_HANDLER_WHAT_TAG)) {
                        val nowTime = System.currentTimeMillis()
                        // Proceeds when it can claim the idle task flag, or when more than 120000
                        // ms have passed since the last successful check even though the flag is
                        // still set. With lastCheckUpdateTime at 0 the elapsed time is huge, so
                        // the first scheduling always passes.
                        if (isTaskRunning.compareAndSet(false, true) ||
                            (nowTime - lastCheckUpdateTime) > MIN_UPDATE_INTERVAL
                        ) {
                            if (mDelayHandler != null) {
                                msg = mDelayHandler!!.obtainMessage()
                            }
                            if (msg != null) {
                                msg.what = CLOUD_HANDLER_WHAT_TAG
                                // keyList travels as msg.obj and is cast back to List<String> in
                                // DispatchCallBack.
                                msg.obj = keyList
                                // The delay is in milliseconds, as sendMessageDelayed expects, and
                                // comes from discreteTimeManager.
                                val discreteTime = discreteTimeManager.getDiscreteTime()
                                mDelayHandler?.sendMessageDelayed(msg, discreteTime)
                            }
                            innerConfigUpdateListener.onCheckUpdateStatus(
                                CheckUpdateStatus.StartDiscretely
                            )
                            // Returns true although nothing has been sent yet; lastCheckUpdateTime
                            // changes only when the delayed dataCheckUpdate succeeds.
                            return true
                        } else {
                            logger.b("Delay", "当前有任务尚未完成，请稍后重试。")
                        }
                    } else {
                        logger.b("Delay", "正在延迟期间，请稍后重试。")
                    }
                }
                // Reached when the limit refused or a delayed request was already pending or
                // running.
                updateProgress(100)
                return false
            } else {
                innerConfigUpdateListener.onCheckUpdateStatus(CheckUpdateStatus.StartImmediately)
                return dataCheckUpdate(keyList)
            }
        }
    }

    /**
     * 处理离散延迟到期后的更新请求
     * @property configCtrl TangramConfigCtrl
     * @constructor
     */
    class DispatchCallBack(private val configCtrl: TangramConfigCtrl) : Handler.Callback {
        /**
         * The stored discrete times are cleared before the request. A failed request releases
         * isTaskRunning; a successful one leaves it set. Every message is consumed, since true is
         * returned even for other what values.
         */
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == CLOUD_HANDLER_WHAT_TAG) {
                configCtrl.discreteTimeManager.clearDiscreteTimes()
                @Suppress("UNCHECKED_CAST")
                if (!configCtrl.dataCheckUpdate(msg.obj as List<String>)) {
                    configCtrl.isTaskRunning.set(false)
                }
            }
            return true
        }
    }

    /**
     * The timestamp moves only on success, so failed requests do not start the 120 s, 15 s or
     * gateway windows.
     */
    private fun dataCheckUpdate(keyList: List<String>): Boolean {
        val checked = dataSourceManager.checkUpdate(context, keyList)
        if (checked) {
            lastCheckUpdateTime = System.currentTimeMillis()
        }
        return checked
    }

    /**
     * 以空的配置列表请求更新
     *
     * @return Boolean
     */
    private fun dataCheckUpdate(force: Boolean): Boolean {
        // Asks the data source to check with an empty key list and stamps the time only on
        // success.
        val checked = dataSourceManager.checkUpdate(context, CopyOnWriteArrayList())
        if (checked) {
            lastCheckUpdateTime = System.currentTimeMillis()
        }
        return checked
    }

    /**
     * Returns the type recorded by create, or 0 for a code that was never registered.
     */
    fun getConfigsCodeType(configCode: String) = 
        if(configsCodeTypeCache.containsKey(configCode)) 
        configsCodeTypeCache.get(configCode)!! else 0
    
    /** 获取JSON数据
     *  @param configCodes String
     *  @param callback AbsJSonCallBack
     */
    fun <E>getData(
        configCodes: String,
        clazz: Class<*>,
        callback: AbsJSonCallBack<E>
    ) {
        // Changes are forwarded, but keepAlive is false, so the subscription is disposed right
        // after subscribing.
        innerGetData(configCodes, clazz, callback, notifyChanges = true)
    }

    /** 获取JSON列表数据
     *  @param configCodes String
     *  @param callback AbsJSonCallBack
     */
    fun <E>getDataList(
        configCodes: String,
        clazz: Class<E>,
        callback: AbsJSonCallBack<E>
    ) {
        // Same as getData for list results; clazz is the element type handed to onSuccess.
        innerDataList(configCodes, clazz, callback, notifyChanges = true)
    }

    /** 订阅JSON的数据
     *  @param configCodes String
     *  @param callback AbsJSonCallBack
     */
    fun <E>subscribeData(
        configCodes: String,
        clazz: Class<*>,
        callback: AbsJSonCallBack<E>
    ) {
        // keepAlive and notifyChanges are both true, so every later emission for the code reaches
        // the callback.
        innerGetData(configCodes, clazz, callback, true, true)
    }

    fun <E>subscribeDataList(
        configCodes: String,
        clazz: Class<E>,
        callback: AbsJSonCallBack<E>
    ) {
        innerDataList(configCodes, clazz, callback, true, true)
    }

    /** 拉取指定的配置数据
     *  @param configCodes String
     *  @param callback IFileCallBack
     */
    fun getFile(configCodes: String, callback: IFileCallBack) {
        // A blank code returns without invoking the callback.
        if (configCodes.isBlank()) {
            logger.d("Create", "getJSonConfig方法中配置项config_code参数没有设置，请检查设置...")
            return
        }
        create(
            IFileService::class.java,
            configCodes,
            2
        ).file.subscribe(
            {
                // Success passes the file result through errorHelper.errorCode; the error branch
                // passes null to the same helper, so onFile is called in both cases.
                callback?.onFile(errorHelper.errorCode(configCodes, it))
            },
            { _ -> callback?.onFile(errorHelper.errorCode(configCodes, null)) }
        ).dispose()
    }

    /** 订阅数据
     *  @param configCodes String
     *  @param callback IFileCallBack
     */
    fun subscribeFile(
        configCodes: String,
        callback: IFileCallBack
    ) {
        if (configCodes.isBlank()) {
            logger.d("Create", "getJSonConfig方法中配置项config_code参数没有设置，请检查设置...")
            return
        }
        create(
            IFileService::class.java,
            configCodes,
            2
        ).file.subscribe(
            {
                // Unlike getFile the subscription is not disposed, so later file updates keep
                // calling onFile.
                callback?.onFile(errorHelper.errorCode(configCodes, it))
            },
            { _ -> callback?.onFile(errorHelper.errorCode(configCodes, null)) }
        )
    }

    /**
     * 内部使用
     */
    fun syncKitConfigs(keyList: List<String> = CopyOnWriteArrayList()): Boolean {
        // Delegates straight to the data source with the given keys; the default is an empty list.
        return dataSourceManager.syncKitConfigs(context, keyList)
    }

    /**
     * 追加本地配置的数据分组 此举将一直有效 ，直到触发 [TangramConfigCtrl.configsCache] : ConcurrentHashMap<String, EntityProvider<*>>的newEntityProvider方法
     *  - 若为是日志系统，不建议设定force为true。需要注意的是，force是为解决方案提供选择的，此时执行逻辑将变为，如果在merge list中的列表全部都已经都存在配置了将不执行force的业务。如果有1条或多条不存在的配置则必执行请求。
     * @param configs List<String>
     */
    fun mergeConfigs(
        configs: List<String>,
        force: Boolean = false
    ) {
        // An empty list does nothing, even with force.
        if (configs.isNotEmpty()) {
            print("mergeConfigs list : $configs")

            // The data source is updated only when at least one code is new; it then receives the
            // whole aggregated list.
            if (!aggConfigcodes.containsAll(configs)) {
                aggConfigcodes.addAll(configs)
                dataSourceManager.mergeConfigList(aggConfigcodes)
            }
            if (force) {
                // Forcing sends immediately with an empty keyList; the aggregated codes only take
                // part in the never-fetched check.
                innerForceUpdate(force)
            }
        }
    }

    /**
     * 按配置项查询
     */
    fun from(configCode: String): QueryBuilder {
        logger.b("from", "from方法中配置项config_code : $configCode")
        // The builder keeps a reference to this controller for its queries.
        return QueryBuilder.from(this, configCode)
    }

    /**
     * 生成TangramConfig的实例
     */
    class Builder {
        /**
         * Builder defaults: error-level logging, RELEASE environment, CN area, statistic ratio
         * 100; a version of 0 means the device's version code is used.
         */
        private var logLevel: LogLevel = LogLevel.LEVEL_ERROR
        private var apiEnv: Env = Env.RELEASE
        private var assetConfigs: Array<out String>? = null
        private var areaCode: AreaCode = AreaCode.CN
        private var logHooker: Logger.ILogHook? = null
        private var areaHost: AreaHost? = null
        private var productId = ""
        private var configDir = ""
        private var localConfigs: MutableList<IHardcodeSources> = CopyOnWriteArrayList()
        private var statisticRatio: Int = 100
        private var version: Int = 0
        /** 数据解析的工厂函数  */
        private var configParser: ConfigParser = ConfigParser.DEFAULT
        private var dataProviderFactory: EntityProvider.Factory<*> = EntityProvider.DEFALUT
        private var entityConverterFactory: EntityConverter.Factory =
            EntityConverterImpl.getDEFAULT()

        /**
         * The built-in adapter factory sits at index 0; addAdapterFactory appends after it, and
         * nextEntityAdapter scans in list order, so the built-in one is tried first.
         */
        private var entityAdaptFactories: MutableList<EntityAdapter.Factory> = CopyOnWriteArrayList<EntityAdapter.Factory>().apply {
            add(EntitiesAdapterImpl.FACTORY)
        }
        private var exceptionHandler: ExceptionHandler? = null
        private var statisticHandler: StatisticHandler? = null
        /** 重试策略 */
        private var mIRetryPolicy: IRetryPolicy? = null
        /** 构建信息 */
        private var apkBuildInfo: ApkBuildInfo = ApkBuildInfo()
        /** Network Component */
        private var httpClient: ICloudHttpClient = ICloudHttpClient.DEFAULT
        private var networkCallback: INetworkCallback = INetworkCallback.DEFAULT
        private var configUpdateListener: IConfigUpdateListener = IConfigUpdateListener.DEFAULT
        private var fireUntilFetched: Boolean = false

        // is Only Update Config By Network Changed
        private var networkChangeUpdate: Boolean = false

        private var defaultModule: Array<out Class<*>>? = null

        private var mProcessName = ""
        private var mAppName: String = ""
        private var isGatewayUpdate: Boolean = false
        private var idProvider: IIdProvider = IIdProvider.DEFAULT
        private var versionName: String = ""
        private var enableRegObserverKitChange: Boolean = false

        private var enableRandomTimeRequest: Boolean = false

        private var defaultIntervalParams: String = ""

        private var defaultConfigCodes: List<String> = CopyOnWriteArrayList()

        /**
         * 必须最先调用
         * API环境 默认RELEASE
         */
        fun apiEnv(env: Env) = apply {
            // A debug environment raises logging to verbose, so a logLevel call made before apiEnv
            // would be overwritten.
            this.apiEnv = env
            if (env.isDebug()) {
                logLevel(LogLevel.LEVEL_VERBOSE)
            }
        }

        /**
         * 输出控制 默认为error输出
         */
        fun logLevel(logLevel: LogLevel) = apply { this.logLevel = logLevel }

        /**
         * 日志钩子
         */
        fun logHook(hook: Logger.ILogHook) = apply { this.logHooker = hook }

        /**
         * 本地硬编码配置
         */
        fun hardcodeConfigs(vararg configs: IHardcodeSources) = apply {
            // Hardcoded sources accumulate; asset names from localAssetConfigs are added to the
            // same list during build.
            this.localConfigs.addAll(configs)
        }

        /**
         * 备用Assets配置 底层以纯JSon接入
         */
        fun localAssetConfigs(vararg localConfigs: String) = apply {
            // Each call replaces the earlier asset names rather than adding to them.
            this.assetConfigs = localConfigs
        }

        /**
         * 地区码 默认CN
         */
        fun areaCode(areaCode: AreaCode) = apply {
            this.areaCode = areaCode
        }

        /**
         * 数据结构解析工厂
         */
        fun entityProviderFactory(factory: EntityProvider.Factory<*>) = apply {
            this.dataProviderFactory = factory
        }

        /**
         * 数据结构转换工厂
         */
        fun convertFactory(factory: EntityConverter.Factory) = apply {
            this.entityConverterFactory = factory
        }

        /**
         * productId
         */
        fun productId(productId: String) = apply { this.productId = productId }

        /**
         * configDir
         */
        fun configDir(dir: String) = apply {
            this.configDir = dir
        }

        fun areaHost(areaHost: AreaHost) = apply {
            this.areaHost = areaHost
        }

        fun addAdapterFactory(factory: EntityAdapter.Factory) = apply {
            entityAdaptFactories.add(factory)
        }

        /**
         * 固定的配置更新地址
         */
        fun configUpdateUrl(url: String) = apply {
            // Replaces any areaHost set earlier; whichever of areaHost and configUpdateUrl is
            // called last wins.
            this.areaHost = FixedAreaCodeHost(url)
        }

        /**
         * 第一次获取必须走更新
         */
        @Deprecated("低效配置")
        fun fireUntilFetched() = apply {
            fireUntilFetched = true
        }

        /**
         * 设置自定义的本地配置 默认配置 数据必须与模块约定的一致
         */
        fun defaultConfigs(vararg clazz: Class<*>) = apply {
            defaultModule = clazz
        }

        // 可以根据 configId来进行区分 需要业务方实现ConfigParser 接口
        fun defaultConfigs(configParser: ConfigParser? = null, vararg clazz: Class<*>) = apply {
            // A null parser keeps the previously set parser and replaces only the default classes.
            defaultModule = clazz
            configParser?.also {
                this.configParser = it
            }
        }

        fun setDefaultIntervalParams(defaultParams: String) = apply {
            this.defaultIntervalParams = defaultParams
        }

        /**
         * - isGatewayUpdate
         *      true启动时尝试从网关数据取数据
         */
        fun setGatewayUpdate() = apply {
            isGatewayUpdate = true
        }

        /**
         * 设置网关版本请求的间隔时间，单位秒
         */
        fun setIntervalTime(seconds: Int) = apply {
            // Converts seconds to milliseconds in the shared companion field, so it affects every
            // controller in the process: 30 becomes 30000 ms.
            MIN_REQUEST_INTERVAL_GATEWAY = seconds * 1000
            LogUtils.d("CloudConfigCtrl", "MIN_REQUEST_INTERVAL_GATEWAY is ${MIN_REQUEST_INTERVAL_GATEWAY / 1000} seconds")
        }

        /**
         * 创建实例
         */
        @Synchronized
        fun build(context: Context): TangramConfigCtrl {

            // productId is the only required setting; it scopes the instance key, the preference
            // keys and the gateway header.
            if (productId.isBlank()) {
                throw IllegalArgumentException("ensure you have set correct product id before use configs!")
            }

            /// DE目录
            val storageContext = context.getStorageContext() ?: context

            // The instance key comes from the build info and productId. A live cached instance is
            // reused and merged; since entries are weak references, a collected instance is built
            // again.
            val localInstanceKey = apkBuildInfo.buildKey(productId)
            ///  从本地加载实例
            if (ccMap[localInstanceKey]?.get() != null) {
                val cloudConfig =
                    ccMap[localInstanceKey]!!.get()!!
                mergeInstance(cloudConfig)
                return cloudConfig
            }

            /** 未设置时默认使用大区的链接 */
            if (this.areaHost == null) {
                // Without an explicit host, a debug environment uses its fixed test URL and any
                // other uses the area code's host.
                this.areaHost = if (apiEnv.isDebug()) FixedAreaCodeHost(apiEnv.testUpdateUrl()) else areaCode.areaHost()
            }
            /** 资产文件下的信息 */
            this.assetConfigs?.apply {
                // Each asset name becomes a source that opens and reads the whole asset only when
                // sourceBytes is called, closing the stream through use.
                localConfigs.addAll(map { localConfig ->
                    object : IHardcodeSources {
                        override fun sourceBytes(): ByteArray =
                            storageContext.assets.open(localConfig).use { it.readBytes() }
                    }
                }.toList())
            }

            // The global log flag overrides whatever level the builder was given.
            if (AppInfoUtil.logEnable) {
                logLevel = LogLevel.LEVEL_VERBOSE
            }
            val logger = Logger(
                logLevel,
                "NearX.CloudConfig(${productId})"
            )

            logHooker?.also {
                logger.j(it)
            }

            // Attaches the new logger to LogUtils before construction, so code running during
            // construction and init can use it.
            LogUtils.attach(logger)
            val cloudInstance = TangramConfigCtrl(
                storageContext.getStorageContext() ?: storageContext,
                apiEnv,
                logger,
                statisticRatio,
                dataProviderFactory,
                entityConverterFactory,
                entityAdaptFactories,
                localConfigs,
                defaultModule?.toList() ?: CopyOnWriteArrayList(),
                productId,
                configDir,
                buildCustomParams(apkBuildInfo, storageContext),
                buildCompatMatchConditions(apkBuildInfo, storageContext),
                fireUntilFetched,
                networkChangeUpdate,
                mProcessName,
                isGatewayUpdate,
                enableRandomTimeRequest,
                idProvider,
                defaultIntervalParams,
                defaultConfigCodes,
                enableRegObserverKitChange
            )
            /// 组件注册
            /** 统计处理 未设置时使用默认统计 */
            val statistic = statisticHandler ?: DefaultStatisticHandler(
                storageContext,
                logger
            )
            // Components are registered before init(), because cloudInit reads AreaHost,
            // IRetryPolicy and IConfigUpdateListener, and isNetworkAvailable needs
            // INetworkCallback.
            cloudInstance.regComponent(StatisticHandler::class.java, statistic)

            exceptionHandler?.also {
                cloudInstance.regComponent(ExceptionHandler::class.java, it)
            }
            /** 网络层的依赖的组件 */
            cloudInstance.regComponent(ICloudHttpClient::class.java, httpClient)

            // Non-null here because the block above fills areaHost when it is missing.
            cloudInstance.regComponent(AreaHost::class.java, areaHost!!)
            val retry = mIRetryPolicy ?: DefaultRetryPolicy()
            cloudInstance.regComponent(IRetryPolicy::class.java, retry)
            cloudInstance.regComponent(INetworkCallback::class.java, networkCallback)
            cloudInstance.regComponent(IConfigUpdateListener::class.java, configUpdateListener)
            defaultModule?.run {
                if (isNotEmpty()) {
                    // Custom parsers are registered before init so the default classes are parsed
                    // with them during cloudInit.
                    cloudInstance.registerConfigParser(configParser, *this)
                }
            }

            Statistics.init(storageContext)
            cloudInstance.init()

            // The instance is cached after init has started; on the main thread cloudInit may
            // still be running.
            ccMap[localInstanceKey] = WeakReference(cloudInstance)
            return cloudInstance
        }

        /**
         * Compares the builder's settings with the cached instance and only logs mismatches; the
         * existing components stay in place. Only the log hook, a non-default config parser and
         * the default config classes are applied to it.
         */
        private fun mergeInstance(cloudInstance: TangramConfigCtrl) {
            if (apiEnv.ordinal != cloudInstance.apiEnv.ordinal) {
                cloudInstance.error("you have set different apiEnv with same cloudInstance[$productId], " + "current env is ${cloudInstance.apiEnv}")
            }
            if (httpClient != cloudInstance.getComponent(ICloudHttpClient::class.java)) {
                cloudInstance.error("you have reset httpClient with cloudInstance[$productId]")
            }
            if (exceptionHandler != null && exceptionHandler != cloudInstance.getComponent(
                    ExceptionHandler::class.java
                )
            ) {
                cloudInstance.error("you have reset ExceptionHandler with cloudInstance[$productId]")
            }
            if (statisticHandler != null && statisticHandler != cloudInstance.getComponent(
                    StatisticHandler::class.java
                )
            ) {
                cloudInstance.error("you have reset StatisticHandler with cloudInstance[$productId]")
            }
            if (mIRetryPolicy != null && mIRetryPolicy != cloudInstance.getComponent(
                    IRetryPolicy::class.java
                )
            ) {
                cloudInstance.error("you have reset IRetryPolicy with cloudInstance[$productId]")
            }
            if (networkCallback != null && networkCallback != cloudInstance.getComponent(
                    INetworkCallback::class.java
                )
            ) {
                cloudInstance.error("you have reset INetworkCallback with cloudInstance[$productId]")
            }
            if (dataProviderFactory != cloudInstance.providerFactory) {
                cloudInstance.error("you have set different dataProviderFactory with same cloudInstance[$productId]..")
            }
            if (entityConverterFactory != cloudInstance.entityConverterFactory) {
                cloudInstance.error("you have set different entityConverterFactory with same cloudInstance[$productId]..")
            }
            if (entityAdaptFactories != cloudInstance.adapterFactories) {
                cloudInstance.error("you have set different entityAdaptFactories with same cloudInstance[$productId]..")
            }

            if (logHooker != null) {
                cloudInstance.logger.j(logHooker!!)
            }
            if (configParser != ConfigParser.DEFAULT) {
                defaultModule?.apply {
                    if (isNotEmpty()) {
                        cloudInstance.registerConfigParser(configParser, *this)
                    }
                }
            }
            // New default config classes are announced and may trigger an update request.
            cloudInstance.appendDefaultConfigs(defaultModule)
            cloudInstance.logger.h("CloudConfig", "use cached cloudConfig Instance...")
        }

        /**
         * 统计处理
         */
        @JvmOverloads
        fun statisticHandler(
            statisticHandler: StatisticHandler,
            statisticRatio: Int = 100
        ) =
            apply {
            }

        /**
         * 异常处理
         */
        fun exceptionHandler(exceptionHandler: ExceptionHandler) = apply {
            this.exceptionHandler = exceptionHandler
        }

        /**
         * 网络状态回调
         */
        fun networkCallback(networkCallback: INetworkCallback) = apply {
            this.networkCallback = networkCallback
        }

        /**
         * 版本
         */
        fun setVersion(version: Int) = apply {
            this.version = version
        }

        /**
         * 版本名
         */
        fun setVersionName(verName: String) = apply {
            this.versionName = verName
        }

        /**
         * 打开网络变化时的更新请求
         */
        fun setNetWorkChangeUpdate() = apply {
            this.networkChangeUpdate = true
        }

        /**
         * 设置进程名称
         */
        fun setProcessName(processName: String) = apply {
            this.mProcessName = processName
        }

        /**
         * 设置包名 主要用于广告业务隔离
         * @param appName
         */
        fun setAppName(appName: String) = apply {
            this.mAppName = appName
        }

        /**
         * ID提供者
         */
        fun setProvider(provider: IIdProvider) = apply {
            this.idProvider = provider
        }

        /**
         * 设置构建信息
         */
        fun setBuildInfo(params: ApkBuildInfo) = apply {
            this.apkBuildInfo = params
        }

        /**
         * 设置重试策略
         */
        fun setRetryPolicy(mIRetryPolicy: IRetryPolicy) = apply {
            this.mIRetryPolicy = mIRetryPolicy
        }

        /**
         * 配置更新通知
         */
        fun updateCallback(updateListener: IConfigUpdateListener) = apply {
            this.configUpdateListener = updateListener
        }

        /**
         * 全面接管线程池，业务方选择
         * 若自定义线程池请注意线程的闲置，和容量
         */
        fun executorService(executorService: ExecutorService) = apply {
            // Replaces Scheduler's IO executor for the whole process, including the one init uses
            // on the main thread.
            Scheduler.ioExecutor(executorService)
        }

        fun setDefaultConfigs(configs: List<String>) = apply {
            // Passed to DataSourceManager.create when the controller is built.
            defaultConfigCodes = configs
        }

        /**
         * 是否开启RegObserver监听KIT的变化用于触发创建数据源的重新判断
         */
        fun enableRegObserverKitChange(openRegObserver: Boolean) = apply {
            this.enableRegObserverKitChange = openRegObserver
        }

        /**
         * 是否开启离散时间请求
         */
        fun enableRandomTimeRequest(enable: Boolean) = apply {
            this.enableRandomTimeRequest = enable
        }

        /**
         * 获取当前设备信息
         * @param context Context
         * @return MatchConditions
         */
        private fun buildCompatMatchConditions(info: ApkBuildInfo, context: Context): MatchConditions {
            // Builds the compatibility conditions, which take the app name from DeviceInfo.appName
            // instead of mAppName or the package name.
            val deviceInfo = DeviceInfo(context)

            val versionCode = deviceInfo.versionCode

            // A positive builder version wins; otherwise the installed version code is used.
            val apkVersion = if (version > 0) version else versionCode

            // The device version name is stored into the builder field, so the second condition
            // builder reuses it.
            if (versionName.isNullOrEmpty()) {
                versionName = deviceInfo.versionName
            }
            val resolution: CommonConditions = ScreenUtil.getExResolution(context)

            val processName = if (mProcessName.isNotEmpty()) mProcessName else ProcessProperties
                .getProcessName(context) ?: ""

            val romVersion = deviceInfo.romVersion

            // The region is trimmed and upper-cased with Locale.ROOT, so " in " becomes "IN". An
            // empty brand falls back to Build.BRAND, and adg keeps its last four digits: 123456
            // becomes 3456.
            return MatchConditions(
                processName, info.region.trim().toString().uppercase(Locale.ROOT),
                deviceInfo.appName, apkVersion, info.buildNo, info.channelId,
                if (info.brand.isEmpty()) Build.BRAND else info.brand,
                rom_version = romVersion,
                adg = info.adg % 10000,
                customParams = info.customParams.toMap(),
                versionName = versionName,
                resolutionWidth = resolution.resolutionWidth,
                resolutionHeight = resolution.resolutionHeight
            )
        }

        /**
         * 获取当前设备信息
         * @param context Context
         * @return MatchConditions
         */
        private fun buildCustomParams(info: ApkBuildInfo, context: Context): MatchConditions {
            // Builds the conditions the controller actually uses; they differ from the compat set
            // only in the app name.
            val deviceInfo = DeviceInfo(context)

            val versionCode = deviceInfo.versionCode

            val apkVersion = if (version > 0) version else versionCode

            if (versionName.isNullOrEmpty()) {
                versionName = deviceInfo.versionName
            }
            val resolution: CommonConditions = ScreenUtil.getExResolution(context)

            val processName = if (mProcessName.isNotEmpty()) mProcessName else
                ProcessProperties.getProcessName(context) ?: ""

            // An explicit app name from setAppName replaces the package name.
            val appName = if (mAppName.isNotEmpty()) mAppName else
                deviceInfo.packageName

            val romVersion = deviceInfo.romVersion

            return MatchConditions(
                processName, info.region.trim().toString().uppercase(Locale.ROOT),
                appName, apkVersion, info.buildNo, info.channelId,
                if (info.brand.isEmpty()) Build.BRAND else info.brand,
                rom_version = romVersion,
                adg = info.adg % 10000,
                customParams = info.customParams.toMap(),
                versionName = versionName,
                resolutionWidth = resolution.resolutionWidth,
                resolutionHeight = resolution.resolutionHeight
            )
        }
    }

    /**
     * Types 1, 2 and 3 map to DB, file and plugin-file providers. A provider is rebuilt with
     * forceNew only when the cached one is missing or of another class: a code cached as
     * EntityFileProvider but checked as type 1 is rebuilt, while a matching class is kept. Other
     * types are only logged.
     */
    override fun onConfigItemChecked(configType: Int, configId: String, version: Int) {
        print("onConfigChecked: NetWork configType:$configType, configId:$configId, version:$version", "ConfigState")
        when (configType) {
            /** 数据库配置 */
            1 -> {
                if (configsCache[configId] !is EntityDBProvider) {
                    newEntityProvider(configId, 1, true)
                }
            }
            /** 映射文件 */
            2 -> {
                if (configsCache[configId] !is EntityFileProvider) {
                    newEntityProvider(configId, 2, true)
                }
            }
            /** 插件映射文件 */
            3 -> {
                if (configsCache[configId] !is EntityPluginFileProvider) {
                    newEntityProvider(configId, 3, true)
                }
            }
            else -> {
                print("NewWork excation configType：$configType,configId:$configId,version:$version", "ConfigCheck")
            }
        }
    }

    /**
     * Synchronized with notifyProductUpdated. The pending delayed request is removed first; the
     * thread and handler are cleared only when the thread is still alive.
     */
    @Synchronized
    override fun destroy() {
        mDelayHandler?.run {
            mDelayHandler?.removeMessages(CLOUD_HANDLER_WHAT_TAG)
            if (discreteDelayThread != null && discreteDelayThread!!.isAlive) {
                discreteDelayThread?.quit()
                discreteDelayThread = null
                mDelayHandler = null
            }
        }
        // Clearing the provider cache makes newEntityProvider build fresh providers on the next
        // access.
        configsCache.clear()
        proxyManager.clear()
        dataSourceManager.destroy()

        if (networkChangeUpdateSwitch) {
            mNetStateChangeReceiver?.let {
                // Unregistered only when the switch is on and a receiver is held; the reference is
                // cleared afterwards.
                context.unregisterReceiver(it)
                mNetStateChangeReceiver = null
            }
        }
    }

    override fun <T> getComponent(clazz: Class<T>): T? = runtimeComponents.getService(clazz)

    override fun <T> regComponent(clazz: Class<T>, t: T) {
        runtimeComponents.registerService(clazz, t)
    }

    /**
     * Raw build-time match conditions, whereas conditions() asks the data source for its current
     * map.
     */
    fun getStatisticMap(): Map<String, String> = this.matchConditions.toMap()

    override fun conditions(): Map<String, String> = dataSourceManager.matchConditionsMap()


    /**
     * Pairs productId with the stored product version, which is 0 when nothing has been stored.
     */
    override fun productVersion(): Pair<String, Int> = productId to dirConfig.productVersion()

    /**
     * Header named by CLOUD_CONFIG_VER whose value is productId and version joined by a colon,
     * such as "p1:12".
     */
    fun productGatewayHeader(): Pair<String, String> = CLOUD_CONFIG_VER to
            "$productId:${dirConfig.productVersion()}"

    override fun debuggable(): Boolean = apiEnv.isDebug()

    /**
     * The key joins productId and the config code with an underscore, such as "p1_abc".
     */
    override fun configCodeVersion(configCode: String): Pair<String, Int> =
        "${productId}_$configCode" to dirConfig.configVersion(configCode)


    /**
     * Without a registered ExceptionHandler the exception is dropped.
     */
    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        getComponent(ExceptionHandler::class.java)?.also {
            it.onUnexpectedException(msg, throwable)
        }
    }

    override fun recordCustomEvent(
        context: Context,
        categoryId: String,
        eventId: String,
        map: Map<String, String>
    ) {
        // Forwarded with a fixed event number; nothing is recorded when no StatisticHandler is
        // registered.
        getComponent(StatisticHandler::class.java)?.recordCustomEvent(
            context,
            20246,
            categoryId,
            eventId,
            map
        )
    }

    internal fun newEntityProvider(
        configId: String,
        configType: Int,
        forceNew: Boolean = false
    ): EntityProvider<*>? {

        // Cache hits return immediately unless forceNew is true.
        if (!forceNew && configsCache.containsKey(configId)) {
            return configsCache[configId]
        }
        val data = trace(configId)
        // A trace that has no type yet adopts the requested one.
        if (data.configType == 0) {
            data.configType = configType
        }
        // Preloading is attempted only after initialization, and only when the trace asks for it.
        if (isInitialized.get() && data.needPreload()) {
            preloadIfConfigUnExists(configId)
        }
        // 获取动态GetData(configId ,clazz,type)中传入的Type
        if(configsCodeTypeCache.containsKey(configId)){
            data.configType = configsCodeTypeCache.get(configId)!!
        }

        logger.b("CloudConfig", "configTrace.configType : ${data.configType}")
        logger.b("CloudConfig", "configTrace.configTrace : ${data}")

        // The trace observer pushes id, version and path into the provider on every change, and
        // the file service watches it. The new provider replaces any cached one.
        return providerFactory.newEntityProvider(context, data).also {
            data.registerObserver { _ ->
                it.onConfigChanged(data.configId, data.configVersion, data.configPath)
            }
            proxyManager.fileService.watch(it)
            configsCache[configId] = it
        }
    }

    /**
     * No-op before initialization. The last argument tells the data source whether a fetch is
     * possible, either online or through the kit.
     */
    internal fun preloadIfConfigUnExists(configId: String) {
        if (!isInitialized.get()) {
            return
        }
        dataSourceManager.preloadIfConfigUnExists(
            context, configId,
            isNetworkAvailable() || kitHelper.canUseKitMode()
        )
    }

    fun getDataMgr(): DataSourceManager {
        return dataSourceManager
    }

    @Synchronized
    override fun notifyConditionDimenChanged(dimen: Int) {
        // The condition change is followed by a non-forced checkUpdate, so the time gate can still
        // suppress the request.
        dataSourceManager.changeConditions(dimen)
        checkUpdate()
    }

    // 依据interceptor来执行更新 可自动代理
    internal fun <H> parseParamsHandler(
        method: Method,
        parameterIndex: Int,
        parameterType: Type,
        annotations: Array<Annotation>,
        annotation: Annotation
    ): ParameterHandler<H>? =
        proxyManager.parseParamsHandler(method, parameterIndex, parameterType, annotations, annotation)

    /**
     * Asks the configured factory for a converter and casts it without a check; a mismatch shows
     * up only when the converter is used.
     */
    internal fun <T> newEntityConverter(type: Type, annotations: Array<Annotation>): EntityConverter<CoreEntity, T>? {
        @Suppress("UNCHECKED_CAST")
        return entityConverterFactory.let {
            it.entityConverter(
                type, annotations,
                this
            ) as EntityConverter<CoreEntity, T>?
        }
    }

    fun <In, Out> entityConverter(inType: Type, outType: Type): EntityConverter<In, Out>? =
        nextEntityConverter(null, inType, outType)

    /**
     * A null skipPast gives indexOf -1, so the scan starts at 0. The first factory returning a
     * converter wins; otherwise an IllegalArgumentException lists the skipped and tried factory
     * class names.
     */
    private fun <In, Out> nextEntityConverter(
        skipPast: EntityConverter.ConverterFactory?,
        inType: Type,
        outType: Type
    ): EntityConverter<In, Out> {
        var start = converterFactories!!.indexOf(skipPast) + 1
        var i: Int = start
        val count: Int = converterFactories.size
        while (i < count) {
            val entityConverter = converterFactories[i].createConverter(this, inType, outType)
            if (entityConverter != null) {
                @Suppress("UNCHECKED_CAST")
                return entityConverter as EntityConverter<In, Out>
            }
            i++
        }
        val builder = StringBuilder("Could not locate converter from ").append(inType).append(" to ").append(outType).append(".\n")
        // error
        skipPast?.also {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(converterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        i = start
        val length = converterFactories.size
        while (i < length) {
            builder.append("\n   * ").append(converterFactories[i].javaClass.name)
            i++
        }
        throw IllegalArgumentException(builder.toString())
    }

    fun entityAdapter(returnType: Type, annotations: Array<Annotation>): EntityAdapter<*, *> =
        nextEntityAdapter(null, returnType, annotations)

    /**
     * Null arguments fail through requireNotNull with IllegalArgumentException. Example: if
     * skipPast sits at index 0, scanning starts at 1 and index 0 is listed under Skipped when
     * nothing matches.
     */
    private fun nextEntityAdapter(
        skipPast: EntityAdapter.Factory?,
        returnType: Type?, annotations: Array<Annotation>?
    ): EntityAdapter<*, *> {
        val type = requireNotNull(returnType) { "returnType == null" }
        val nonNullAnnotations = requireNotNull(annotations) { "annotations == null" }
        var start = adapterFactories.indexOf(skipPast) + 1
        var i = start
        val count = adapterFactories.size
        while (i < count) {
            val adapter: EntityAdapter<*, *>? =
                adapterFactories[i].get(type, nonNullAnnotations, this)
            if (adapter != null) {
                return adapter
            }
            i++
        }
        val builder = StringBuilder("Could not locate call adapter for ").append(type).append(".\n")
        // error
        skipPast?.also {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        i = start
        val length = adapterFactories.size
        while (i < length) {
            builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
            i++
        }
        throw IllegalArgumentException(builder.toString())
    }

    /**
     * product's OS version name
     *
     * @return
     */
    fun getOSVersion(): String? {
        // versionName
        var versionName: String? = SystemProperty["ro.build.version.oplusrom"]
        // Falls back to a second system property when the first is null or empty, and returns ""
        // when the fallback is null.
        if (versionName.isNullOrEmpty()) {
            versionName = SystemProperty["ro.build.version.opporom"]
        }
        return if (versionName == null) "" else versionName
    }

    /**
     * Traces come from the data source's state listener, which newEntityProvider also reads.
     */
    fun trace(configId: String): ConfigTrace = dataSourceManager.stateListener.trace(configId)

    @JvmName("innerConfigInfo")
    internal fun innerConfigInfo(service: Class<*>): Pair<String, Int> = proxyManager.configInfo(service)

    fun configStateListener(): IConfigStateListener = dataSourceManager.stateListener

    /**
     * Sources appended after cloudInit has validated local configs take no part in that
     * validation.
     */
    fun appendHardcodeSource(iSource: IHardcodeSources) = apply {
        localConfigs.add(iSource)
    }

    internal fun isInitialized() = isInitialized.get()

    /**
     * A factory already in the list is ignored. An index at or past the end appends, and a
     * negative one is clamped to 0: with two factories, index 5 appends at position 2 and index -3
     * inserts ahead of the built-in adapter.
     */
    fun appendEntityAdapter(index: Int, entityAdapterFactory: EntityAdapter.Factory) {
        if (adapterFactories.contains(entityAdapterFactory)) {
            return
        }
        if (index >= adapterFactories.size) {
            adapterFactories.add(entityAdapterFactory)
        } else {
            adapterFactories.add(max(0, index), entityAdapterFactory)
        }
    }

    fun registerAnnotationParser(annotationParser: AnnotationParser) {
        proxyManager.registerAnnotationParser(annotationParser)
    }

    /**
     * A null or default parser is ignored, since the default needs no registration.
     */
    fun registerConfigParser(parser: ConfigParser? = null, vararg clazz: Class<*>) {
        if (parser != null && parser != ConfigParser.DEFAULT) {
            proxyManager.registerConfigParser(parser, apiEnv, logger, *clazz)
        }
    }

    @Deprecated("use registerConfigParser instead")
    fun registerModuleParser(parser: ConfigParser? = null, vararg clazz: Class<*>) {
        registerConfigParser(parser, *clazz)
    }

    /**
     * False when no provider has been cached for the service's config code.
     */
    @Deprecated("use extenstion instead")
    fun isModuleInitialized(service: Class<*>): Boolean =
        configsCache[innerConfigInfo(service).first]?.hasInit() ?: false

    /**
     * Without a registered INetworkCallback the device counts as offline, which blocks checkUpdate
     * unless kit mode or disableInterval applies.
     */
    fun isNetworkAvailable(): Boolean =
        getComponent(INetworkCallback::class.java)?.isNetworkAvailable() ?: false

    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    fun getExtConfigs() = extConfigcodes.toList()

    /**
     * Tag defaults to CloudConfig; the interval checks pass an Update(productId) tag.
     */
    private fun print(any: Any, tag: String = "CloudConfig") {
        logger.b(tag, any.toString())
    }

    private fun error(any: Any, tag: String = "CloudConfig") {
        logger.n(tag, any.toString())
    }

    private fun error(msg: String) {
        logger.n("CloudConfig", msg)
    }

    /**
     * Wraps the status in CheckupdateInfo with a fixed ConfigVersionInfo; this class reports 1
     * when a check starts and 100 when it ends without sending.
     */
    fun updateProgress(currentStatus: Int) {
        innerConfigUpdateListener?.onConfigUpdateProgress(
            CheckupdateInfo(currentStatus), ConfigVersionInfo("noneedupdate", -1, 0, 0, 0)
        )
    }

    companion object {

        /**
         * Created on first access and keyed by BuildKey; values are weak references, so cached
         * controllers can still be garbage collected.
         */
        internal val ccMap: ConcurrentHashMap<BuildKey, WeakReference<TangramConfigCtrl>> by lazy { ConcurrentHashMap<BuildKey, WeakReference<TangramConfigCtrl>>() }
        /** 请求间隔 */
        const val MIN_UPDATE_INTERVAL = 1000 * 60 * 2 // min request interval second
        /** MIN_REQUEST_INTERVAL_GATEWAY */
        var MIN_REQUEST_INTERVAL_GATEWAY = MIN_UPDATE_INTERVAL * 3 / 4
        /** 15 seconds min interval to check if configs is downloaded */
        const val CONFIGID_NOT_EXIST_INTERVAL = 15 * 1000
        /** 网关版本请求头 */
        const val CLOUD_CONFIG_VER = "TAP-APP-CONF-VER"
        /**
         * The only message id used: innerForceUpdate posts it, DispatchCallBack handles it, and
         * destroy removes it.
         */
        const val CLOUD_HANDLER_WHAT_TAG = 1
    }
}
