// Stand-in for the database library com.heytap.baselib.database, which no registry serves. See
// TapDatabase.
package com.heytap.baselib.database

import android.database.sqlite.SQLiteDatabase

interface ITapDatabase {

    enum class InsertType(val conflictAlgorithm: Int) {
        TYPE_INSERT_IGNORE_ON_CONFLICT(SQLiteDatabase.CONFLICT_IGNORE)
    }
}
