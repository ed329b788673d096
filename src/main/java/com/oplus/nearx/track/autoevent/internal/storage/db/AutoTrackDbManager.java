/*
 * Opens the auto-track database for one app id and hands out the event and balance DAOs for it.
 * The base manager builds the database, and this subclass supplies its name prefix and version.
 * The constructor chooses the DAOs once. It uses direct database DAOs when
 * getEnableUploadProcess() is true, and otherwise content-provider DAOs built on the global app
 * context. Callers then get the same two DAO instances for the life of the manager.
 */
package com.oplus.nearx.track.autoevent.internal.storage.db;

import com.oplus.nearx.track.autoevent.internal.storage.db.app.autobalance.dao.AutoBalanceEventDaoImpl;
import com.oplus.nearx.track.autoevent.internal.storage.db.app.autobalance.dao.AutoBalanceEventDaoProviderImpl;
import com.oplus.nearx.track.autoevent.internal.storage.db.app.autotrack.dao.AutoTrackEventDaoImpl;
import com.oplus.nearx.track.autoevent.internal.storage.db.app.autotrack.dao.AutoTrackEventDaoProviderImpl;
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper;
import com.oplus.nearx.track.internal.storage.BaseTrackDbManager;
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDao;
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao;

/**
 * @Description: 该类用于操作应用DB
 */
public class AutoTrackDbManager extends BaseTrackDbManager {

    /**
     * This is only a prefix: getDbName() passes it to createDbName, so the final name is decided
     * by the base class.
     */
    private static String AUTO_TRACK_DB_PRE_NAME = "auto_track_sqlite";

    private static Integer AUTO_TRACK_DB_VERSION = 5;

    private TrackEventDao autoTrackEventDao;
    private BalanceEventDao autoBalanceEventDao;

    public AutoTrackDbManager(long appId) {
        super(appId);
        // The branch is fixed at construction, so a later change in getEnableUploadProcess() does
        // not swap the DAOs. The database handle and file are read only after super(appId) has
        // run.
        if (getEnableUploadProcess()) {
            autoTrackEventDao = new AutoTrackEventDaoImpl(appId, getDatabase(), getDatabaseFile());
            autoBalanceEventDao = new AutoBalanceEventDaoImpl(appId, getDatabase());
        } else {
            autoTrackEventDao = new AutoTrackEventDaoProviderImpl(appId, GlobalConfigHelper.INSTANCE.getAppContext());
            autoBalanceEventDao = new AutoBalanceEventDaoProviderImpl(appId, GlobalConfigHelper.INSTANCE.getAppContext());
        }
    }

    @Override
    public int dbVersion() {
        return AUTO_TRACK_DB_VERSION;
    }

    @Override
    public String getDbName() {
        return createDbName(AUTO_TRACK_DB_PRE_NAME);
    }

    @Override
    public TrackEventDao getTrackEventDao() {
        return autoTrackEventDao;
    }

    @Override
    public BalanceEventDao getBalanceEventDao() {
        return autoBalanceEventDao;
    }

}
