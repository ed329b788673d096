package com.oplus.nearx.track

import android.app.Application
import com.oplus.nearx.track.internal.balance.TrackBalanceManager
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.common.content.TrackContext
import com.oplus.nearx.track.internal.record.TrackRecordManager
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager
import com.oplus.nearx.track.internal.storage.TrackDbManager
import com.oplus.nearx.track.internal.upload.ITrackUpload
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.getLogger
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * Tracking facade: one StaticConfig per process (staticInit), one instance per appId
 * (getInstance), each set up with its own Config (init). track hands each event to the record
 * manager, which filters it by the black list and event rules and stores it encrypted in the
 * app's database; the upload manager then sends the stored events to the upload url.
 */
class TrackApi private constructor(val appId: Long) {

    class StaticConfig private constructor(
        val region: String,
        val enableLog: Boolean,
        val enableUploadProcess: Boolean
    ) {
        class Builder(private val region: String) {
            private var enableLog = false
            private var enableUploadProcess = false

            fun enableLog(enable: Boolean) = apply { enableLog = enable }

            fun enableUploadProcess(enable: Boolean) = apply { enableUploadProcess = enable }

            fun build() = StaticConfig(region, enableLog, enableUploadProcess)
        }
    }

    class Config private constructor(val appKey: String, val appSecret: String) {
        class Builder(private val appKey: String, private val appSecret: String) {
            fun build() = Config(appKey, appSecret)
        }
    }

    /**
     * Null until init is called for this appId.
     */
    @Volatile
    var config: Config? = null
        private set

    private val remoteConfigManager = RemoteConfigManager(appId)

    /**
     * The database, upload and record managers are made on the first event, after staticInit.
     */
    private val dbManager by lazy { TrackDbManager(appId) }

    private val trackUploadManager by lazy {
        TrackUploadManager(appId, dbManager.trackEventDao, remoteConfigManager)
    }

    private val recordManager by lazy {
        TrackRecordManager(
            appId, dbManager.trackEventDao, remoteConfigManager,
            TrackBalanceManager(dbManager.balanceEventDao), trackUploadManager
        )
    }

    fun init(config: Config) {
        this.config = config
        appInstance.compareAndSet(null, this)
        ContextManager.getTrackContext(appId)
    }

    /**
     * True once staticInit and this instance's init have run.
     */
    fun isEnabled() = config != null && GlobalConfigHelper.isTrackEnable

    fun getRemoteConfigManager(): IRemoteConfig = remoteConfigManager

    fun remoteConfig(): IRemoteConfig = remoteConfigManager

    fun getConfigManager(): IRemoteConfig = remoteConfigManager

    fun getTrackContext(): TrackContext = ContextManager.getTrackContext(appId)

    fun trackUpload(): ITrackUpload = trackUploadManager

    /**
     * Once the database file reaches this size, the oldest events make room for new ones.
     */
    fun getMaxDatabaseSize(): Long = MAX_DATABASE_SIZE

    /**
     * Records one event; the values of keyValueMap become its fields. Before init it is dropped.
     */
    fun track(eventController: String, eventId: String, keyValueMap: Map<String, Any>) {
        if (!isEnabled()) {
            getLogger().warn(TAG, "appId=[$appId] not initialised, event $eventController/$eventId dropped")
            return
        }
        recordManager.track(eventController, eventId, JSONObject(keyValueMap), null) { trackBean, count, success, _, _ ->
            if (success) {
                trackUploadManager.flushChecked(count, trackBean.upload_type, trackBean.data_type)
            }
        }
    }

    companion object {
        private const val TAG = "TrackApi"
        private const val MAX_DATABASE_SIZE = 10L * 1024 * 1024

        @Volatile
        var application: Application? = null
            private set

        @Volatile
        var staticConfig: StaticConfig? = null
            private set

        private val instances = ConcurrentHashMap<Long, TrackApi>()

        private val appInstance = AtomicReference<TrackApi?>(null)

        /**
         * Keeps the application and the process-wide config; a later call replaces both.
         */
        @JvmStatic
        fun staticInit(application: Application, staticConfig: StaticConfig) {
            this.application = application
            this.staticConfig = staticConfig
            GlobalConfigHelper.init(
                application, staticConfig.region, staticConfig.enableLog, staticConfig.enableUploadProcess
            )
        }

        /**
         * The same instance is returned for the same appId for the life of the process.
         */
        @JvmStatic
        fun getInstance(appId: Long): TrackApi = instances.getOrPut(appId) { TrackApi(appId) }

        /**
         * The first instance given a config, the app's own.
         */
        @JvmStatic
        fun getAppInstance(): TrackApi? = appInstance.get()?.takeIf { it.isEnabled() }
    }
}
