/*
 * Direct-database event DAO for auto-track data whose only own behavior is deleting events. It
 * forwards a batch of stored events to the base deleteDataForDataType, together with the AUTO data
 * type, a size value and the fixed set of tables to clear.
 */
package com.oplus.nearx.track.autoevent.internal.storage.db.app.autotrack.dao;

import com.heytap.baselib.database.TapDatabase;
import com.oplus.nearx.track.internal.common.DataType;
import com.oplus.nearx.track.internal.storage.db.app.track.dao.BaseEventDaoImpl;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi;

import java.io.File;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * @Description: 该类用于数据的增加与查询
 */
public class AutoTrackEventDaoImpl extends BaseEventDaoImpl {

    /**
     * Size argument for deleteDataForDataType; how it bounds the work is decided by the base
     * class.
     */
    private static final int DELETE_SIZE = 100;

    /**
     * The five entity classes whose tables are named to deleteDataForDataType. An event table left
     * out of this list is not touched by deleteEventFromTables.
     */
    private static final List<Class<?>> DELETE_TABLES = CollectionsKt.b(TrackEventHashWifi.class, TrackEventHashAllNet.class, TrackEventWifi.class, TrackEventAllNet.class, TrackEventRealTime.class);

    public AutoTrackEventDaoImpl(long appId, TapDatabase tapDatabase, File databaseFile) {
        super(appId, tapDatabase, databaseFile);
    }

    @Override
    public int deleteEventFromTables(List<? extends ITrackEvent> bizEvents) {
        return deleteDataForDataType(DELETE_SIZE, bizEvents, DataType.AUTO, DELETE_TABLES);
    }

}
