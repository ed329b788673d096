/*
 * Names one app's database and builds its event and balance DAOs on the handle the base manager
 * opens, so both kinds of rows live in the same file.
 */
package com.oplus.nearx.track.internal.storage

import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDaoImpl
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDaoImpl

/**
 * The event database of one app, "track_sqlite_<appId>".
 */
internal class TrackDbManager(appId: Long) : BaseTrackDbManager(appId) {

    /**
     * The schema version of this database.
     */
    override fun dbVersion() = 1

    override val dbName: String
        get() = createDbName("track_sqlite")

    /**
     * Also given the database file, which the balance DAO does not take.
     */
    override val trackEventDao = TrackEventDaoImpl(appId, database, databaseFile)

    override val balanceEventDao = BalanceEventDaoImpl(database)
}
