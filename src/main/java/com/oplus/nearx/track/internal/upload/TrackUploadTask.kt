package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.upload.net.NetworkManager
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.utils.AESUtils
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.getLogger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uploads the stored events of one table and data type, oldest first, in batches of 100: each
 * batch is decrypted and posted as a JSON array, and deleted once the collector takes it. The
 * first failed batch ends the task; its events stay for the next one.
 */
internal class TrackUploadTask(
    private val appId: Long,
    private val uploadType: Int,
    private val dataType: Int,
    private val eventNetType: EventNetType,
    private val trackEventDao: TrackEventDao,
    private val remoteConfigManager: IRemoteConfig
) {

    fun execute() {
        val url = TrackUploadHelper.resolveRemoteConfigValue(dataType, remoteConfigManager)
        if (url.isBlank()) {
            getLogger().debug(TAG, "appId=[$appId] dataType=[$dataType] no upload url")
            return
        }
        val clazz = TrackEventUtils.getEventClass(eventNetType.value, uploadType)
        val key = ContextManager.getTrackContext(appId).getEncryptKey()
        // events before and after an event rule applied to them (event_cache_status 0 and 1)
        for (cacheStatus in 0..1) {
            var startId = 0L
            while (true) {
                @Suppress("UNCHECKED_CAST")
                val events = trackEventDao.queryTrackEventsByCacheStatus(startId, BATCH, dataType, cacheStatus, clazz)
                    as List<ITrackEvent>? ?: break
                if (events.isEmpty()) break
                val data = JSONArray()
                events.forEach { event ->
                    AESUtils.decrypt(event.event_info, key, 1)?.let { data.put(JSONObject(it)) }
                }
                if (!post(appId, url, data)) return
                trackEventDao.deleteTrackEvents(events)
                if (events.size < BATCH) break
                startId = events.last()._id + 1
            }
        }
        ContextManager.getTrackContext(appId).getEventCounter().reset(appId, dataType, uploadType)
    }

    companion object {
        private const val TAG = "TrackUploadTask"
        private const val BATCH = 100

        /**
         * Posts events to url; true when the collector answers 200.
         */
        fun post(appId: Long, url: String, events: JSONArray): Boolean {
            val request = TrackRequest(
                url,
                header = mapOf("Content-Type" to "application/json; charset=utf-8"),
                urlParams = mapOf("appId" to appId.toString()),
                body = events.toString().toByteArray()
            )
            val response = NetworkManager.createNetworkControl(System.currentTimeMillis(), request).execute()
            getLogger().debug(TAG, "appId=[$appId] upload ${events.length()} events to $url: ${response.code}")
            return response.isSuccess()
        }
    }
}
