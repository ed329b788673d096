// Stand-in for the database library com.heytap.baselib.database, which no registry serves. See
// TapDatabase.
package com.heytap.baselib.database.utils

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Told when the file on disk has a newer schema version than the one asked for.
 */
abstract class DowngradeCallback {
    abstract fun a(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int)
}
