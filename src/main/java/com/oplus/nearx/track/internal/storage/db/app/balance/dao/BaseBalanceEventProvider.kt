/*
 * Answers balance-count requests that arrive through call(), where method names the operation and
 * the extras Bundle carries a nonzero appId plus that operation's inputs. call() routes each
 * request to a private handler, which reads its fields from the Bundle and forwards them to the
 * BalanceEventDao that the subclass supplies for that appId. Query handlers turn each returned
 * BalanceCompleteness into a JSON string with BalanceUtils and return the strings as a list under
 * a key specific to that query. removeBalance parses such strings back into objects. The URI-based
 * provider operations do nothing.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import com.oplus.nearx.track.internal.storage.BaseStorageProvider
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.utils.BalanceUtils

internal abstract class BaseBalanceEventProvider : BaseStorageProvider() {
    /**
     * Called once by each handler, so every request works on the store of the appId taken from
     * that request's extras.
     */
    abstract fun getBalanceEventDao(appId: Long): BalanceEventDao

    private fun insertBalanceCreateCount(
        appId: Long,
        bundle: Bundle
    ): Bundle? {
        // Bundle getters yield 0 for a missing key, so an absent eventTime, num or uploadType
        // reaches the DAO as 0 instead of being rejected.
        val eventTime = bundle.getLong("eventTime")
        val num = bundle.getLong("num")
        val uploadType = bundle.getInt("uploadType")
        getBalanceEventDao(appId).insertBalanceCreateCount(eventTime, num, uploadType)
        return null
    }

    private fun insertBalanceUploadCount(
        appId: Long,
        bundle: Bundle
    ): Bundle? {
        val eventTime = bundle.getLong("eventTime")
        val num = bundle.getLong("num")
        val uploadType = bundle.getInt("uploadType")
        // Reads the same Bundle fields as insertBalanceCreateCount; only the DAO method differs,
        // so callers build both requests the same way.
        getBalanceEventDao(appId).insertBalanceUploadCount(eventTime, num, uploadType)
        return null
    }

    private fun queryBalanceCompleteness(
        appId: Long,
        bundle: Bundle
    ): Bundle? {
        // A null result gives a null Bundle, while an empty list gives a Bundle holding an empty
        // list, so callers can tell the two apart.
        val rs = getBalanceEventDao(appId).queryBalanceCompleteness()

        if (rs != null) {
            val listStr = ArrayList<String>().apply {
                rs.forEach {
                    add(BalanceUtils.toJson(it).toString())
                }
            }

            return Bundle().apply {
                // The caller must read this exact key; the realtime and hash queries each return
                // their list under a different key.
                putStringArrayList("queryBalanceCompletenessData", listStr)
            }
        }

        return null
    }

    private fun queryBalanceRealtimeCompleteness(
        appId: Long,
        bundle: Bundle
    ): Bundle? {
        val rs = getBalanceEventDao(appId).queryBalanceRealtimeCompleteness()

        if (rs != null) {
            val listStr = ArrayList<String>().apply {
                rs.forEach {
                    add(BalanceUtils.toJson(it).toString())
                }
            }

            return Bundle().apply {
                // The key uses the short form "R", matching the method name
                // queryBalanceRCompleteness that call() routes here.
                putStringArrayList("queryBalanceRCompletenessData", listStr)
            }
        }

        return null
    }

    private fun queryBalanceHashCompleteness(
        appId: Long,
        bundle: Bundle
    ): Bundle? {
        val rs = getBalanceEventDao(appId).queryBalanceHashCompleteness()

        if (rs != null) {
            val listStr = ArrayList<String>().apply {
                rs.forEach {
                    add(BalanceUtils.toJson(it).toString())
                }
            }

            return Bundle().apply {
                putStringArrayList("queryBalanceHashCompletenessData", listStr)
            }
        }

        return null
    }

    private fun removeBalance(
        appId: Long,
        bundle: Bundle
    ): Bundle? {
        // Entries are JSON strings in the form the query handlers produce; without a balanceList
        // key the DAO is not called at all.
        val balanceList = bundle.getStringArrayList("balanceList")
        if (balanceList != null) {
            val list = ArrayList<BalanceCompleteness>().apply {
                balanceList.forEach {
                    val balance = BalanceUtils.fromJson(it)
                    // Strings that fromJson cannot turn into a BalanceCompleteness are dropped, so
                    // the DAO may get fewer items than were sent, or an empty list.
                    if (balance != null) {
                        add(balance)
                    }
                }
            }
            getBalanceEventDao(appId).removeBalance(list)
        }
        return null
    }

    private fun cleanOverdueBalance(
        appId: Long,
        bundle: Bundle
    ): Bundle? {
        // Reads nothing from the Bundle; which rows count as overdue is decided by the DAO.
        getBalanceEventDao(appId).cleanOverdueBalance()
        return null
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // A request without extras cannot name an appId, so it is answered with null.
        extras ?: return null

        val appId = extras.getLong("appId")
        // getLong returns 0 for a missing key, so 0 is treated as no appId and nothing reaches the
        // DAO.
        if (appId == 0L) {
            return null
        }
        return try {
            // Method names must match these strings exactly; an unknown name returns null, the
            // same result as the handlers that return nothing.
            when (method) {
                "insertBalanceCreateCount" -> insertBalanceCreateCount(appId, extras)
                "insertBalanceUploadCount" -> insertBalanceUploadCount(appId, extras)
                "queryBalanceCompleteness" -> queryBalanceCompleteness(appId, extras)
                "queryBalanceRCompleteness" -> queryBalanceRealtimeCompleteness(appId, extras)
                "queryBalanceHashCompleteness" -> queryBalanceHashCompleteness(appId, extras)
                "removeBalance" -> removeBalance(appId, extras)
                "cleanOverdueBalance" -> cleanOverdueBalance(appId, extras)
                else -> null
            }
        } catch (e: Throwable) {
            // Any exception or error from parsing or from the DAO is swallowed, so the caller gets
            // null and cannot tell a failure from an empty answer.
            null
        }
    }

    /**
     * These URI-based operations return 0 or null without doing anything; all work goes through
     * call().
     */
    override fun update(
        uri: Uri,
        contentValues: ContentValues?,
        selectionClause: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selectionClause: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun delete(uri: Uri, selectionClause: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

}
