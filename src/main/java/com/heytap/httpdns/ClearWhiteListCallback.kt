/*
 * Transaction callback that runs a delete on the DomainWhiteEntity table with an empty where
 * string and always returns true.
 */
package com.heytap.httpdns

import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.httpdns.whilteList.DomainWhiteEntity

internal class ClearWhiteListCallback : IDbTransactionCallback {

	override fun onTransaction(database: ITapDatabase): Boolean {
		database.delete("", DomainWhiteEntity::class.java)
		return true
	}
}
