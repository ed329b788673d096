/*
 * Keeps tracked events in a TapDatabase, handing each database call the event Class and an
 * SQL-style selection string. Every database call runs under one lock, so they never overlap
 * within an instance. Before an insert, the database file size is compared with TrackApi's maximum
 * for this appId. At or above that maximum, up to 100 oldest TECH events, then BIZ events, are
 * removed across the known event classes before the batch is written. Events are grouped by class
 * for insertion, and id-based update and delete build an "_id in (...)" list. Exceptions in
 * insert, update and delete become -1 or 0.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import android.content.ContentValues
import android.os.SystemClock
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.logger
import java.io.File

/**
 * databaseFile is read only for its size; appId selects the TrackApi instance whose maximum size
 * applies and tags log lines.
 */
class TrackEventDaoImpl(
    private val appId: Long,
    private val database: TapDatabase,
    private val databaseFile: File
) : TrackEventDao {

    /**
     * synchronized is reentrant, so deleteTrackEvents, reached from insertTrackEvents through the
     * cleanup path while this lock is held, does not deadlock.
     */
    private val lock = Any()

    /**
     * 直接插入
     */
    override fun insertTrackEvents(data: List<ITrackEvent>): Int {
        logger.info(
            TAG,
            "insert ITrackEventList:${data.size}"
        )
        // An empty batch returns -1 without touching the database; the size logged above is taken
        // before this check.
        if (!data.isNullOrEmpty()) {
            synchronized(lock) {
                //判断数据库是否已满，已满时先删除最旧的数据
                return if (isDatabaseFull()) {
                    // If cleanup removes nothing (result <= 0), the batch is dropped and -1 is
                    // returned. Otherwise the insert goes ahead even when fewer than 100 rows were
                    // freed. Example: 30 deleted leads to insertTrackMetaBeans running.
                    logger.info(
                        TAG,
                        "There is not enough space left on the device " +
                                "to store events, so will delete 100 oldest events"
                    )
                    (-1).takeIf { deleteOldestTechAndBizEvents(data) <= 0 }
                        ?: insertTrackMetaBeans(data)
                } else {
                    insertTrackMetaBeans(data)
                }
            }
        } else {
            return -1
        }
    }

    /**
     * 更新状态(根据具体的条件)
     */
    override fun updateCacheStatus(
        ids: List<Long>,
        eventCacheStatus: Int,
        mode: Int,
        clazz: Class<*>
    ): Int {
        synchronized(lock) {
            return runCatching {
                val idsBuilder = StringBuilder()
                ids.forEach {
                    idsBuilder.append(it).append(",")
                }
                // Cuts the trailing comma. Example: ids [3, 7] build "3,7,", which becomes "_id in
                // (3,7)". An empty ids list makes substring(0, -1) throw, which is caught and
                // gives 0 with no database call.
                val selections = idsBuilder.substring(0, idsBuilder.length - 1)
                database.a(
                    ContentValues().apply {
                        put("event_cache_status", eventCacheStatus)
                    },
                    "_id in ($selections)",
                    clazz
                )
            }.getOrDefault(0)
        }
    }

    /**
     * 查询数量
     */
    override fun countByDataType(dataType: Int, clazz: Class<*>): Int {
        // Unlike update and delete, this call is not wrapped in runCatching, so database
        // exceptions reach the caller.
        return synchronized(lock) {
            database.k(clazz, "data_type=$dataType")
        }
    }

    /**
     * 删除Track事件记录
     */
    override fun deleteTrackEvents(data: List<ITrackEvent>): Int {
        // Empty input returns 0 before the lock is taken.
        if (data.isNullOrEmpty()) {
            logger.debug(
                "TrackRecord",
                "appId=[" + appId + "], delete event data is null or empty."
            )
            return 0
        }
        synchronized(lock) {
            return kotlin.runCatching {
                val idsBuilder = StringBuilder()
                data.forEach {
                    idsBuilder.append(it._id).append(",")
                }
                val selections = idsBuilder.substring(0, idsBuilder.length - 1)
                // The class of the first event is passed for the whole list, so callers must pass
                // events of a single class.
                database.h("_id in ($selections)", data[0].javaClass)
                // Reports the number of events requested, not a count confirmed by the database;
                // the cleanup totals are built from this value.
                data.size
            }.getOrDefault(0)

        }
    }

    /**
     * Example: id=50, eventCacheStatus=0, dataType=2 gives "_id >= 50 AND event_cache_status=0 AND
     * data_type=2", ordered by _id ascending and limited to number rows. A dataType of -1 leaves
     * out the data_type clause.
     */
    override fun queryTrackEventsByCacheStatus(
        id: Long,
        number: Int,
        dataType: Int,
        eventCacheStatus: Int,
        clazz: Class<*>
    ): List<*>? {
        logger.debug(
            TAG,
            "appId[$appId]  queryTrackMetaBeanList start, clazz=${clazz.simpleName}" +
                    ", eventCacheStatus:$eventCacheStatus , dataType:$dataType"
        )
        synchronized(lock) {
            val selection = StringBuilder()
            selection.append("_id >= $id")
            selection.append(" AND ")
                .append("event_cache_status=$eventCacheStatus")

            if (dataType != -1) {
                selection.append(" AND ")
                    .append("data_type=$dataType")
            }
            return database.b(
                QueryParam(
                    selections = selection.toString(),
                    orderBy = "_id ASC",
                    limit = number.toString()
                ),
                clazz
            )
        }
    }

    override fun queryTrackEvents(
        id: Long,
        number: Int,
        eventCacheStatus: Int,
        clazz: Class<*>
    ): List<*>? {
        // Passing -1 drops the data_type filter, so rows of any data type match.
        return queryTrackEventsByCacheStatus(id, number, -1, eventCacheStatus, clazz)
    }

    /**
     * 判断数据库是否已满
     * 事件不足以存储是否需要删除
     */
    private fun isDatabaseFull(): Boolean {
        // A missing file counts as not full, so the first insert never triggers cleanup.
        if (!databaseFile.exists()) {
            return false
        }
        // The megabyte value is used only for the log line; the check below compares raw byte
        // length.
        val length: Float = databaseFile.length() / (1024F * 1024F)

        logger.debug(
            TAG,
            "database size is:${length}M"
        )
        // A length equal to the maximum counts as full.
        if (databaseFile.length() < TrackApi.getInstance(appId).getMaxDatabaseSize()) {
            return false
        }

        return true
    }

    /**
     * 分割数据成List
     */
    private fun groupByClass(list: List<ITrackEvent>): Map<Class<*>, List<ITrackEvent>> {
        // LinkedHashMap keeps the order in which classes are first seen. Example: [Wifi, RealTime,
        // Wifi] gives a Wifi group of two, then a RealTime group of one.
        val map = LinkedHashMap<Class<*>, MutableList<ITrackEvent>>()
        list.forEach {
            val clazz = it.javaClass

            if (map.containsKey(clazz)) {
                map[clazz]!!.add(it)
            } else {
                val cacheList = arrayListOf<ITrackEvent>()
                cacheList.add(it)
                map[clazz] = cacheList
            }
        }

        return map
    }


    /**
     * Passes a QueryParam ordered by event_time ascending and limited to count, with the given
     * selection, to database.b. Whatever list comes back is deleted by id through
     * deleteTrackEvents. A null list or any exception gives 0.
     */
    private fun deleteOldestEventsOfClass(
        count: Int,
        clazz: Class<*>,
        selection: String?
    ): Int {
        return runCatching {
            val list = database.b(
                QueryParam(
                    selections = selection,
                    orderBy = "event_time ASC",
                    limit = count.toString()
                ),
                clazz
            )
            if (list != null) {
                return@runCatching deleteTrackEvents(list as List<ITrackEvent>)
            } else {
                0
            }
        }.getOrDefault(0)
    }

    /**
     * The TECH pass starts with the incoming batch's class, then walks the other classes, asking
     * each for the remaining shortfall. The BIZ pass runs only if fewer than 100 were removed.
     * Example: the batch is Wifi and TECH removes 40 from Wifi, then 30 from the other tables. BIZ
     * then asks Wifi for 30 and continues through the list until the total reaches 100 or the
     * classes run out.
     */
    private fun deleteOldestTechAndBizEvents(data: List<ITrackEvent>): Int {
        //分表的方式，依次检索表删除最开始的100条数据（技术）
        val deleteMaxNum = 100
        // The incoming class is cleaned first even when it is not in this list.
        val clazzList = listOf(
            TrackEventHashWifi::class.java,
            TrackEventHashAllNet::class.java,
            TrackEventWifi::class.java,
            TrackEventAllNet::class.java,
            TrackEventRealTime::class.java
        )
        val techStartTime = SystemClock.elapsedRealtime()
        val techSelection = "data_type = ${DataType.TECH.value}"
        var count =
            deleteOldestEventsOfClass(
                deleteMaxNum,
                data[0].javaClass,
                techSelection
            )
        var techIndex = 0
        while (count < deleteMaxNum && techIndex < clazzList.size) {
            // Skips the incoming class, since its table was already cleaned before the loop.
            if (clazzList[techIndex] != data[0].javaClass) {
                count += deleteOldestEventsOfClass(
                    deleteMaxNum - count,
                    clazzList[techIndex],
                    techSelection
                )
            }
            techIndex++
        }
        logger.debug(
            "TrackRecord",
            "appId=[" + appId + "], deleted [" + count + "] TECH oldest events." +
                    " 耗时:" + (SystemClock.elapsedRealtime() - techStartTime) + " ms"
        )

        if (count < deleteMaxNum) {
            //分表的方式，依次检索表删除最开始的100条数据（业务）
            val bizStartTime = SystemClock.elapsedRealtime()
            val bizSelection = "data_type = ${DataType.BIZ.value}"
            var bizCount =
                deleteOldestEventsOfClass(
                    deleteMaxNum - count,
                    data[0].javaClass,
                    bizSelection
                )
            var bizIndex = 0
            while (count + bizCount < deleteMaxNum && bizIndex < clazzList.size) {
                if (clazzList[bizIndex] != data[0].javaClass) {
                    bizCount += deleteOldestEventsOfClass(
                        deleteMaxNum - count - bizCount,
                        clazzList[bizIndex],
                        bizSelection
                    )
                }
                bizIndex++
            }
            logger.debug(
                "TrackRecord",
                "appId=[" + appId + "], deleted [" + bizCount + "] BIZ oldest events." +
                        " 耗时:" + (SystemClock.elapsedRealtime() - bizStartTime) + " ms"
            )
            // The total from both passes, which insertTrackEvents compares with zero.
            return count + bizCount
        }

        return count
    }

    /**
     * 批量插入数据，按类型插入单独的表
     */
    private fun insertTrackMetaBeans(list: List<ITrackEvent>): Int {
        // Each class group is handed to database.c with ignore-on-conflict. Only the array from
        // the last group is checked: a null array or a first element of -1 gives -1, and anything
        // else returns the full input size. Any exception also gives -1.
        return kotlin.runCatching {
            var array: Array<Long>? = null
            groupByClass(list).values.forEach { splitList ->
                //TYPE_INSERT_IGNORE_ON_CONFLICT: 当发生冲突时忽略
                array = database.c(splitList, ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
                logger.debug(
                    TAG,
                    "appId[$appId] insertTrackMetaBean array=${array?.get(0)}"
                )
            }
            array?.takeIf { it[0] != -1L }?.let {
                return@runCatching list.size
            }
            return@runCatching -1
        }.getOrDefault(-1)
    }

    companion object {
        private const val TAG = "Track.TrackEventDaoImpl"
    }
}
