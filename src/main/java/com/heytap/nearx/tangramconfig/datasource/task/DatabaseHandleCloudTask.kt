/*
 * Unpacks a gzip temp file into the SQLite database path derived from the config's id, version and
 * type, then opens it read-only to confirm it is a usable database. process chains decompress and
 * onConfigure and returns whether both succeeded, together with the database path, which is
 * returned even on failure. The isInitializing flag is set when an unpack starts and cleared only
 * after openDatabase succeeds. This lets a later call on the same instance reuse an existing
 * database file. execute and enqueue delegate to a lazily built DatabaseHandleCloudTaskLogic.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import android.database.sqlite.SQLiteDatabase

import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toGzip
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.stat.TaskStat

import java.io.File
import android.database.SQLException
import java.util.concurrent.atomic.AtomicBoolean

/**
 *
 * Project: TangramConfig
 * Description: "处理数据库型配置项的解压与初始化。将缓存的 temp 文件解压到固定路径，并打开 SQLite 数据库进行校验"
 */
internal class DatabaseHandleCloudTask(
    private val dirConfig: DirConfig,
    private val data: SourceDownRet,
    private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, Pair<Boolean,String>> {

    /**
     * Throws on first use if the SourceDownRet has no updateConfig.
     */
    private val configItem by lazy {
        data.updateConfig!!
    }

    private var isInitializing = AtomicBoolean(false)
    private val logic: DatabaseHandleCloudTaskLogic by lazy {
        DatabaseHandleCloudTaskLogic(this)
    }

    override fun process(): Pair<Boolean,String> {
        val parseData = decompress(data)
        val res = if (parseData != null) {
            onConfigure(parseData)
        } else {
            false
        }
        val path = databasePath()
        return Pair(res,path)
    }

    private fun databasePath(): String {
        return dirConfig.filePath(
            configItem.configId,
            configItem.configVersion,
            configItem.configType
        )
    }

    /**
     * Decompress config file.
     */
    private fun decompress(ret: SourceDownRet): File? {
        if (ret.isDataValid()) {
            stat?.setStep(2)
            // True when no earlier unpack on this instance is still flagged; false means one
            // started and never reached a successful open.
            val isUnzipping = isInitializing.compareAndSet(false, true)
            val path = databasePath()
            val dbFile = File(path)
            // Reuse path: the flag was already set and the database exists, so the temp file is
            // discarded and the existing file is returned without unpacking.
            if (!isUnzipping && dbFile.exists()) {
                val tempFile = File(ret.tempConfigFile)
                if (tempFile.exists()) {
                    tempFile.delete()
                }
                return dbFile
            }
            val parentDir = dbFile.parentFile
            // Creates any missing parent directories so the sink can open the database file.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs()
            }
            try {
                dbFile.toSink().toBuffer().use { sink ->
                File(ret.tempConfigFile!!).toSource().toGzip().use { source ->
                sink.writeAll(source)
                sink.flush()
                sink.close()
                source.close()
                // The temp file is deleted only after the full copy; on an exception it stays, and
                // null is returned.
                File(ret.tempConfigFile).delete()
                return dbFile
                }
                }
            } catch (e: Exception) {
                stat?.onException(e)
            }
        }
        return null
    }

    /**
     * Database configure.
     */
    private fun onConfigure(file: File): Boolean {
        if (file.exists()) {
            stat?.setStep(3)
            try {
                file.setWritable(true)
                // Opening read-only checks that the unpacked bytes form a database SQLite accepts;
                // a failure throws SQLException, which is reported, and the method returns false.
                val database = SQLiteDatabase.openDatabase(
                    file.absolutePath, null, SQLiteDatabase.OPEN_READONLY
                )
                // Clears the flag once the open succeeds, so the next process call on this
                // instance unpacks again instead of reusing the file.
                isInitializing.set(false)
                if (database.isOpen) {
                    database.close()
                    stat?.setStep(4, databasePath())
                    return true
                }
            } catch (e: SQLException) {
                stat?.onException(e)
            }
        }
        return false
    }

    override fun configId(): String {
        return configItem.configId
    }

    fun enqueue(callback: Callback<Pair<Boolean,String>>) {
        return logic.enqueue(callback)
    }

    fun execute(): Pair<Boolean,String> {
        return logic.execute()
    }
}
