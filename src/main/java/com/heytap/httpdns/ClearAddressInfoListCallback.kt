/*
 * Transaction callback that issues a delete on the AddressInfo table with an empty where string
 * and always reports true.
 */
package com.heytap.httpdns

import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.httpdns.dnsList.AddressInfo

class ClearAddressInfoListCallback : IDbTransactionCallback {

	override fun onTransaction(database: ITapDatabase): Boolean {
		database.delete(
			"",
			AddressInfo::class.java)
		return true
	}
}
