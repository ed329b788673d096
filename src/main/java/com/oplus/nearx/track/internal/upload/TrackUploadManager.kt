/*
 * Routes event uploads for one appId, either inside this process or by forwarding them to another
 * process. When GlobalConfigHelper.enableUploadProcess is true, requests go to the delayed Worker,
 * to the RealtimeWorker, or straight to a TrackUploadTask built from the shared appId,
 * trackEventDao and remoteConfigManager. When the flag is false, the same requests are sent
 * through ContentResolver.call on TrackEventContract's authority, with a method name and a Bundle
 * of arguments. Most entry points first pass isCanUpload, which needs tracking enabled and a
 * network, before any task runs.
 */
package com.oplus.nearx.track.internal.upload

import android.os.Bundle

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackEventContract
import com.oplus.nearx.track.internal.upload.worker.RealtimeWorker
import com.oplus.nearx.track.internal.upload.worker.Worker
import com.oplus.nearx.track.internal.utils.NetworkUtil
import com.oplus.nearx.track.internal.utils.ProcessUtil
import com.oplus.nearx.track.internal.utils.getLogger

internal class TrackUploadManager(
    private val appId: Long,
    private val trackEventDao: TrackEventDao,
    private val remoteConfigManager: IRemoteConfig
) : ITrackUpload {

    /**
     * Captured once when the manager is built and used only for the contentResolver in the three
     * remote-forwarding methods; Wi-Fi checks read GlobalConfigHelper.context again on each call.
     */
    private val context = GlobalConfigHelper.context

    /**
     * Both workers get this manager instance, so each manager owns its own pair, bound to its
     * appId.
     */
    val worker = Worker(appId, this)

    val realtimeWorker = RealtimeWorker(appId, this)

    /**
     * Decides between an immediate and a delayed send by comparing num with a remote threshold.
     * For example, with a hash upload count of 50, num=30 schedules sendDelayedHashUpload with the
     * hash interval, while num=50 sends at once. Any uploadType that is neither REALTIME nor HASH,
     * including unknown values, takes the timing branch.
     */
    override fun flushChecked(num: Int, uploadType: Int, dataType: Int) {
        getLogger().debug(
            TAG,
            "appId=[$appId] flushChecked count=$num, uploadType=$uploadType, dataType=$dataType, enableUploadProcess=${GlobalConfigHelper.enableUploadProcess}"
        )

        // Unlike flush, this path does not check isCanUpload first, so it schedules work even when
        // tracking is off or there is no network.
        if(GlobalConfigHelper.enableUploadProcess){
            if (uploadType == UploadType.REALTIME.value) {
                realtimeWorker.flush(dataType)
            } else if (uploadType == UploadType.HASH.value) {
                if (num >= remoteConfigManager.getHashUploadCount()) {
                    worker.sendHashUpload(dataType)
                } else {
                    worker.sendDelayedHashUpload(
                        remoteConfigManager.getHashUploadInterval(), dataType
                    )
                }
            } else {
                if (num >= remoteConfigManager.getTimingUploadCount()) {
                    worker.sendTimingUpload(dataType)
                } else {
                    worker.sendDelayedTimingUpload(
                        remoteConfigManager.getTimingUploadInterval(), dataType
                    )
                }
            }
        }else{
            flushCheckRemote(appId, num, uploadType, dataType)
        }
    }

    /**
     * Routing uses the bean's own upload_type: only REALTIME beans go to the realtime worker, and
     * every other type goes to the delayed worker.
     */
    override fun uploadTrackBean(trackBean: TrackBean) {
        if(GlobalConfigHelper.enableUploadProcess){
            if (trackBean.upload_type == UploadType.REALTIME.value) {
                realtimeWorker.uploadTrackBean(trackBean)
            } else {
                worker.sendTrackBean(trackBean)
            }
        }else{
            flushWithTrackBeanRemote(appId, trackBean)
        }
    }

    override fun flush(uploadType: Int, dataType: Int) {
        getLogger().debug(
            TAG,
            "appId=[$appId] dataType=[$dataType] flush isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.enableUploadProcess}, uploadType=$uploadType"
        )
        // isCanUpload runs first, so with no network or tracking disabled nothing is forwarded
        // either. isUploadAllowedInProcess has a side effect: when it returns false it has already
        // called flushRemote, which passes only appId, so uploadType and dataType are not sent
        // along.
        if (!isCanUpload()) return
        if (!isUploadAllowedInProcess()){
            return
        }

        // For TIMING and HASH, the realtime worker is flushed for the data type first, then the
        // all-network task runs, and the Wi-Fi-only task runs only while Wi-Fi is connected.
        // REALTIME runs its task directly, without realtimeWorker.flush.
        when (uploadType) {
            UploadType.TIMING.value -> {
                realtimeWorker.flush(dataType)
                uploadTimingAllNet(dataType)
                if (NetworkUtil.isWifiConnected(GlobalConfigHelper.context)) {
                    uploadTimingWifi(dataType)
                }
            }
            UploadType.HASH.value -> {
                realtimeWorker.flush(dataType)
                uploadHashAllNet(dataType)
                if (NetworkUtil.isWifiConnected(GlobalConfigHelper.context)) {
                    uploadHashWifi(dataType)
                }
            }
            UploadType.REALTIME.value -> {
                uploadRealtime(dataType)
            }
            else -> getLogger().warn(TAG, "uploadType=[$uploadType] is error")
        }
    }

    /**
     * Not gated by isCanUpload or the process flag; it only asks the worker to flush its queued
     * tasks.
     */
    override fun flushWorkerTasks() {
        worker.sendFlush()
    }

    /**
     * Runs every upload kind for BIZ first and then for TECH, using the same two gates as flush.
     */
    override fun flushAll() {
        getLogger().debug(
            TAG,
            "appId=[$appId] flushAll isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.enableUploadProcess}"
        )

        if (!isCanUpload()) return
        if (!isUploadAllowedInProcess()) return

        flushByDataType(DataType.BIZ.value)
        flushByDataType(DataType.TECH.value)
    }

    /**
     * Uploads only realtime events, always through NET_TYPE_ALL_NET tasks, for both data types.
     */
    override fun flushCache() {
        getLogger().debug(
            TAG,
            "appId=[$appId] flushCache isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.enableUploadProcess}"
        )

        if (!isCanUpload()) return
        if (!isUploadAllowedInProcess()) return

        uploadRealtime(DataType.BIZ.value)
        uploadRealtime(DataType.TECH.value)
    }


    /**
     * 直接上传单个事件bean
     *
     */
    override fun uploadWithTrackBean(trackBean: TrackBean){
        getLogger().debug(
            TAG,
            "appId=[$appId] trackBean=[$trackBean] uploadWithTrackBean isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.enableUploadProcess}"
        )
        // Only the network and tracking gate applies here; enableUploadProcess is not checked, so
        // the task always runs in the current process.
        if (!isCanUpload()) return

        // The task gets two config strings for the bean's data_type: the first from the injected
        // remoteConfigManager, the second from the global RemoteGlobalConfigManager.
        val trackBeanUploadTask = TrackUploadWithTrackBeanTask(
            appId,
            TrackUploadHelper.resolveRemoteConfigValue(trackBean.data_type,remoteConfigManager),
            TrackUploadHelper.getRemoteConfigValue(trackBean.data_type),
            trackBean,
            remoteConfigManager,
        )
        trackBeanUploadTask.execute()
    }

    /**
     * 判断是否允许在当前进程上传，不允许时交给主进程执行
     */
    private fun isUploadAllowedInProcess(): Boolean {
        // Returns the flag unchanged. A false value also forwards a general flush to the remote
        // side before returning.
        return GlobalConfigHelper.enableUploadProcess.also {
            if (!it) {
                getLogger().debug(
                    TAG,
                    "appId=[$appId] not allow upload in this process, it will be execute in main process"
                )
                flushRemote(appId)
            }
        }
    }

    /**
     * 根据dataType立即发起所有类型的上传
     */
    private fun flushByDataType(dataType: Int) {
        // Events tagged NET_TYPE_ALL_NET are uploaded on any network. NET_TYPE_WIFI events are
        // uploaded only while Wi-Fi is connected, so on mobile data they stay stored.
        realtimeWorker.flush(dataType)
        uploadTimingAllNet(dataType)
        uploadHashAllNet(dataType)
        if (NetworkUtil.isWifiConnected(GlobalConfigHelper.context)) {
            uploadTimingWifi(dataType)
            uploadHashWifi(dataType)
        }
    }

    /**
     * Both conditions must hold. The debug log uses the tag "UploadTaskStart" and is written only
     * when the result is false.
     */
    private fun isCanUpload(): Boolean {
        val isCan = GlobalConfigHelper.isTrackEnable && NetworkUtil.isNetworkAvailable(
            GlobalConfigHelper.context
        )
        if (!isCan) getLogger().debug(
            "UploadTaskStart",
            "appId=[$appId], flush isCanUpload:$isCan"
        )
        return isCan
    }


    private fun flushCheckRemote(appId: Long, num: Int, uploadType: Int, dataType: Int) {
       getLogger().debug(
           TAG,
           "appId=[$appId] flushCheckRemote count=$num, uploadType=$uploadType, dataType=$dataType" +
                   " enableUploadProcess=${GlobalConfigHelper.enableUploadProcess}"
       )
       // runCatching catches any exception from the call, such as a provider that cannot be
       // reached, and only logs it at debug level, so the request is dropped without a retry. The
       // method name "flushCheck" and the keys appId, num, uploadType and dataType form the
       // contract with whatever handles the call.
       kotlin.runCatching {
           context.contentResolver.call(
               TrackEventContract.getAuthorityPath(),
               "flushCheck",
               null,
               Bundle().apply {
                   putLong("appId", appId)
                   putInt("num", num)
                   putInt("uploadType", uploadType)
                   putInt("dataType", dataType)
               })
       }.exceptionOrNull()?.run {
           getLogger().debug(TAG, "appId=[$appId] dataType=[$dataType] flushCheckRemote: error=$this")
       }
   }


    private fun flushRemote(appId: Long) {
        getLogger().debug(TAG, "appId=[$appId] flushRemote")
        // Only appId is sent with the "flush" method; failures are logged at debug level and
        // otherwise ignored.
        kotlin.runCatching {
            context.contentResolver.call(
                TrackEventContract.getAuthorityPath(),
                "flush",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                })
        }.exceptionOrNull()?.run {
            getLogger().debug(TAG, "appId=[$appId] flushRemote: error=$this")
        }
    }

    private fun flushWithTrackBeanRemote(appId: Long, trackBean: TrackBean) {
        getLogger().debug(
            TAG,
            "appId=[$appId] flushWithTrackBeanRemote trackBean=$trackBean enableUploadProcess=${GlobalConfigHelper.enableUploadProcess}")

        // A Bundle cannot carry the bean object, so it is sent as a JSON string made by
        // TrackBean.toJsonObject. Unlike the other two remote calls, a failure here is logged at
        // error level.
        kotlin.runCatching {
            context.contentResolver.call(
                TrackEventContract.getAuthorityPath(),
                "flushWithTrackBean",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putString("trackBean", TrackBean.toJsonObject(trackBean).toString())
                })
        }.exceptionOrNull()?.run {
            getLogger().error(TAG, "appId=[$appId] trackBean=[$trackBean] flushWithTrackBeanRemote: error=$this")
        }
    }

    /**
     * Each helper below builds a new TrackUploadTask and executes it at once. They differ only in
     * upload type and network type, and realtime always uses NET_TYPE_ALL_NET.
     */
    private fun uploadRealtime(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.REALTIME.value,
            dataType,
            EventNetType.NET_TYPE_ALL_NET,
            trackEventDao,
            remoteConfigManager
        ).execute()
    }

    private fun uploadHashAllNet(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.HASH.value,
            dataType,
            EventNetType.NET_TYPE_ALL_NET,
            trackEventDao,
            remoteConfigManager
        ).execute()
    }

    private fun uploadHashWifi(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.HASH.value,
            dataType,
            EventNetType.NET_TYPE_WIFI,
            trackEventDao,
            remoteConfigManager
        ).execute()
    }

    private fun uploadTimingAllNet(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.TIMING.value,
            dataType,
            EventNetType.NET_TYPE_ALL_NET,
            trackEventDao,
            remoteConfigManager
        ).execute()
    }

    private fun uploadTimingWifi(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.TIMING.value,
            dataType,
            EventNetType.NET_TYPE_WIFI,
            trackEventDao,
            remoteConfigManager
        ).execute()
    }

    companion object {
        private const val TAG = "TrackUploadManager"
    }

}
