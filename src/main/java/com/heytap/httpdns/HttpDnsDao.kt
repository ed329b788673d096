/*
 * Keeps the HTTP DNS cache in one lazily opened TapDatabase shared through a singleton: white-list
 * domains, domain units, server hosts, address records and their IP entries. Writes run inside
 * doTransaction callbacks that mostly delete the rows for a key and then insert replacements with
 * replace-on-conflict, so both steps of a swap sit in one transaction callback. Reads build
 * QueryParam filters with bound ? arguments, while deletes build raw where strings quoted by
 * sqlEscapeString. Every method catches any Exception, logs a warning through the optional logger
 * and falls back to doing nothing, an empty collection or null.
 */
package com.heytap.httpdns

import android.content.Context
import android.database.DatabaseUtils
import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.heytap.common.Logger
import com.heytap.common.bean.DnsType
import com.heytap.common.util.defValue
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import okhttp3.httpdns.IpInfo

/**
 * The constructor is private, so instances come only from getInstance, and context, logger and
 * dbSuffix are fixed by the first call.
 */
class HttpDnsDao private constructor(val context: Context,
	internal val logger: Logger?,
	private var dbSuffix: String?) {

	/**
	 * The name is resolved on first use: a null or empty suffix gives net_okhttp_v3.db, while
	 * suffix cn gives net_okhttp_v3_cn.db.
	 */
	private val dbName: String by lazy {
		if (dbSuffix.isNullOrEmpty()) {
			"net_okhttp_v3.db"
		} else {
			"net_okhttp_v3_$dbSuffix.db"
		}
	}

	/**
	 * The database is opened on first access, with version 1 and the entity classes whose tables
	 * the methods below read and write.
	 */
	val database: TapDatabase by lazy {
		TapDatabase(context,
			DbConfig(dbName,
				1,
				arrayOf(
					DomainUnitEntity::class.java,
					DomainWhiteEntity::class.java,
					ServerHostInfo::class.java,
					IpInfo::class.java,
					DomainUnitEntity::class.java,
					AddressInfo::class.java
				)
			)
		)
	}

	/**
	 * Replaces the whole white list: the delete and the insert run in the same transaction
	 * callback, and on any exception the failure is only logged.
	 */
	fun updateWhiteDomainList(list: List<DomainWhiteEntity>) {
		try {
			database.doTransaction(object : IDbTransactionCallback {
				override fun onTransaction(database: ITapDatabase): Boolean {
					database.delete("", DomainWhiteEntity::class.java)
					database.insert(list, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
					return true
				}
			})
		} catch (e: Exception) {
			logger?.w("HttpDnsDao", "updateWhiteDomainList sqlite error")
		}
	}

	/**
	 * A null query result and any exception both come back as an empty list.
	 */
	fun getWhiteList(): List<DomainWhiteEntity> {
		return try {
			database.query(
				QueryParam(),
				DomainWhiteEntity::class.java) ?: emptyList()
		} catch (e: Exception) {
			logger?.w("HttpDnsDao", "getWhiteDomainList sqlite error")
			emptyList()
		}
	}

	/**
	 * The host is bound as a ? argument, so it needs no escaping; a null result or a failure gives
	 * an empty list.
	 */
	fun getDnUnitSet(host: String): List<DomainUnitEntity> {
		return try {
			database.query(
				QueryParam(
					false,
					null,
					"host = ?",
					arrayOf(host),
					null,
					null,
					null,
					null
				),
				DomainUnitEntity::class.java
			) ?: emptyList()
		} catch (e: Exception) {
			logger?.w("HttpDnsDao", "getDnUnitSet sqlite error")
			emptyList()
		}
	}

	/**
	 * Deletes a host's unit rows, limited to the given aug unless aug.defValue() is empty; the
	 * value returned by delete is only logged.
	 */
	fun clearDnUnitSet(host: String, aug: String) {
		try {
			database.doTransaction(object : IDbTransactionCallback {
				override fun onTransaction(database: ITapDatabase): Boolean {
					// Delete takes a raw where string, so each value is quoted by sqlEscapeString;
					// for example, host a.com and aug x give host='a.com' and aug='x'.
					val ret = if (aug.defValue().isEmpty()) {
						database.delete("host = ${DatabaseUtils.sqlEscapeString("$host")}",
							DomainUnitEntity::class.java)
					} else {
						database.delete("host=${DatabaseUtils.sqlEscapeString("$host")} and aug=${DatabaseUtils.sqlEscapeString("$aug")}",
							DomainUnitEntity::class.java)
					}
					logger?.d("HttpDnsDao", "updateDnUnitSet del $host: $ret")
					return true
				}
			})
		} catch (e: Exception) {
			logger?.w("HttpDnsDao", "clearDnUnitSet sqlite error")
		}
	}

	/**
	 * Swaps in one unit entity. Rows with its host, and with its aug when that is not empty, are
	 * deleted first, then the entity is inserted with replace-on-conflict, both in one transaction
	 * callback.
	 */
	fun updateDnUnitSet(entity: DomainUnitEntity) {
		try {
			val host = entity.host
			database.doTransaction(object : IDbTransactionCallback {
				override fun onTransaction(database: ITapDatabase): Boolean {
					val ret = if (entity.aug.defValue().isEmpty()) {
						database.delete("host = ${DatabaseUtils.sqlEscapeString("$host")}",
							DomainUnitEntity::class.java)
					} else {
						database.delete("host=${DatabaseUtils.sqlEscapeString("$host")} and aug=${DatabaseUtils.sqlEscapeString("${entity.aug}")}",
							DomainUnitEntity::class.java)
					}
					// Only the last element of the insert result is logged.
					val  insertRet =
						database.insert(listOf(entity), ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
					logger?.d("HttpDnsDao",
						"updateDnUnitSet del $entity: $ret"+ " and insertRet:${insertRet?.lastOrNull()}")
					return true
				}
			})
		} catch (e: Exception) {
			logger?.w("HttpDnsDao", "updateDnUnitSet sqlite error")
		}
	}

	/**
	 * Looks up the address record for host, DNS type and carrier, matching the carrier column
	 * against localIp. It then fills the record's ipList from the IpInfo rows with the same key.
	 */
	fun queryAddressInfo(host: String,
					 type: DnsType,
					 localIp: String): AddressInfo? {

		return try {
			val addressInfoList = database.query(
				QueryParam(
					false,
					null,
					"host = ? AND dnsType = ? AND carrier = ?",
					arrayOf(host, type.value().toString(), localIp),
					null,
					null,
					null,
					null
				),
				AddressInfo::class.java
			)
			// first() throws on an empty list, which lands in the catch below, logs a warning and
			// returns null.
			val addressInfo = if (addressInfoList != null) addressInfoList?.first() else null
			val ipInfoList = queryIpInfoList(host, type, localIp)
			// If the IpInfo query failed and returned null, the record keeps the ipList it was
			// loaded with.
			if (addressInfo != null && ipInfoList != null) {
				addressInfo.ipList.clear()
				addressInfo.ipList.addAll(ipInfoList)
			}
			addressInfo
		} catch (e: Exception) {
			logger?.w("HttpDnsDao", "queryAddressInfoList sqlite error")
			null
		}
	}

	/**
	 * Rewrites one address record and its IP entries. It deletes the AddressInfo rows matching
	 * info's host, carrier and dnsType and inserts info, then does the same for the IpInfo rows
	 * with info.ipList, all in one transaction callback.
	 */
	fun updateAddressInfos(info: AddressInfo) {
		try {
			database.doTransaction(object : IDbTransactionCallback {
				override fun onTransaction(database: ITapDatabase): Boolean {
					database.delete("host = ${DatabaseUtils.sqlEscapeString("${info.host}")} " +
							"AND carrier = ${DatabaseUtils.sqlEscapeString("${info.carrier}")} " +
							"AND dnsType = ${DatabaseUtils.sqlEscapeString("${info.dnsType}")}",
						AddressInfo::class.java)
					database.insert(listOf(info), ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)

					database.delete("host = ${DatabaseUtils.sqlEscapeString("${info.host}")} " +
							"AND carrier = ${DatabaseUtils.sqlEscapeString("${info.carrier}")} " +
							"AND dnsType = ${DatabaseUtils.sqlEscapeString("${info.dnsType}")}",
						IpInfo::class.java)
					database.insert(info.ipList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
					return true
				}
			})
		} catch (e: Exception) {
			logger?.w("HttpDnsDao", "updateAddressInfos sqlite error")
		}
	}

	/**
	 * Stores IP entries so that each host, carrier and dnsType key present in the list keeps only
	 * the new entries.
	 */
	fun insertOrReplaceIpInfo(list: List<IpInfo>) {
		try {
			database.doTransaction(object : IDbTransactionCallback {
				override fun onTransaction(database: ITapDatabase): Boolean {
					// All deletes run before the single insert. Deleting per item after inserting
					// would remove entries inserted earlier for a shared key, such as two IPs of
					// one host.
					for (info in list) {
						database.delete("host = ${DatabaseUtils.sqlEscapeString("${info.host}")} " +
								"AND carrier = ${DatabaseUtils.sqlEscapeString("${info.carrier}")} " +
								"AND dnsType = ${DatabaseUtils.sqlEscapeString("${info.dnsType}")}",
							IpInfo::class.java)
					}

					database.insert(list, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
					return true
				}
			})
		} catch (e: Exception) {
			logger?.w("HttpDnsDao", "insertOrReplaceIpInfo sqlite error")
		}
	}

	/**
	 * Unlike the list getters above, a failure here returns null rather than an empty list.
	 */
	fun queryIpInfoList(host: String,
					 type: DnsType,
					 localIp: String): List<IpInfo>? {

		return try {
			database.query(
				QueryParam(
					false,
					null,
					"host = ? AND dnsType = ? AND carrier = ?",
					arrayOf(host, type.value().toString(), localIp),
					null,
					null,
					null,
					null
				),
				IpInfo::class.java
			)
		} catch (e: Exception) {
			logger?.w("HttpDnsDao", "queryIpInfoList sqlite error")
			null
		}
	}

	/**
	 * Groups every IpInfo row of one DNS type by host joined directly to carrier; a LinkedHashMap
	 * keeps the groups in query order.
	 */
	fun queryIpInfoByType(type: DnsType): Map<String, List<IpInfo>> {
		return try {
			database.query(
				QueryParam(
					false,
					null,
					"dnsType = ?",
					arrayOf(type.value().toString()),
					null,
					null,
					null,
					null
				),
				IpInfo::class.java
			)?.let { list ->
				val map = LinkedHashMap<String, MutableList<IpInfo>>()
				for (info in list) {
					// There is no separator: host a.com with carrier cm gives the key a.comcm.
					val key = info.host + info.carrier
					val ipList = map.getOrPut(key) { ArrayList() }
					ipList.add(info)
				}
				map
			} ?: emptyMap()
		} catch (e: Exception) {
			logger?.w("HttpDnsDao", "queryIpInfoByType sqlite error")
			emptyMap()
		}
	}

	/**
	 * Queries ServerHostInfo with a default QueryParam and returns null on failure.
	 */
	fun queryServerHostList(): List<ServerHostInfo>? {
		return try {
			database.query(
				QueryParam(),
				com.heytap.httpdns.serverHost.ServerHostInfo::class.java)
		} catch (e: Exception) {
			logger?.w("HttpDnsDao", "queryServerHostList sqlite error")
			null
		}
	}

	/**
	 * Returns the server hosts whose presetHost equals host, or null on failure.
	 */
	fun queryServerListByHost(host: String): List<ServerHostInfo>? {
		return try {
			database.query(
				QueryParam(
					false,
					null,
					"presetHost = ?",
					arrayOf(host),
					null,
					null,
					null,
					null
				),
				ServerHostInfo::class.java
			)
		} catch (e: Exception) {
			logger?.w("HttpDnsDao", "queryServerListByHost sqlite error")
			null
		}
	}

	/**
	 * Replaces the server hosts stored under chosenHost: it deletes rows with that presetHost,
	 * then inserts the list.
	 */
	fun updateServerHostList(chosenHost: String,
					 defaultProvider: String?,
					 list: List<ServerHostInfo>) {
		try {
			database.doTransaction(object : IDbTransactionCallback {
				override fun onTransaction(database: ITapDatabase): Boolean {
					database.delete("presetHost = ${DatabaseUtils.sqlEscapeString("$chosenHost")}",
						ServerHostInfo::class.java)
					// This sets carrier on the caller's own objects to defaultProvider.defValue()
					// before they are inserted, so the change stays visible to the caller.
					for (serverHost in list) {
						serverHost.carrier = defaultProvider.defValue()
					}
					database.insert(list, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
					return true
				}
			})
		} catch (e: Exception) {
			logger?.w("HttpDnsDao", "updateServerHostList sqlite error")
		}
	}

	companion object {

		/**
		 * Volatile so that the double-checked read outside the lock sees a fully published
		 * instance.
		 */
		@Volatile
		private var instance: HttpDnsDao? = null

		/**
		 * Only the first call builds the DAO; later calls return it and ignore their context,
		 * logger, dbSuffix and extra arguments.
		 */
		fun getInstance(context: Context,
			logger: Logger? = null,
			dbSuffix: String? = "",
			extra: String = ""): HttpDnsDao {
			if (instance == null) {
				synchronized(HttpDnsDao::class.java) {
					if (instance == null) {
						instance = HttpDnsDao(context, logger, dbSuffix)
					}
				}
			}
			return instance!!
		}
	}


}
