/*
 * Transaction callback that runs a delete on the DomainUnitEntity table with an empty where string
 * and always returns true.
 */
package com.heytap.httpdns

import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.httpdns.domainUnit.DomainUnitEntity

internal class DropAllUnitDataCallback : IDbTransactionCallback {

	override fun onTransaction(database: ITapDatabase): Boolean {
		database.delete(
			"",
			DomainUnitEntity::class.java)
		return true
	}
}
