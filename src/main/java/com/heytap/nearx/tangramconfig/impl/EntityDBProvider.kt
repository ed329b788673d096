/*
 * Serves configuration rows from a per-config SQLite file as CoreEntity objects and tracks changes
 * to the config's version and path. A query first checks configTrace.state. Under the instance
 * lock it then counts itself in queryingCount and opens the database lazily, but only if the file
 * named by configTrace.configPath exists. The filter in EntityQueryParams becomes an equality or
 * LIKE selection on table hey_config, and each result row maps to one CoreEntity. When the last
 * overlapping query finishes, the database is closed, so the next query reopens it from whatever
 * path configTrace then holds.
 */
package com.heytap.nearx.tangramconfig.impl

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.bean.isExist
import com.heytap.nearx.tangramconfig.db.CloudSQLiteDbHelper
import com.heytap.nearx.tangramconfig.observable.Scheduler
import com.heytap.nearx.tangramconfig.statistic.Statistics
import com.heytap.nearx.tangramconfig.util.LogUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds at most one open SQLiteDatabase, shared by every query running at the same time. The
 * context resolves database file names to paths. The configTrace supplies state, path and version,
 * and onConfigChanged writes the version and path back into it. The db field, the query counter
 * and the query itself all rely on the single monitor of this instance.
 */
class EntityDBProvider(private val context: Context, private val configTrace: ConfigTrace) :
    EntityProvider<CoreEntity> {
    private val TAG = "EntityDBProvider"

    /**
     * Bare file name, without a directory, of the database to open. It starts from
     * configTrace.configPath and is later replaced by ensureDatabase and onConfigChanged. An empty
     * path gives an empty name, which stops ensureDatabase from opening anything.
     */
    private var configName = this.configName(configTrace.configPath)

    /**
     * Open handle, or null while closed. It is volatile so that the first null check in
     * openDatabase, made before taking the lock, sees a handle set or cleared by another thread.
     */
    @Volatile
    private var db: SQLiteDatabase? = null

    /**
     * Number of queryEntities calls that have incremented but not yet decremented. The call that
     * brings it to zero or below closes db. For example, with two overlapping queries the count
     * goes 1, 2, 1, 0, and only the second one to finish closes the handle.
     */
    private val queryingCount = AtomicInteger(0)

    /**
     * Chooses exactly one filter and never combines them. A non-empty queryMap wins and gives
     * exact matches. Otherwise a non-empty queryLike gives substring matches. Otherwise a null
     * selection with null args returns every row of the table.
     */
    private fun queryByParams(params: EntityQueryParams): List<CoreEntity> {
        val queryMap = params.queryMap
        if (!queryMap.isNullOrEmpty()) {
            return queryParams("=", queryMap)
        }
        val queryLike = params.queryLike
        if (!queryLike.isNullOrEmpty()) {
            return queryParams("LIKE", queryLike)
        }
        return queryConfig(null, null)
    }

    /**
     * Closes the handle and clears the field so that ensureDatabase will open the database again
     * next time. It is reached only from the finally block of queryEntities, while that block
     * holds the instance lock and the counter has dropped to zero.
     */
    private fun clearDatabase() {
        db?.close()
        db = null
    }

    /**
     * Keeps only the last path segment, because Context.getDatabasePath resolves a bare name
     * inside the app's database directory. For example, a path dir/conf_a gives conf_a. An empty
     * path returns an empty name without building a File.
     */
    private fun configName(path: String): String {
        return if (path.isEmpty()) "" else File(path).name
    }

    /**
     * Does nothing when a handle is already open or when configTrace.state says the config does
     * not exist. It is called from queryEntities under the instance lock. When it returns early,
     * db stays null and queryConfig yields an empty list.
     */
    private fun ensureDatabase() {
        if (db == null && isExist(configTrace.state)) {
            // Rereading the path here means the file opened is the one configTrace names now. A
            // name stored earlier by the constructor or by onConfigChanged is overwritten.
            configName = configName(configTrace.configPath)
            LogUtils.e(TAG, "ensureDatabase ,configName : $configName")
            if (configName.isEmpty()) return
            val config = context.getDatabasePath(configName)
            // Only an existing file is handed to the helper. A missing file leaves db null, so the
            // query returns no rows.
            if (config != null && !config.exists()) return
            openDatabase()
        }
    }

    /**
     * Double-checked open. The outer check skips the lock when a handle already exists. The inner
     * check stops two threads that both saw null from each opening the database.
     */
    private fun openDatabase() {
        if (db == null) {
            synchronized(this) {
                if (db == null) {
                    val dbHelper = CloudSQLiteDbHelper(context, configName, 1)
                    db = dbHelper.writableDatabase
                }
            }
        }
    }

    /**
     * Queries every column of table hey_config and builds one CoreEntity per row, in cursor order.
     * It is synchronized on the same monitor as openDatabase and the blocks in queryEntities, so a
     * read cannot overlap a close by clearDatabase. If an exception occurs while reading, it logs
     * the message and returns the rows built so far. The cursor is closed in every case once
     * obtained.
     */
    @SuppressLint("Range")
    @Synchronized
    private fun queryConfig(selection: String?, selectionArgs: Array<String>?): List<CoreEntity> {
        LogUtils.d(TAG, "queryConfig selection : $selection ,selectionArgs : $selectionArgs")
        val list = ArrayList<CoreEntity>()
        val cursor =
            db?.query("hey_config", null, selection, selectionArgs, null, null, null)
        // The cursor is null when db is null, either because ensureDatabase found no name or file
        // or because the handle was already closed. The empty list is returned without any read.
        if (cursor == null) {
            LogUtils.e(TAG, "queryConfig error ,message : $cursor is null")
            return list
        }
        try {
            while (cursor.moveToNext()) {
                // Each of the 100 columns, data1 to data100, is looked up by name. A column the
                // table lacks becomes an empty string instead of failing. The != -1 guard covers
                // the case that the Range lint warning, suppressed above, is about.
                val data1 =
                    if (cursor.getColumnIndex("data1") != -1) cursor.getString(cursor.getColumnIndex("data1")) else ""
                val data2 =
                    if (cursor.getColumnIndex("data2") != -1) cursor.getString(cursor.getColumnIndex("data2")) else ""
                val data3 =
                    if (cursor.getColumnIndex("data3") != -1) cursor.getString(cursor.getColumnIndex("data3")) else ""
                val data4 =
                    if (cursor.getColumnIndex("data4") != -1) cursor.getString(cursor.getColumnIndex("data4")) else ""
                val data5 =
                    if (cursor.getColumnIndex("data5") != -1) cursor.getString(cursor.getColumnIndex("data5")) else ""
                val data6 =
                    if (cursor.getColumnIndex("data6") != -1) cursor.getString(cursor.getColumnIndex("data6")) else ""
                val data7 =
                    if (cursor.getColumnIndex("data7") != -1) cursor.getString(cursor.getColumnIndex("data7")) else ""
                val data8 =
                    if (cursor.getColumnIndex("data8") != -1) cursor.getString(cursor.getColumnIndex("data8")) else ""
                val data9 =
                    if (cursor.getColumnIndex("data9") != -1) cursor.getString(cursor.getColumnIndex("data9")) else ""
                val data10 =
                    if (cursor.getColumnIndex("data10") != -1) cursor.getString(cursor.getColumnIndex("data10")) else ""
                val data11 =
                    if (cursor.getColumnIndex("data11") != -1) cursor.getString(cursor.getColumnIndex("data11")) else ""
                val data12 =
                    if (cursor.getColumnIndex("data12") != -1) cursor.getString(cursor.getColumnIndex("data12")) else ""
                val data13 =
                    if (cursor.getColumnIndex("data13") != -1) cursor.getString(cursor.getColumnIndex("data13")) else ""
                val data14 =
                    if (cursor.getColumnIndex("data14") != -1) cursor.getString(cursor.getColumnIndex("data14")) else ""
                val data15 =
                    if (cursor.getColumnIndex("data15") != -1) cursor.getString(cursor.getColumnIndex("data15")) else ""
                val data16 =
                    if (cursor.getColumnIndex("data16") != -1) cursor.getString(cursor.getColumnIndex("data16")) else ""
                val data17 =
                    if (cursor.getColumnIndex("data17") != -1) cursor.getString(cursor.getColumnIndex("data17")) else ""
                val data18 =
                    if (cursor.getColumnIndex("data18") != -1) cursor.getString(cursor.getColumnIndex("data18")) else ""
                val data19 =
                    if (cursor.getColumnIndex("data19") != -1) cursor.getString(cursor.getColumnIndex("data19")) else ""
                val data20 =
                    if (cursor.getColumnIndex("data20") != -1) cursor.getString(cursor.getColumnIndex("data20")) else ""
                val data21 =
                    if (cursor.getColumnIndex("data21") != -1) cursor.getString(cursor.getColumnIndex("data21")) else ""
                val data22 =
                    if (cursor.getColumnIndex("data22") != -1) cursor.getString(cursor.getColumnIndex("data22")) else ""
                val data23 =
                    if (cursor.getColumnIndex("data23") != -1) cursor.getString(cursor.getColumnIndex("data23")) else ""
                val data24 =
                    if (cursor.getColumnIndex("data24") != -1) cursor.getString(cursor.getColumnIndex("data24")) else ""
                val data25 =
                    if (cursor.getColumnIndex("data25") != -1) cursor.getString(cursor.getColumnIndex("data25")) else ""
                val data26 =
                    if (cursor.getColumnIndex("data26") != -1) cursor.getString(cursor.getColumnIndex("data26")) else ""
                val data27 =
                    if (cursor.getColumnIndex("data27") != -1) cursor.getString(cursor.getColumnIndex("data27")) else ""
                val data28 =
                    if (cursor.getColumnIndex("data28") != -1) cursor.getString(cursor.getColumnIndex("data28")) else ""
                val data29 =
                    if (cursor.getColumnIndex("data29") != -1) cursor.getString(cursor.getColumnIndex("data29")) else ""
                val data30 =
                    if (cursor.getColumnIndex("data30") != -1) cursor.getString(cursor.getColumnIndex("data30")) else ""
                val data31 =
                    if (cursor.getColumnIndex("data31") != -1) cursor.getString(cursor.getColumnIndex("data31")) else ""
                val data32 =
                    if (cursor.getColumnIndex("data32") != -1) cursor.getString(cursor.getColumnIndex("data32")) else ""
                val data33 =
                    if (cursor.getColumnIndex("data33") != -1) cursor.getString(cursor.getColumnIndex("data33")) else ""
                val data34 =
                    if (cursor.getColumnIndex("data34") != -1) cursor.getString(cursor.getColumnIndex("data34")) else ""
                val data35 =
                    if (cursor.getColumnIndex("data35") != -1) cursor.getString(cursor.getColumnIndex("data35")) else ""
                val data36 =
                    if (cursor.getColumnIndex("data36") != -1) cursor.getString(cursor.getColumnIndex("data36")) else ""
                val data37 =
                    if (cursor.getColumnIndex("data37") != -1) cursor.getString(cursor.getColumnIndex("data37")) else ""
                val data38 =
                    if (cursor.getColumnIndex("data38") != -1) cursor.getString(cursor.getColumnIndex("data38")) else ""
                val data39 =
                    if (cursor.getColumnIndex("data39") != -1) cursor.getString(cursor.getColumnIndex("data39")) else ""
                val data40 =
                    if (cursor.getColumnIndex("data40") != -1) cursor.getString(cursor.getColumnIndex("data40")) else ""
                val data41 =
                    if (cursor.getColumnIndex("data41") != -1) cursor.getString(cursor.getColumnIndex("data41")) else ""
                val data42 =
                    if (cursor.getColumnIndex("data42") != -1) cursor.getString(cursor.getColumnIndex("data42")) else ""
                val data43 =
                    if (cursor.getColumnIndex("data43") != -1) cursor.getString(cursor.getColumnIndex("data43")) else ""
                val data44 =
                    if (cursor.getColumnIndex("data44") != -1) cursor.getString(cursor.getColumnIndex("data44")) else ""
                val data45 =
                    if (cursor.getColumnIndex("data45") != -1) cursor.getString(cursor.getColumnIndex("data45")) else ""
                val data46 =
                    if (cursor.getColumnIndex("data46") != -1) cursor.getString(cursor.getColumnIndex("data46")) else ""
                val data47 =
                    if (cursor.getColumnIndex("data47") != -1) cursor.getString(cursor.getColumnIndex("data47")) else ""
                val data48 =
                    if (cursor.getColumnIndex("data48") != -1) cursor.getString(cursor.getColumnIndex("data48")) else ""
                val data49 =
                    if (cursor.getColumnIndex("data49") != -1) cursor.getString(cursor.getColumnIndex("data49")) else ""
                val data50 =
                    if (cursor.getColumnIndex("data50") != -1) cursor.getString(cursor.getColumnIndex("data50")) else ""
                val data51 =
                    if (cursor.getColumnIndex("data51") != -1) cursor.getString(cursor.getColumnIndex("data51")) else ""
                val data52 =
                    if (cursor.getColumnIndex("data52") != -1) cursor.getString(cursor.getColumnIndex("data52")) else ""
                val data53 =
                    if (cursor.getColumnIndex("data53") != -1) cursor.getString(cursor.getColumnIndex("data53")) else ""
                val data54 =
                    if (cursor.getColumnIndex("data54") != -1) cursor.getString(cursor.getColumnIndex("data54")) else ""
                val data55 =
                    if (cursor.getColumnIndex("data55") != -1) cursor.getString(cursor.getColumnIndex("data55")) else ""
                val data56 =
                    if (cursor.getColumnIndex("data56") != -1) cursor.getString(cursor.getColumnIndex("data56")) else ""
                val data57 =
                    if (cursor.getColumnIndex("data57") != -1) cursor.getString(cursor.getColumnIndex("data57")) else ""
                val data58 =
                    if (cursor.getColumnIndex("data58") != -1) cursor.getString(cursor.getColumnIndex("data58")) else ""
                val data59 =
                    if (cursor.getColumnIndex("data59") != -1) cursor.getString(cursor.getColumnIndex("data59")) else ""
                val data60 =
                    if (cursor.getColumnIndex("data60") != -1) cursor.getString(cursor.getColumnIndex("data60")) else ""
                val data61 =
                    if (cursor.getColumnIndex("data61") != -1) cursor.getString(cursor.getColumnIndex("data61")) else ""
                val data62 =
                    if (cursor.getColumnIndex("data62") != -1) cursor.getString(cursor.getColumnIndex("data62")) else ""
                val data63 =
                    if (cursor.getColumnIndex("data63") != -1) cursor.getString(cursor.getColumnIndex("data63")) else ""
                val data64 =
                    if (cursor.getColumnIndex("data64") != -1) cursor.getString(cursor.getColumnIndex("data64")) else ""
                val data65 =
                    if (cursor.getColumnIndex("data65") != -1) cursor.getString(cursor.getColumnIndex("data65")) else ""
                val data66 =
                    if (cursor.getColumnIndex("data66") != -1) cursor.getString(cursor.getColumnIndex("data66")) else ""
                val data67 =
                    if (cursor.getColumnIndex("data67") != -1) cursor.getString(cursor.getColumnIndex("data67")) else ""
                val data68 =
                    if (cursor.getColumnIndex("data68") != -1) cursor.getString(cursor.getColumnIndex("data68")) else ""
                val data69 =
                    if (cursor.getColumnIndex("data69") != -1) cursor.getString(cursor.getColumnIndex("data69")) else ""
                val data70 =
                    if (cursor.getColumnIndex("data70") != -1) cursor.getString(cursor.getColumnIndex("data70")) else ""
                val data71 =
                    if (cursor.getColumnIndex("data71") != -1) cursor.getString(cursor.getColumnIndex("data71")) else ""
                val data72 =
                    if (cursor.getColumnIndex("data72") != -1) cursor.getString(cursor.getColumnIndex("data72")) else ""
                val data73 =
                    if (cursor.getColumnIndex("data73") != -1) cursor.getString(cursor.getColumnIndex("data73")) else ""
                val data74 =
                    if (cursor.getColumnIndex("data74") != -1) cursor.getString(cursor.getColumnIndex("data74")) else ""
                val data75 =
                    if (cursor.getColumnIndex("data75") != -1) cursor.getString(cursor.getColumnIndex("data75")) else ""
                val data76 =
                    if (cursor.getColumnIndex("data76") != -1) cursor.getString(cursor.getColumnIndex("data76")) else ""
                val data77 =
                    if (cursor.getColumnIndex("data77") != -1) cursor.getString(cursor.getColumnIndex("data77")) else ""
                val data78 =
                    if (cursor.getColumnIndex("data78") != -1) cursor.getString(cursor.getColumnIndex("data78")) else ""
                val data79 =
                    if (cursor.getColumnIndex("data79") != -1) cursor.getString(cursor.getColumnIndex("data79")) else ""
                val data80 =
                    if (cursor.getColumnIndex("data80") != -1) cursor.getString(cursor.getColumnIndex("data80")) else ""
                val data81 =
                    if (cursor.getColumnIndex("data81") != -1) cursor.getString(cursor.getColumnIndex("data81")) else ""
                val data82 =
                    if (cursor.getColumnIndex("data82") != -1) cursor.getString(cursor.getColumnIndex("data82")) else ""
                val data83 =
                    if (cursor.getColumnIndex("data83") != -1) cursor.getString(cursor.getColumnIndex("data83")) else ""
                val data84 =
                    if (cursor.getColumnIndex("data84") != -1) cursor.getString(cursor.getColumnIndex("data84")) else ""
                val data85 =
                    if (cursor.getColumnIndex("data85") != -1) cursor.getString(cursor.getColumnIndex("data85")) else ""
                val data86 =
                    if (cursor.getColumnIndex("data86") != -1) cursor.getString(cursor.getColumnIndex("data86")) else ""
                val data87 =
                    if (cursor.getColumnIndex("data87") != -1) cursor.getString(cursor.getColumnIndex("data87")) else ""
                val data88 =
                    if (cursor.getColumnIndex("data88") != -1) cursor.getString(cursor.getColumnIndex("data88")) else ""
                val data89 =
                    if (cursor.getColumnIndex("data89") != -1) cursor.getString(cursor.getColumnIndex("data89")) else ""
                val data90 =
                    if (cursor.getColumnIndex("data90") != -1) cursor.getString(cursor.getColumnIndex("data90")) else ""
                val data91 =
                    if (cursor.getColumnIndex("data91") != -1) cursor.getString(cursor.getColumnIndex("data91")) else ""
                val data92 =
                    if (cursor.getColumnIndex("data92") != -1) cursor.getString(cursor.getColumnIndex("data92")) else ""
                val data93 =
                    if (cursor.getColumnIndex("data93") != -1) cursor.getString(cursor.getColumnIndex("data93")) else ""
                val data94 =
                    if (cursor.getColumnIndex("data94") != -1) cursor.getString(cursor.getColumnIndex("data94")) else ""
                val data95 =
                    if (cursor.getColumnIndex("data95") != -1) cursor.getString(cursor.getColumnIndex("data95")) else ""
                val data96 =
                    if (cursor.getColumnIndex("data96") != -1) cursor.getString(cursor.getColumnIndex("data96")) else ""
                val data97 =
                    if (cursor.getColumnIndex("data97") != -1) cursor.getString(cursor.getColumnIndex("data97")) else ""
                val data98 =
                    if (cursor.getColumnIndex("data98") != -1) cursor.getString(cursor.getColumnIndex("data98")) else ""
                val data99 =
                    if (cursor.getColumnIndex("data99") != -1) cursor.getString(cursor.getColumnIndex("data99")) else ""
                val data100 =
                    if (cursor.getColumnIndex("data100") != -1) cursor.getString(cursor.getColumnIndex("data100")) else ""

                // The id is always 0L here. The data fields are passed by name, so each value
                // lands in the field with the same number regardless of CoreEntity's parameter
                // order.
                list.add(
                    CoreEntity(
                        0L,
                        data1 = data1,
                        data2 = data2,
                        data3 = data3,
                        data4 = data4,
                        data5 = data5,
                        data6 = data6,
                        data7 = data7,
                        data8 = data8,
                        data9 = data9,
                        data10 = data10,
                        data11 = data11,
                        data12 = data12,
                        data13 = data13,
                        data14 = data14,
                        data15 = data15,
                        data16 = data16,
                        data17 = data17,
                        data18 = data18,
                        data19 = data19,
                        data20 = data20,
                        data21 = data21,
                        data22 = data22,
                        data23 = data23,
                        data24 = data24,
                        data25 = data25,
                        data26 = data26,
                        data27 = data27,
                        data28 = data28,
                        data29 = data29,
                        data30 = data30,
                        data31 = data31,
                        data32 = data32,
                        data33 = data33,
                        data34 = data34,
                        data35 = data35,
                        data36 = data36,
                        data37 = data37,
                        data38 = data38,
                        data39 = data39,
                        data40 = data40,
                        data41 = data41,
                        data42 = data42,
                        data43 = data43,
                        data44 = data44,
                        data45 = data45,
                        data46 = data46,
                        data47 = data47,
                        data48 = data48,
                        data49 = data49,
                        data50 = data50,
                        data51 = data51,
                        data52 = data52,
                        data53 = data53,
                        data54 = data54,
                        data55 = data55,
                        data56 = data56,
                        data57 = data57,
                        data58 = data58,
                        data59 = data59,
                        data60 = data60,
                        data61 = data61,
                        data62 = data62,
                        data63 = data63,
                        data64 = data64,
                        data65 = data65,
                        data66 = data66,
                        data67 = data67,
                        data68 = data68,
                        data69 = data69,
                        data70 = data70,
                        data71 = data71,
                        data72 = data72,
                        data73 = data73,
                        data74 = data74,
                        data75 = data75,
                        data76 = data76,
                        data77 = data77,
                        data78 = data78,
                        data79 = data79,
                        data80 = data80,
                        data81 = data81,
                        data82 = data82,
                        data83 = data83,
                        data84 = data84,
                        data85 = data85,
                        data86 = data86,
                        data87 = data87,
                        data88 = data88,
                        data89 = data89,
                        data90 = data90,
                        data91 = data91,
                        data92 = data92,
                        data93 = data93,
                        data94 = data94,
                        data95 = data95,
                        data96 = data96,
                        data97 = data97,
                        data98 = data98,
                        data99 = data99,
                        data100 = data100
                    )
                )

            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "queryConfig error ,message : ${e.message}")
        } finally {
            cursor.close()
        }
        return list
    }

    /**
     * Builds a WHERE clause with one comparison per map key, joined by and. Keys are written into
     * the SQL text and values are bound through ? placeholders. For map {a=1, b=2} with "=", the
     * selection is "a = ? and b = ?" with args [1, 2]. With "LIKE", it is "a LIKE ? and b LIKE ?"
     * with args [%1%, %2%], which match any value containing that text. Callers pass only
     * non-empty maps. Placeholders pair with values by position in the map's iteration order.
     */
    private fun queryParams(comparison: String, map: Map<String, String>): List<CoreEntity> {
        val keys = map.keys
        // "key1 <op> ? and key2 <op> ?"
        val selection = keys.joinToString(" $comparison ? and ") { it } + " $comparison ?"
        val selectionArgs = if (comparison == "LIKE") {
            map.values.map { "%$it%" }
        } else {
            map.values
        }
        // The statistic below is recorded after the query completes, whether queryConfig returned
        // rows, returned none, or stopped early after an exception while reading.
        val list = queryConfig(selection, selectionArgs.toTypedArray())
        // Records "true" when at least one row matched and "false" otherwise. Only filtered
        // queries reach this; the unfiltered path in queryByParams records nothing.
        Statistics.recordQueryStatistic(configTrace, if (list.isNotEmpty()) "true" else "false")
        return list
    }

    /**
     * Reports readiness from configTrace.state alone. It does not check that the database file
     * exists or can be opened.
     */
    override fun hasInit(): Boolean {
        return isExist(configTrace.state)
    }

    /**
     * Reacts to a new version and path for a config. A path whose file name is non-empty, differs
     * from the current name and already exists in the database directory becomes configName.
     * Otherwise, a version of -1 schedules clearConfig for that id and path. In every case
     * configTrace ends up with the new version and path. An already open db stays open until the
     * running queries finish, so the switch takes effect at the next open.
     */
    override fun onConfigChanged(configId: String, version: Int, path: String) {
        val configName = this.configName(path)
        LogUtils.d(TAG, "onConfigChanged ,path : $path")

        // Switch to the new database file if it already exists
        if (configName.length > 0 && configName != this.configName &&
            context.getDatabasePath(configName)?.exists() == true
        ) {
            this.configName = configName
        } else if (version == -1) {
            // Runs on the IO scheduler without waiting, so clearConfig may still be working when
            // this method returns and when later queries start. Because this is an else branch, a
            // file that was just switched to is not cleared here.
            Scheduler.executeIO {
                configTrace.dirConfig.clearConfig(configId, 1, File(path))
            }
        }

        // Writes back only on a change. ensureDatabase reads configTrace.configPath at the next
        // open, so this write is what points later queries at the new file.
        if (configTrace.configVersion != version || configTrace.configPath != path) {
            configTrace.configVersion = version
            configTrace.configPath = path
        }
    }

    /**
     * Returns an empty list when the config state says it does not exist, when no database can be
     * opened, or when any step throws. The increment and ensureDatabase run together under the
     * lock, so a concurrent caller finishing its query cannot close db between them. The query
     * itself then runs in queryConfig under that same lock.
     */
    override fun queryEntities(params: EntityQueryParams): List<CoreEntity> {
        if (!isExist(configTrace.state)) return emptyList()
        var queryEntities: List<CoreEntity> = emptyList()
        try {
            synchronized(this) {
                queryingCount.incrementAndGet()
                ensureDatabase()
            }
            queryEntities = queryByParams(params)
            // Swaps an empty result for the shared emptyList(). The caller sees an empty list
            // either way.
            if (queryEntities.isEmpty()) {
                queryEntities = emptyList()
            }
        } catch (e: Exception) {
            // Errors from opening the database or building the selection are logged and reported
            // as no rows. The finally block still runs and undoes the increment.
            LogUtils.e(TAG, "queryEntities error ,message : ${e.message}")
            return emptyList()
        } finally {
            // Runs on success and failure alike, so every increment is matched by a decrement.
            // Doing the decrement and close under the lock keeps a new query from incrementing and
            // reusing db while it is being closed.
            synchronized(this) {
                if (queryingCount.decrementAndGet() <= 0) {
                    clearDatabase()
                }
            }
        }
        return queryEntities
    }
}
