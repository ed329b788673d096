/*
 * Builds on the base record manager with this app's event DAO, remote config and balance manager,
 * adding two choices: no fixed data type, and a flush of every pending upload once event cache
 * statuses have been updated.
 */
package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.internal.balance.TrackBalanceManager
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.upload.ITrackUpload

/**
 * Records the events handed to TrackApi.track; each keeps the data type its rule gives it.
 */
internal class TrackRecordManager(
    appId: Long,
    trackEventDao: TrackEventDao,
    remoteConfigManager: IRemoteConfig,
    trackBalanceManager: TrackBalanceManager,
    private val trackUpload: ITrackUpload
) : BaseRecordManager(appId, trackEventDao, remoteConfigManager, trackBalanceManager) {

    /**
     * Null forces no data type on the events this manager records.
     */
    override val dataType: DataType? = null

    /**
     * Hands the flush to the upload manager, covering every upload type rather than one table.
     */
    override fun flushAfterUpdateEventCacheStatus() = trackUpload.flushAll()
}
