/*
 * Transaction callback that runs a delete on the ServerHostInfo table with an empty where string
 * and always returns true.
 */
package com.heytap.httpdns

import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.httpdns.serverHost.ServerHostInfo

internal class DropServerListCallback : IDbTransactionCallback {

	override fun onTransaction(database: ITapDatabase): Boolean {
		database.delete("",
			ServerHostInfo::class.java)
		return true
	}
}
