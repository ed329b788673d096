// Stand-in for the database library com.heytap.baselib.database, which no registry serves: the
// members the track SDK calls, under the one-letter names it calls them by, on Android's SQLite
// through androidx.sqlite. One table per entity class, named after the class; its fields are the
// columns and "_id" is the row id. Rows are turned into entities and back with Gson.
package com.heytap.baselib.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.heytap.baselib.database.param.QueryParam
import java.lang.reflect.Modifier

class TapDatabase(context: Context, private val config: DbConfig) : ITapDatabase {

    private val gson = Gson()

    private val helper: SupportSQLiteOpenHelper = FrameworkSQLiteOpenHelperFactory().create(
        SupportSQLiteOpenHelper.Configuration.builder(context)
            .name(config.dbName)
            .callback(object : SupportSQLiteOpenHelper.Callback(config.dbVersion) {
                override fun onCreate(db: SupportSQLiteDatabase) = createTables(db)

                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) =
                    createTables(db)

                override fun onDowngrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                    config.downgradeCallback?.a(db, oldVersion, newVersion)
                }
            })
            .build()
    )

    /**
     * The open helper's settings.
     */
    fun a(): Settings = Settings()

    inner class Settings {
        /**
         * Write-ahead logging on or off.
         */
        fun a(enabled: Boolean) = helper.setWriteAheadLoggingEnabled(enabled)
    }

    /**
     * Inserts each entity into its class's table; the row ids in order, -1 for a row not inserted.
     */
    fun c(entities: List<*>, type: ITapDatabase.InsertType): Array<Long>? {
        val db = helper.writableDatabase
        val ids = ArrayList<Long>()
        db.beginTransaction()
        try {
            entities.forEach { entity ->
                val values = ContentValues()
                gson.toJsonTree(entity).asJsonObject.entrySet().forEach { (key, value) ->
                    // a zero id lets SQLite pick the next one
                    if (key == "_id" && value.asLong == 0L) return@forEach
                    val primitive = value.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
                    when {
                        primitive == null -> values.putNull(key)
                        primitive.isBoolean -> values.put(key, primitive.asBoolean)
                        primitive.isNumber -> values.put(key, primitive.asNumber.toString())
                        else -> values.put(key, primitive.asString)
                    }
                }
                ids.add(db.insert(tableOf(entity!!.javaClass), type.conflictAlgorithm, values))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return ids.toTypedArray()
    }

    /**
     * The rows of clazz's table that match, as entities of clazz.
     */
    fun <T> b(param: QueryParam, clazz: Class<T>): List<T>? {
        val sql = StringBuilder("SELECT * FROM ").append(tableOf(clazz))
        param.selections?.let { sql.append(" WHERE ").append(it) }
        param.orderBy?.let { sql.append(" ORDER BY ").append(it) }
        param.limit?.let { sql.append(" LIMIT ").append(it) }
        return helper.readableDatabase.query(SimpleSQLiteQuery(sql.toString())).use { cursor ->
            val rows = ArrayList<T>()
            while (cursor.moveToNext()) {
                val row = JsonObject()
                for (i in 0 until cursor.columnCount) {
                    if (!cursor.isNull(i)) row.addProperty(cursor.getColumnName(i), cursor.getString(i))
                }
                rows.add(gson.fromJson(row, clazz))
            }
            rows
        }
    }

    /**
     * Deletes the rows of clazz's table that match where.
     */
    fun h(where: String, clazz: Class<*>): Int = helper.writableDatabase.delete(tableOf(clazz), where, null)

    /**
     * Sets values on the rows of clazz's table that match where; the number of rows changed.
     */
    fun a(values: ContentValues, where: String, clazz: Class<*>): Int =
        helper.writableDatabase.update(tableOf(clazz), SQLiteDatabase.CONFLICT_NONE, values, where, null)

    /**
     * Counts the rows of clazz's table that match where.
     */
    fun k(clazz: Class<*>, where: String): Int =
        helper.readableDatabase.query(SimpleSQLiteQuery("SELECT COUNT(*) FROM ${tableOf(clazz)} WHERE $where"))
            .use { if (it.moveToFirst()) it.getInt(0) else 0 }

    private fun tableOf(clazz: Class<*>) = clazz.simpleName

    private fun createTables(db: SupportSQLiteDatabase) {
        config.dbTableClasses.forEach { clazz ->
            val columns = clazz.declaredFields
                .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic && it.name != "_id" }
                .joinToString("") {
                    val type = when (it.type) {
                        String::class.java -> "TEXT"
                        Double::class.javaPrimitiveType, Float::class.javaPrimitiveType -> "REAL"
                        else -> "INTEGER"
                    }
                    ", ${it.name} $type"
                }
            db.execSQL("CREATE TABLE IF NOT EXISTS ${tableOf(clazz)} (_id INTEGER PRIMARY KEY AUTOINCREMENT$columns)")
        }
    }
}
