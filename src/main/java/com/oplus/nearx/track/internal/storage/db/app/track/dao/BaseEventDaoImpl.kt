/*
 * Stores track events for one appId in a TapDatabase, with each ITrackEvent class mapped to its
 * own table and rows filtered by data_type. insertEvent groups a batch by class before writing.
 * When the database file has reached the size limit from TrackApi, insertEvent first asks the
 * subclass's deleteEventFromTables to free room. That method can use deleteDataForDataType, which
 * picks the oldest rows of a data type table by table and deletes them through removeEvent.
 * insertEvent, removeEvent, queryEvent and queryEventCount all synchronize on one lock object, so
 * these calls on a single instance run one at a time.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.utils.getLogger

import java.io.File

internal abstract class BaseEventDaoImpl internal constructor(
    private val appId: Long,
    private val database: TapDatabase,
    private val databaseFile: File
) :
    TrackEventDao {
    private val lock = Any()

    override fun insertEvent(list: List<ITrackEvent>): Int {
        getLogger().d(TAG, "insert ITrackEventList:${list.size}")
        // An empty batch is reported as INSERT_ERROR (-1), not as 0 rows inserted.
        if (list.isEmpty()) {
            return INSERT_ERROR
        }

        synchronized(lock) {
            return if (belowMemThreshold()) {
                getLogger().d(
                    TAG,
                    "There is not enough space left on the device to store events, so will delete 100 oldest events"
                )
                // The batch is written only if the subclass removed at least one row; if nothing
                // was deleted, the batch is dropped and INSERT_ERROR is returned.
                val count = deleteEventFromTables(list)
                if (count > 0) {
                    insertTrackEvent(list)
                } else INSERT_ERROR
            } else {
                insertTrackEvent(list)
            }
        }
    }

    /**
     * Called by insertEvent with lock held when the database file is at or over the size limit;
     * the returned row count decides whether the insert goes ahead.
     */
    abstract fun deleteEventFromTables(list: List<ITrackEvent>): Int

    /**
     * Deletes the oldest events of the given data type, starting with the table of the first event
     * and continuing through the other tables until [deleteCount] rows are removed.
     */
    fun deleteDataForDataType(
        deleteCount: Int,
        list: List<ITrackEvent>,
        dataType: DataType,
        tables: List<Class<out ITrackEvent>>
    ): Int {
        val selection = "data_type = ${dataType.value()}"
        // The first event's table is tried first with the full count; e.g. with deleteCount 100
        // and 60 rows removed there, 40 are asked of the next table in tables, and the first
        // event's class is skipped so it is not tried twice.
        var deletedRows = deleteDataLowMemory(deleteCount, list[0].javaClass, selection)
        for (index in tables.indices) {

            // Stops once the target is reached, visiting tables in list order.
            if (deletedRows >= deleteCount) {
                break
            } else {
                if (tables[index] != list[0].javaClass) {
                    deletedRows +=
                        deleteDataLowMemory(deleteCount - deletedRows, tables[index], selection)
                }
            }
        }
        return deletedRows
    }

    private fun deleteDataLowMemory(
        deleteCount: Int,
        tableClass: Class<out ITrackEvent>,
        selection: String
    ): Int {
        return try {
            // The QueryParam asks for rows matching selection, oldest event_time first, at most
            // deleteCount of them; the returned list goes to removeEvent, whose count becomes this
            // method's result.
            val oldestEvents = database.a<ITrackEvent>(
                queryParam = QueryParam(
                    orderBy = "event_time ASC",
                    limitCount = deleteCount.toString(),
                    selection = selection
                ), clazz = tableClass
            )
            if (oldestEvents != null) {
                removeEvent(oldestEvents)
            } else {
                0
            }
        } catch (e: Throwable) {
            // A failure counts as 0 rows deleted, so deleteDataForDataType moves on to the next
            // table.
            0
        }
    }

    override fun removeEvent(list: List<ITrackEvent>): Int {
        // An empty list returns 0 without taking the lock.
        if (list.isEmpty()) {
            getLogger().i("TrackRecord", "appId=[$appId], delete event data is null or empty.")
            return 0
        }
        // insertEvent can reach this point through deleteDataLowMemory while it already holds
        // lock; JVM monitors are reentrant, so this does not deadlock.
        return synchronized(lock) {
            return try {
                // Builds a comma-separated id list, e.g. ids 3, 7 and 9 give "3,7,9" once the
                // trailing comma is cut; all ids go with the first event's class, so the list must
                // come from a single table.
                val ids = StringBuilder()
                list.forEach {
                    ids.append(it.get_id())
                    ids.append(",")
                }
                val idsStr = ids.substring(0, ids.length - 1)
                database.a("_id in ($idsStr)", list[0].javaClass)
                list.size
            } catch (e: Throwable) {
                0
            }
        }
    }

    override fun queryEvent(
        startId: Long,
        queryCount: Int,
        dataType: Int,
        clazz: Class<out ITrackEvent>
    ): List<ITrackEvent>? {
        getLogger().i(TAG, "appId[$appId]  queryTrackMetaBeanList start, clazz=${clazz.simpleName}")
        return synchronized(lock) {
            // Pages from _id startId inclusive, in ascending _id order, returning at most
            // queryCount rows of the given data_type from the table of clazz.
            val selection = "_id >= $startId"
            val dataTypeSelection = "data_type=$dataType"
            database.a<ITrackEvent>(
                QueryParam(
                    selection = "$selection AND $dataTypeSelection",
                    orderBy = "_id ASC",
                    limitCount = queryCount.toString()
                ),
                clazz
            )
        }
    }

    override fun queryEventCount(dataType: Int, clazz: Class<out ITrackEvent>): Int {
        return synchronized(lock) {
            database.a(
                clazz = clazz,
                selection = "data_type=$dataType"
            )
        }
    }

    private fun classify(list: List<ITrackEvent>): Map<Class<out ITrackEvent>, List<ITrackEvent>> {
        // LinkedHashMap keeps classes in the order they first appear; e.g. events A1, B1, A2 give
        // {A: [A1, A2], B: [B1]}, so the writes follow batch order.
        val map = LinkedHashMap<Class<out ITrackEvent>, MutableList<ITrackEvent>>()
        list.forEach { event ->
            if (map.containsKey(event.javaClass)) {
                val eventList = map[event.javaClass]
                eventList!!.add(event)
            } else {
                map[event.javaClass] = arrayListOf<ITrackEvent>().apply {
                    add(event)
                }
            }

        }
        return map
    }

    private fun insertTrackEvent(list: List<ITrackEvent>): Int {
        return try {
            var result: Array<Long>? = null
            val trackMetaBeans = classify(list)
            // One write per event class, with conflicting rows ignored rather than replaced.
            trackMetaBeans.values.forEach {
                result = database.a(
                    it,
                    ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT
                )
                getLogger().i(TAG, "appId[$appId] insertTrackMetaBean array=${result?.get(0)}")
            }
            // The batch counts as inserted, returning list.size, when the array from the final
            // per-class write is non-null and its first value is not -1.
            return if (result != null && result!!.get(0) != (-1L)) {
                list.size
            } else INSERT_ERROR
        } catch (e: Throwable) {
            INSERT_ERROR
        }
    }

    private fun belowMemThreshold(): Boolean {
        var isExceeded = false
        if (databaseFile.exists()) {
            getLogger().i(
                TAG,
                "database size is:${databaseFile.length() / (1024 * 1024F)}M"
            )
            // The file length in bytes is compared with getMaxDatabaseSize for this appId, and
            // reaching the limit exactly already counts; a missing file never counts as full.
            isExceeded = databaseFile.length() >= TrackApi.getInstance(appId).getMaxDatabaseSize()
        }
        return isExceeded
    }

    companion object {
        private const val TAG = "Track.BaseEventDaoImpl"
        /**
         * Returned by insertEvent for an empty batch, a failed write, or when no room could be
         * freed.
         */
        const val INSERT_ERROR = -1
    }
}
