package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.utils.TrackParseUtil
import org.json.JSONArray

/**
 * Uploads one event straight from its bean, to the app's upload url or, failing that, the global
 * one.
 */
internal class TrackUploadWithTrackBeanTask(
    private val appId: Long,
    private val uploadUrl: String,
    private val backupUrl: String,
    private val trackBean: TrackBean,
    @Suppress("UNUSED_PARAMETER") remoteConfigManager: IRemoteConfig
) {

    fun execute() {
        val data = JSONArray().put(TrackParseUtil.toEventJson(trackBean, appId))
        listOf(uploadUrl, backupUrl).filter { it.isNotBlank() }.distinct()
            .firstOrNull { TrackUploadTask.post(appId, it, data) }
    }
}
