// Stand-in for the database library com.heytap.baselib.database, which no registry serves. See
// TapDatabase.
package com.heytap.baselib.database.param

/**
 * A query on one table: WHERE text (null for all rows), ORDER BY text and LIMIT text.
 */
class QueryParam(
    val selections: String? = null,
    val orderBy: String? = null,
    val limit: String? = null
)
