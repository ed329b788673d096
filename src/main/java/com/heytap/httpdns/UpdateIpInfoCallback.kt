/*
 * Writes failure bookkeeping back onto stored IP entries. For each given IpInfo it updates only
 * failCount, failTime and failMsg on the rows matching host, carrier, dnsType, ip, port and
 * dn_unit_set, leaving other columns untouched.
 */
package com.heytap.httpdns

import android.content.ContentValues
import android.database.DatabaseUtils
import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import okhttp3.httpdns.IpInfo

internal class UpdateIpInfoCallback(private val dao: HttpDnsDao?,
					 private val infos: List<IpInfo>) : IDbTransactionCallback {

	override fun onTransaction(database: ITapDatabase): Boolean {
		for (info in infos) {
			val contentValues = ContentValues()
			contentValues.put("failCount", info.failCount)
			contentValues.put("failTime", info.failTime)
			contentValues.put("failMsg", info.failMsg)
			// Each value is quoted by sqlEscapeString because update takes a raw where string.
			val ret = database.update(contentValues,
				"host = ${DatabaseUtils.sqlEscapeString("${info.host}")} AND carrier = ${DatabaseUtils.sqlEscapeString("${info.carrier}")} AND dnsType = ${DatabaseUtils.sqlEscapeString("${info.dnsType}")} " +
						"AND ip = ${DatabaseUtils.sqlEscapeString("${info.ip}")} AND port = ${DatabaseUtils.sqlEscapeString("${info.port}")} AND dn_unit_set = ${DatabaseUtils.sqlEscapeString("${info.dnUnitSet}")}",
				IpInfo::class.java)
			// The per-item result is logged at warning level only when dao and its logger are
			// non-null.
			dao?.logger?.w("HttpDnsDao", "updateIpInfo $info result $ret")
		}

		return true
	}
}
