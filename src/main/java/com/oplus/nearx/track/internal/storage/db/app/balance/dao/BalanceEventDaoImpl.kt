/*
 * Keeps create and upload counts for the balance check as separate rows. Each insert builds one
 * row with a fresh sequenceId and either createNum or uploadNum set, and the row's class picks the
 * table for its upload type. Queries read whole tables, cleanup applies one time cutoff to all
 * three tables, and removal builds an _id list for the table of each row's class.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness
import java.util.UUID

/**
 * Balance counters in the app's track database, one table per upload type.
 */
internal class BalanceEventDaoImpl(private val database: TapDatabase) : BalanceEventDao {

    /**
     * The tables cleanOverdueBalance walks; a new balance table has to be listed here as well.
     */
    private val tables = listOf(
        BalanceCompleteness::class.java, BalanceRealtimeCompleteness::class.java, BalanceHashCompleteness::class.java
    )

    /**
     * Both insert paths share this builder and differ only in which of createNum and uploadNum
     * carries num.
     */
    private fun row(eventTime: Long, createNum: Long, uploadNum: Long, uploadType: Int): IBalanceCompleteness {
        // Each row gets its own sequenceId, even when eventTime and counts match an earlier row.
        val id = UUID.randomUUID().toString()
        // Any upload type other than REALTIME (0) or HASH (2), such as TIMING (1) or an unknown
        // value, falls to the BalanceCompleteness table.
        return when (uploadType) {
            UploadType.REALTIME.value -> BalanceRealtimeCompleteness(0L, id, createNum, uploadNum, eventTime)
            UploadType.HASH.value -> BalanceHashCompleteness(0L, id, createNum, uploadNum, eventTime)
            else -> BalanceCompleteness(0L, id, createNum, uploadNum, eventTime)
        }
    }

    /**
     * TrackBalanceManager calls this with num 1 once per create time, so a batch of three times
     * gives three rows.
     */
    override fun insertBalanceCreateCount(eventTime: Long, num: Long, uploadType: Int) {
        // The insert type asks for a conflicting row to be ignored rather than raise an error.
        database.c(listOf(row(eventTime, num, 0L, uploadType)), ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
    }

    /**
     * The upload side: createNum stays 0 and num goes to uploadNum.
     */
    override fun insertBalanceUploadCount(eventTime: Long, num: Long, uploadType: Int) {
        database.c(listOf(row(eventTime, 0L, num, uploadType)), ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
    }

    /**
     * Drops counters older than seven days.
     */
    override fun cleanOverdueBalance() {
        // 7 × 24 × 3,600,000 ms = 604,800,000 ms before now.
        val before = System.currentTimeMillis() - 7 * 24 * 3_600_000L
        // The same cutoff string is applied to each of the three tables.
        tables.forEach { database.h("eventTime < $before", it) }
    }

    /**
     * Every row of the real-time table.
     */
    override fun queryBalanceRCompleteness() = database.b(QueryParam(), BalanceRealtimeCompleteness::class.java)

    override fun queryBalanceCompleteness() = database.b(QueryParam(), BalanceCompleteness::class.java)

    override fun queryBalanceHashCompleteness() = database.b(QueryParam(), BalanceHashCompleteness::class.java)

    /**
     * A null list does nothing. Rows are grouped by class so each condition goes to its own table;
     * timing rows with _id 3 and 7 give "_id in (3,7)" for BalanceCompleteness.
     */
    override fun removeBalance(balanceCompletenessList: List<IBalanceCompleteness>?) {
        balanceCompletenessList?.groupBy { it.javaClass }?.forEach { (clazz, rows) ->
            database.h("_id in (${rows.joinToString(",") { it._id.toString() }})", clazz)
        }
    }
}
