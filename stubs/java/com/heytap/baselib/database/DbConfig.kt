// Stand-in for the database library com.heytap.baselib.database, which no registry serves: the
// members the track SDK calls, on Android's SQLite (androidx.sqlite). See TapDatabase.
package com.heytap.baselib.database

import com.heytap.baselib.database.utils.DowngradeCallback

/**
 * Database file name, schema version, one table per entity class, and what to do on a downgrade.
 */
class DbConfig(
    val dbName: String,
    val dbVersion: Int,
    val dbTableClasses: Array<out Class<*>>,
    val downgradeCallback: DowngradeCallback? = null
)
