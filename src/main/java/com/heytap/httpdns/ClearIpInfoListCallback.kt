/*
 * Transaction callback that runs a delete on the IpInfo table with an empty where string, always
 * returning true.
 */
package com.heytap.httpdns

import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import okhttp3.httpdns.IpInfo

internal class ClearIpInfoListCallback : IDbTransactionCallback {

	override fun onTransaction(database: ITapDatabase): Boolean {
		database.delete("", IpInfo::class.java)
		return true
	}
}
