/*
 * Records tracking events on background threads. Each event passes the caller's TrackFilter, gets
 * an NTP time, then goes through the blacklist and sampling rules. It is then encrypted and
 * inserted into the table that matches its upload type and network type. Realtime events and all
 * other events run on separate single-thread executors, so each kind keeps its own order and
 * realtime events never wait behind the rest. The caller learns the result through a callback
 * status: -100 when the rules drop the event, -200 when the insert fails, and 200 on success.
 * There is no callback when TrackFilter rejects the event or encryption fails.
 */
package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.TrackFilter
import com.oplus.nearx.track.internal.balance.BalanceEvent
import com.oplus.nearx.track.internal.balance.TrackBalanceManager
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.common.ntp.NtpHelper
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.AESUtils
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.TrackParseUtil
import com.oplus.nearx.track.internal.utils.getLogger
import com.oplus.nearx.track.internal.utils.toTrackProperties
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

abstract class BaseRecordManager(private val appId: Long,
                                 private val trackEventDao: TrackEventDao,
                                 private val remoteConfigManager: IRemoteConfig,
                                 private val trackBalanceManager: TrackBalanceManager) {

    /**
     * When this is non-null, its value replaces data_type on every bean before storing. When it is
     * null, each bean keeps its own type.
     */
    abstract val dataType: DataType?

    private val executorTrack: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * This queue is used only for events that EventRuleService.isRealtimeEvent marks as realtime,
     * chosen once per track call.
     */
    private val executorTrackRealTime: ExecutorService = Executors.newSingleThreadExecutor()

    protected abstract fun flushAfterUpdateEventCacheStatus()


    /**
     * Returns at once, and all work runs on the chosen executor. A null trackFilter accepts every
     * event.
     */
    fun track(category: String, name: String, properties: JSONObject, trackFilter: TrackFilter?, callback: (trackBean: TrackBean, trackRowId: Int, success: Boolean, isRealtime: Boolean, recordStatus: Int) -> Unit) {
        val runnable = object : Runnable {
            override fun run() {
                // These defaults stay in the bean if the NtpHelper.getTime callback has not run by
                // the time the bean is built.
                var ntpTime: Long = 0
                var ntpStatus = 1
                if (trackFilter == null || (trackFilter.filter(category, name, properties))) {
                    //get ntp time
                    NtpHelper.getTime { time, status ->
                        ntpTime = time
                        ntpStatus = status
                    }
                } else {
                    // A rejected event stops here, and callback is never called for it.
                    return
                }
                val trackBean = TrackBean(category, name, ntpTime, properties.toTrackProperties(), ntpStatus)
                track(trackBean, callback)
            }
        }

        if (EventRuleService.isRealtimeEvent(appId, category, name)) {
            executorTrackRealTime.execute(runnable)
        } else {
            executorTrack.execute(runnable)
        }
    }

    private fun track(trackBean: TrackBean, callback: (trackBean: TrackBean, trackRowId: Int, success: Boolean, isRealtime: Boolean, recordStatus: Int) -> Unit) {
        getLogger().i("TrackEvent", "appId=[$appId], data=[$trackBean]]")
        // When eventFilter yields null, the elvis branch reports the original bean with row 0, not
        // realtime, failure and status -100. Otherwise eventSaveToDb reports for the filtered
        // bean.
        eventFilter(trackBean)?.run {
            eventSaveToDb(this) { rowId, isRealtime, success, recordStatus ->
                callback(this, rowId, success, isRealtime, recordStatus)
            }
        }
                ?: callback(trackBean, 0, false, false, -100)
    }

    private fun eventFilter(trackBean: TrackBean): TrackBean? {
        // The blacklist is checked first. Only a bean that passes goes to sampling, and whatever
        // sampling returns, null included, becomes the result.
        return if (null != BlackEventRuleService.filterTrackBean(trackBean, appId)) {
            EventRuleService.applySampling(trackBean, appId)
        } else {
            getLogger().i("TrackRecord", "appId=[$appId], result=[success:false, msg:\"event is filtered by the blacklist\"], data=[$trackBean]")
            null
        }
    }

    /**
     * Builds the event JSON, encrypts it with the app context's key and wraps it in the entity
     * type for its table. It returns null when encryption yields null.
     */
    private fun eventEncrypt(filterBean: TrackBean): ITrackEvent? {


        // Any net type other than all-net falls through to the wifi tables below.
        val isAllNet = filterBean.event_net_type.value() == EventNetType.NET_TYPE_ALL_NET.value()
        val uploadType = filterBean.upload_type
        val dataTypeId = filterBean.data_type
        val eventData = TrackParseUtil.toEventJson(filterBean, appId)
        getLogger().d("TrackRecord", "appId=[$appId] uploadType[$uploadType], track event unencrypted data=[${TrackEventUtils.toLogString(eventData)}]")
        val eventJsonText = eventData.toString()

        val encryptStr = AESUtils.encrypt(eventJsonText, ContextManager.getTrackContext(appId).getEncryptKey())

        if (encryptStr == null) {
            getLogger().i("TrackRecord", "appId=[$appId], result=[success:false, msg:\"event encrypt failed\"], data=[$eventData]")
            return null
        } else {
            // REALTIME upload type wins regardless of network. HASH is then split by network, and
            // any other upload type is chosen by network alone. For example, HASH with an all-net
            // type gives TrackEventHashAllNet, while a non-HASH, non-REALTIME event on a wifi-only
            // type gives TrackEventWifi.
            when {
                uploadType == UploadType.REALTIME.value() -> return TrackEventRealTime(
                        0L,
                        encryptStr,
                        filterBean.event_time,
                        event_count = 1,
                        data_type = dataTypeId,
                        event_cache_status = filterBean.event_cache_status

                )

                uploadType == UploadType.HASH.value() -> return if (isAllNet) {
                    TrackEventHashAllNet(
                            0L,
                            encryptStr,
                            filterBean.event_time,
                            event_count = 1,
                            data_type = dataTypeId,
                            event_cache_status = filterBean.event_cache_status
                    )
                } else {
                    TrackEventHashWifi(
                            0L,
                            encryptStr,
                            filterBean.event_time,
                            event_count = 1,
                            data_type = dataTypeId,
                            event_cache_status = filterBean.event_cache_status
                    )
                }

                isAllNet -> return TrackEventAllNet(
                        0L,
                        encryptStr,
                        filterBean.event_time,
                        event_count = 1,
                        data_type = dataTypeId,
                        event_cache_status = filterBean.event_cache_status
                )

                else -> return TrackEventWifi(
                        0L,
                        encryptStr,
                        filterBean.event_time,
                        event_count = 1,
                        data_type = dataTypeId,
                        event_cache_status = filterBean.event_cache_status
                )
            }
        }

    }


    /**
     * Counts the event's creation for balance tracking only when the remote config enables
     * balance, passing one event time per call.
     */
    private fun updateBalanceCreateNum(trackBean: TrackBean) {
        if (remoteConfigManager.isEnableBalance()) {
            val balanceEvent = BalanceEvent.create()
            balanceEvent.setUploadType(trackBean.upload_type)
            balanceEvent.setCreateTimes(listOf(trackBean.event_time))
            trackBalanceManager.updateCreateNum(balanceEvent)
        }
    }


    private fun eventSaveToDb(trackBean: TrackBean, callback: (trackRowId: Int, isRealtime: Boolean, success: Boolean, recordStatus: Int) -> Unit) {
        trackBean.run {
            // The override must come before data_type is read into dataTypeId and before
            // eventEncrypt builds the JSON, or the stored event and the counters would use the
            // bean's original type.
            dataType?.let { trackBean.data_type = it.value() }
            val isRealtime = is_realtime
            val uploadType = upload_type
            val dataTypeId = data_type
            // If encryption fails nothing is inserted, and callback is not called at all.
            eventEncrypt(trackBean)?.run {
                val rowId = trackEventDao.insertTrackEvents(listOf(this))
                // insertTrackEvents returns -1 on failure, which is reported with status -200.
                val success = rowId != -1

                if (!success) {
                    getLogger().i("TrackRecord", "appId=[$appId], result=[success:false, msg:\"event save database failed\"], data=[$trackBean]")
                    callback(rowId, isRealtime, success, -200)
                    return
                }

                // TECH events are stored but never counted for balance.
                if (success && dataTypeId != DataType.TECH.value()) {
                    updateBalanceCreateNum(trackBean)
                }
                // The reported row id is whatever the event counter's increase returns for this
                // app, data type and upload type given the inserted rowId, rather than rowId
                // itself.
                callback(TrackApi.getInstance(appId).getTrackContext().getEventCounter().increase(appId, dataTypeId, uploadType, rowId), isRealtime, success, 200)
            }
        }

    }
}
