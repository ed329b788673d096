/*
 * Inserts a given list of white-list domain entities inside a transaction callback, replacing any
 * row that conflicts with an inserted one, and always reports true.
 */
package com.heytap.httpdns

import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.httpdns.whilteList.DomainWhiteEntity

internal class AddWhiteListCallback(private val list: List<DomainWhiteEntity>) :
	IDbTransactionCallback {

	override fun onTransaction(database: ITapDatabase): Boolean {
		database.insert(list, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
		return true
	}
}
