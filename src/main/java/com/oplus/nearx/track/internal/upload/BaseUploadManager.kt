/*
 * Decides where and how tracked events for one appId get uploaded. Entry points check the global
 * upload-process flag. When it is on, they build upload tasks that read events through
 * trackEventDao; when it is off, they forward the request to another process with
 * ContentResolver.call. Before a flush uploads anything, the upload switch must be on and a
 * network available. If both the upload and backup URLs are blank, the remote config is asked to
 * update instead. Successful task uploads report back through trackUploadCallBack, which feeds
 * counts and event times into the balance manager.
 */
package com.oplus.nearx.track.internal.upload

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.oplus.nearx.track.internal.balance.BalanceEvent
import com.oplus.nearx.track.internal.balance.TrackBalanceManager
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackEventContract
import com.oplus.nearx.track.internal.upload.datasource.TrackUploadDataSource
import com.oplus.nearx.track.internal.utils.NetworkUtil
import com.oplus.nearx.track.internal.utils.ProcessUtil
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.logger

/**
 * Subclasses supply the provider URI and the in-process behaviour for checked flushes, trackBean
 * flushes and realtime flush messages.
 */
abstract class BaseUploadManager(
    private val appId: Long,
    private val trackEventDao: TrackEventDao,
    private val remoteConfigManager: IRemoteConfig,
    private val balanceManager: TrackBalanceManager
) : ITrackUpload {
    companion object {
        private const val TAG = "BaseUploadManager"
    }

    /**
     * Read once at construction, so GlobalConfigHelper must already hold the application context
     * when a subclass is created.
     */
    val context: Context = GlobalConfigHelper.getApplicationContext()

    /**
     * 上传完成的结果回调
     */
    private val trackUploadCallBack = object : OnTrackUploadCallBack {
        // Shared by all five TrackUploadTask variants. Failed uploads (status false) are ignored,
        // so only successful batches reach the balance module.
        override fun onUploadCompleted(
            appId: Long,
            eventList: List<ITrackEvent>,
            event_num: Int,
            status: Boolean
        ) {
            if (status) {
                // 上传完成，结果成功
                updateBalanceUploadNum(eventList, event_num)
            }
        }

    }

    /**
     * 允许在当前进程上报时直接检查上报，否则交给远程进程处理
     */
    override fun flushChecked(count: Int, uploadType: Int, dataType: Int) {
        logger().debug(TAG, "appId=[$appId] flushChecked count=$count, uploadType=$uploadType, dataType=$dataType, enableUploadProcess=${GlobalConfigHelper.isEnableUploadProcess()}")
        // A true flag means uploads may run in this process; otherwise the same three values are
        // packed into a "flushCheck" provider call.
        if (GlobalConfigHelper.isEnableUploadProcess()) {
            flushCheckedInCurrentProcess(count, uploadType, dataType)
        } else {
            flushCheckRemote(appId, count, uploadType, dataType)
        }
    }

    internal fun flushCheckRemote(appId: Long, count: Int, uploadType: Int, dataType: Int) {
        logger().debug(TAG, "appId=[$appId] flushCheckRemote count=$count, uploadType=$uploadType, dataType=$dataType enableUploadProcess=${GlobalConfigHelper.isEnableUploadProcess()}")
        // runCatching swallows provider errors, so a missing or failing provider only produces a
        // debug log and the check is dropped.
        kotlin.runCatching {
            context.contentResolver.call(
                getAuthorityUrl(), "flushCheck",
                null, Bundle().apply {
                    putLong("appId", appId)
                    putInt("num", count)
                    putInt("uploadType", uploadType)
                    putInt("dataType", dataType)
                })
        }.onFailure {
            logger().debug(TAG, "appId=[$appId] dataType=[$dataType] flushCheckRemote: error=$it")
        }
    }

    // 远程进程
    internal fun flushRemote(appId: Long) {
        logger().debug(TAG, "appId=[$appId] flushRemote")
        // Sends only the appId, so the receiving side decides which upload and data types to
        // flush.
        kotlin.runCatching {
            context.contentResolver.call(getAuthorityUrl(), "flush", null,
                Bundle().apply {
                    putLong("appId", appId)
                })
        }.onFailure {
            logger().debug(TAG, "appId=[$appId] flushRemote: error=$it")
        }
    }

    // 在当前进程或远程进程上报 trackBean
    override fun flushWithTrackBean(trackBean: TrackBean) {
        if (GlobalConfigHelper.isEnableUploadProcess()) {
            flushWithTrackBeanInCurrentProcess(trackBean)
        } else {
            flushWithTrackBeanRemote(appId, trackBean)
        }
    }

    // 通过 ContentProvider 通知远程进程上报 trackBean
    private fun flushWithTrackBeanRemote(appId: Long, trackBean: TrackBean) {
        logger().debug(TAG, "appId=[$appId] flushWithTrackBeanRemote trackBean=$trackBean enableUploadProcess=${GlobalConfigHelper.isEnableUploadProcess()}")
        kotlin.runCatching {
            // Unlike the other remote calls, this one targets TrackEventContract.getContentUri()
            // rather than getAuthorityUrl(). The bean is sent as its JSON string.
            context.contentResolver.call(
                TrackEventContract.getContentUri(),
                "flushWithTrackBean",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putString("trackBean", TrackBean.toJson(trackBean).toString())
                }
            )
        }.onFailure {
            logger().error(
                TAG, "appId=[$appId] trackBean=[$trackBean] flushWithTrackBeanRemote: error=$it"
            )
        }
    }

    /**
     * 按上报类型上传事件
     */
    override fun flush(uploadType: Int, dataType: Int) {
        logger().debug(TAG, "appId=[$appId] dataType=[$dataType] flush isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.isEnableUploadProcess()}, uploadType=$uploadType")
        // Order matters here. The switch/network check runs first because
        // enableTrackInCurrentProcess can forward a whole flush to the remote process as a side
        // effect, so that call should be reached only when uploading is possible.
        if (!isCanUpload()) {
            return
        }
        if (!enableTrackInCurrentProcess()) {
            return
        }
        // 上报地址均为空时，更新远程配置
        if (TrackUploadHelper.getUploadUrl(
                appId,
                dataType,
                remoteConfigManager
            ).isBlank() && TrackUploadHelper.getBackupUrl(appId, dataType).isBlank()
        ) {
            // Nothing is uploaded on this call; events stay stored until a later flush, after the
            // config refresh has supplied a URL.
            this.remoteConfigManager.checkUpdate()
            return
        }
        // Example: for HASH on Wi-Fi, a realtime flush message is sent, then a hash all-network
        // task and a hash Wi-Fi task run. Without Wi-Fi, only the message and the all-network task
        // happen. REALTIME sends no message and has no Wi-Fi variant.
        when (uploadType) {
            UploadType.REALTIME.value -> {
                flushRealTimeEvent(dataType)
            }
            UploadType.HASH.value -> {
                sendRealtimeFlushMessage(dataType)
                flushHashAllNetEvent(dataType)
                if (NetworkUtil.isWifiConnected(GlobalConfigHelper.getApplicationContext()))
                    flushHashWifiEvent(dataType)
            }
            UploadType.TIMING.value -> {
                sendRealtimeFlushMessage(dataType)
                flushTimingAllNetEvent(dataType)
                if (NetworkUtil.isWifiConnected(GlobalConfigHelper.getApplicationContext()))
                    flushTimingWifiEvent(dataType)
            }
            else -> {
                logger().warn(TAG, "uploadType=[$uploadType] is error")
            }
        }
    }

    /**
     * Unlike flush, this skips the switch, network and process checks and drives all four timing
     * and hash classes at once. The Wi-Fi-only classes are still gated on a Wi-Fi connection.
     */
    protected fun flushAll(dataType: Int) {
        if (TrackUploadHelper.getUploadUrl(
                appId,
                dataType,
                remoteConfigManager
            ).isBlank() && TrackUploadHelper.getBackupUrl(appId, dataType).isBlank()
        ) {
            this.remoteConfigManager.checkUpdate()
            return
        }
        sendRealtimeFlushMessage(dataType)
        flushTimingAllNetEvent(dataType)
        flushHashAllNetEvent(dataType)
        if (NetworkUtil.isWifiConnected(GlobalConfigHelper.getApplicationContext())) {
            flushTimingWifiEvent(dataType)
            flushHashWifiEvent(dataType)
        }
    }

    override fun asyncFlushAll() {
    }

    override fun flushAll() {
    }

    /**
     * 将本次上传的事件数和各事件时间传入平衡模块
     * @param eventList 本次上传的事件
     */
    fun updateBalanceUploadNum(eventList: List<ITrackEvent>, eventNum: Int) {
        // Does nothing when balance is disabled. eventNum is passed through as given rather than
        // taken from eventList.size, and one eventTime is collected per event in list order.
        if (this.remoteConfigManager.isBalanceEnabled()) {
            val balanceEvent = BalanceEvent.obtain()
            balanceEvent.setUploadNum(eventNum)
            val eventTimes = ArrayList<Long>()
            eventList.forEach {
                eventTimes.add(it.eventTime)
            }
            balanceEvent.setEventTimeList(eventTimes)
            this.balanceManager.addBalanceEvent(balanceEvent)
        }
    }

    /**
     * 上报 trackBean
     */
    override fun uploadWithTrackBean(trackBean: TrackBean) {
        logger().debug(TAG, "appId=[$appId] trackBean=[$trackBean] uploadWithTrackBean isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.isEnableUploadProcess()}")
        if (!isCanUpload()) {
            return
        }
        // This path skips the process check and the blank-URL config refresh that flush performs,
        // and hands the bean straight to a TrackUploadWithTrackBeanTask.
        val dataType = trackBean.data_type
        // Either the upload URL or the backup URL may be blank.
        val uploadUrl = TrackUploadHelper.getUploadUrl(appId, dataType, remoteConfigManager)
        val backupUrl = TrackUploadHelper.getBackupUrl(appId, dataType)
        val task = TrackUploadWithTrackBeanTask(
            appId,
            uploadUrl,
            backupUrl, trackBean, remoteConfigManager
        )
        task.execute()
    }

    /**
     * 上传定时类型的全网络事件
     * @param dataType 待上传数据类型
     */
    private fun flushTimingAllNetEvent(dataType: Int) {
        // The private flush helpers differ only in the event class, which is chosen from the
        // network type and the upload type. Each builds a fresh data source over the shared
        // trackEventDao and re-reads both URLs at call time.
        val eventClass = TrackEventUtils.getEventClass(
            EventNetType.NET_TYPE_ALL_NET.value,
            UploadType.TIMING.value
        )
        TrackUploadTask(
            appId,
            TrackUploadHelper.getUploadUrl(appId, dataType, remoteConfigManager),
            TrackUploadHelper.getBackupUrl(appId, dataType),
            TrackUploadDataSource(dataType, eventClass, trackEventDao),
            trackUploadCallBack
        ).execute()
    }

    /**
     * 上传定时类型的wifi事件
     * @param dataType 待上传数据类型
     */
    private fun flushTimingWifiEvent(dataType: Int) {
        val eventClass = TrackEventUtils.getEventClass(
            EventNetType.NET_TYPE_WIFI.value,
            UploadType.TIMING.value
        )

        TrackUploadTask(
            appId,
            TrackUploadHelper.getUploadUrl(appId, dataType, remoteConfigManager),
            TrackUploadHelper.getBackupUrl(appId, dataType),
            TrackUploadDataSource(dataType, eventClass, trackEventDao),
            trackUploadCallBack
        ).execute()
    }

    /**
     * 实时上传
     * @param dataType 待上传数据类型
     */
    private fun flushRealTimeEvent(dataType: Int) {
        // Uses the all-network class only; this manager has no Wi-Fi-only realtime upload.
        val eventClass = TrackEventUtils.getEventClass(
            EventNetType.NET_TYPE_ALL_NET.value,
            UploadType.REALTIME.value
        )
        TrackUploadTask(
            appId,
            TrackUploadHelper.getUploadUrl(appId, dataType, remoteConfigManager),
            TrackUploadHelper.getBackupUrl(appId, dataType),
            TrackUploadDataSource(dataType, eventClass, trackEventDao),
            trackUploadCallBack
        ).execute()
    }

    private fun flushHashAllNetEvent(dataType: Int) {
        val eventClass = TrackEventUtils.getEventClass(EventNetType.NET_TYPE_ALL_NET.value, UploadType.HASH.value)
        TrackUploadTask(
            appId,
            TrackUploadHelper.getUploadUrl(appId, dataType, remoteConfigManager),
            TrackUploadHelper.getBackupUrl(appId, dataType),
            TrackUploadDataSource(dataType, eventClass, trackEventDao),
            trackUploadCallBack
        ).execute()
    }

    private fun flushHashWifiEvent(dataType: Int) {
        val eventClass = TrackEventUtils.getEventClass(EventNetType.NET_TYPE_WIFI.value, UploadType.HASH.value)
        TrackUploadTask(
            appId,
            TrackUploadHelper.getUploadUrl(appId, dataType, remoteConfigManager),
            TrackUploadHelper.getBackupUrl(appId, dataType),
            TrackUploadDataSource(dataType, eventClass, trackEventDao),
            trackUploadCallBack
        ).execute()
    }

    fun isCanUpload(): Boolean {
        // Both conditions are required. The log tag here is "UploadTaskStart" rather than TAG.
        val isCanUpload = GlobalConfigHelper.isUploadSwitchOn() && NetworkUtil.isNetworkAvailable(GlobalConfigHelper.getApplicationContext())
        if (!isCanUpload) {
            logger().debug(
                "UploadTaskStart",
                "appId=[$appId], flush isCanUpload:$isCanUpload"
            )
        }
        return isCanUpload
    }

    fun enableTrackInCurrentProcess(): Boolean {
        if (!GlobalConfigHelper.isEnableUploadProcess()) {
            logger().debug(
                TAG,
                "appId=[$appId] not allow upload in this process, it will be execute in main process"
            )
            // Returning false makes flush stop, since the remote process now does the upload.
            flushRemote(appId)
            return false
        }
        return true
    }

    /**
     * Used by flushCheckRemote and flushRemote; the trackBean forward uses its own URI.
     */
    abstract fun getAuthorityUrl(): Uri

    /**
     * Called from flushChecked only when uploading is enabled in this process.
     */
    abstract fun flushCheckedInCurrentProcess(
        count: Int,
        uploadType: Int,
        dataType: Int
    )

    abstract fun flushWithTrackBeanInCurrentProcess(trackBean: TrackBean)

    /**
     * Called before the timing and hash uploads in flush and flushAll, but not for REALTIME.
     */
    abstract fun sendRealtimeFlushMessage(dataType: Int)
}
