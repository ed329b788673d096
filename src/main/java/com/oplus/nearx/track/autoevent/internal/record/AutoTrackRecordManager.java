/*
 * Keeps the automatic-event variant of the base record manager. It passes its dependencies
 * unchanged to the superclass and tags its records with the AUTO data type. The superclass hook
 * flushAfterUpdateEventCacheStatus is answered by an asynchronous flush of all events through the
 * auto-track API singleton.
 */
package com.oplus.nearx.track.autoevent.internal.record;

import com.oplus.nearx.track.autoevent.internal.api.InternalAutoTrackAPI;
import com.oplus.nearx.track.internal.balance.TrackBalanceManager;
import com.oplus.nearx.track.internal.common.DataType;
import com.oplus.nearx.track.internal.record.BaseRecordManager;
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig;
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao;

/**
 * @Description: 该类用于维护埋点数据到数据库的过程
 */
public class AutoTrackRecordManager extends BaseRecordManager {

    public AutoTrackRecordManager(long appId, TrackEventDao eventDao, IRemoteConfig remoteConfigManager, TrackBalanceManager trackBalanceManager) {
        super(appId, eventDao, remoteConfigManager, trackBalanceManager);
    }

    @Override
    protected void flushAfterUpdateEventCacheStatus() {
        InternalAutoTrackAPI.getInstance().asyncFlushAll();
    }

    @Override
    public DataType getDataType() {
        return DataType.AUTO;
    }
}
