/*
 * Base for a per-app track database. During construction it opens one TapDatabase holding every
 * track event and balance table, using the dbName and dbVersion() a subclass supplies, and
 * resolves the file path for that same name. Subclasses also expose the track and balance DAOs.
 * createDbName builds the name from a base string, the appId and, in some processes, the process
 * name.
 */
package com.oplus.nearx.track.internal.storage

import androidx.sqlite.db.SupportSQLiteDatabase

import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.utils.DowngradeCallback
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDao
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.ProcessUtil
import com.oplus.nearx.track.internal.utils.getLogger

import java.io.File

internal abstract class BaseTrackDbManager(private val appId: Long) {

    /**
     * The companion's table array lists eight entity classes, five track event tables and three
     * balance tables, and all of them go into the single DbConfig.
     */
    companion object {
        private const val TAG = "BaseTrackDbManager"

        /**
         * 所有表
         */
        private val dbTableClazzList = arrayOf(
            TrackEventAllNet::class.java,
            TrackEventWifi::class.java,
            TrackEventRealTime::class.java,
            TrackEventHashWifi::class.java,
            TrackEventHashAllNet::class.java,
            BalanceCompleteness::class.java,
            BalanceRealtimeCompleteness::class.java,
            BalanceHashCompleteness::class.java
        )
    }

    /**
     * Declared before database, so it is already set when the database initializer reads dbName,
     * which may call createDbName.
     */
    val enableUploadProcess = GlobalConfigHelper.enableUploadProcess

    /**
     * Kotlin runs this initializer while the base class is being constructed, before the
     * subclass's own fields are set. dbName and dbVersion() therefore must not depend on subclass
     * constructor state, or they would see null or zero here.
     */
    val database: TapDatabase =
        TapDatabase(GlobalConfigHelper.context, DbConfig(dbName, dbVersion(), dbTableClazzList, Callback()))
            .apply {
                getLogger().debug(
                    TAG,
                    "tapDatabase create in threadId=${Thread.currentThread().id}"
                )
                a().a(false)
            }


    /**
     * Uses the same dbName as the database, so it points at the file the TapDatabase above opens.
     */
    val databaseFile: File = GlobalConfigHelper.context.getDatabasePath(dbName)


    abstract fun dbVersion(): Int

    /**
     * Example: base "track_db" with appId 1001 gives "track_db_1001" in the main process. In a
     * non-main process named "app:upload" with enableUploadProcess true, it gives
     * "track_db_app:upload_1001".
     */
    fun createDbName(dbName: String) =
        dbName.run {
            getLogger().debug(TAG, "dbName: ${ProcessUtil.isMainProcess()}, $enableUploadProcess")
            // Adding the process name gives each non-main process its own database file when
            // upload processes are enabled. Otherwise all processes share the plain name.
            if (!ProcessUtil.isMainProcess() && enableUploadProcess) {
                "${this}_${ProcessUtil.getCurrentProcessName()}_$appId"
            } else {
                "${this}_$appId"
            }
        }

    abstract val dbName: String


    abstract val trackEventDao: TrackEventDao

    abstract val balanceEventDao: BalanceEventDao

    /**
     * Passed to DbConfig. The override only logs the old and new version and runs no SQL on db.
     */
    inner class Callback : DowngradeCallback() {
        override fun a(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
            getLogger().debug(TAG, "downgrade database from version $oldVersion to $newVersion")
        }
    }

}
