/*
 * Transaction callback that removes DomainUnitEntity rows for one host, narrowed to one aug value
 * when aug is non-empty. Both values pass through sqlEscapeString because delete takes raw where
 * text.
 */
package com.heytap.httpdns

import android.database.DatabaseUtils
import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.httpdns.domainUnit.DomainUnitEntity

internal class DropDnUnitCallback(private val aug: String?,
					 private val host: String) : IDbTransactionCallback {

	override fun onTransaction(database: ITapDatabase): Boolean {
		// Null and empty aug both take this host-only branch; host a.com gives host = 'a.com'.
		if (aug.isNullOrEmpty()) {
			database.delete("host = ${DatabaseUtils.sqlEscapeString("$host")}",
				DomainUnitEntity::class.java)
		} else {
			database.delete("host=${DatabaseUtils.sqlEscapeString("$host")} and aug=${DatabaseUtils.sqlEscapeString("$aug")}",
				DomainUnitEntity::class.java)
		}
		return true
	}
}
