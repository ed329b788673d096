/*
 * Implements the balance DAO by forwarding each operation to a content provider through
 * ContentResolver.call on BalanceEventContract.contentUri. The operation is named by a method
 * string, and its arguments, always including appId, are packed into a Bundle. Insert, clean and
 * remove calls ignore the returned Bundle. Query calls read a string array list under a
 * method-specific key and turn each string into a record with a BalanceUtils parser. Every method
 * runs inside runCatching, so a provider or parsing failure is logged and becomes a no-op or a
 * null result instead of an exception.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.ext.getStringArrayListSafely
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.interfaces.BalanceEventContract
import com.oplus.nearx.track.internal.utils.BalanceUtils
import com.oplus.nearx.track.internal.utils.logger

 /**
  * appId is added to every request Bundle and to every error log line; context is used only to
  * reach its contentResolver.
  */
 class BalanceEventDaoProviderImpl(
    private val appId: Long,
    private val context: Context) : BalanceEventDao {


    /**
     * Failures here are logged at debug level, while every other method logs failures at error
     * level.
     */
    override fun insertBalanceCreateCount(eventTime: Long, num: Long, uploadType: Int) {
        kotlin.runCatching {
            context.contentResolver.call(
                BalanceEventContract.contentUri,
                "insertBalanceCreateCount",
                null,
                Bundle().apply {
                    // These Bundle keys and the method string are the whole contract with the
                    // provider, so renaming either one here breaks the call without a compile
                    // error.
                    putLong("appId", appId)
                    putLong("eventTime", eventTime)
                    putLong("num", num)
                    putInt("uploadType", uploadType)
                })
        }.onFailure {
            logger.debug(
                TAG,
                "appId=[$appId] insertBalanceCreateCount: error=$it"
            )
        }

    }

    /**
     * Same Bundle shape as insertBalanceCreateCount; only the method string differs.
     */
    override fun insertBalanceUploadCount(eventTime: Long, num: Long, uploadType: Int) {
        kotlin.runCatching {
            context.contentResolver.call(
                BalanceEventContract.contentUri,
                "insertBalanceUploadCount",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putLong("eventTime", eventTime)
                    putLong("num", num)
                    putInt("uploadType", uploadType)
                })
        }.onFailure {
            logger.error(
                TAG,
                "appId=[$appId] insertBalanceUploadCount: error=$it"
            )
        }

    }

    /**
     * Only appId is sent, so which rows count as overdue is decided entirely on the provider side.
     */
    override fun cleanOverdueBalance() {
        kotlin.runCatching {
            context.contentResolver.call(
                BalanceEventContract.contentUri,
                "cleanOverdueBalance",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                })
        }.onFailure {
            logger.error(
                TAG,
                "appId=[$appId] cleanOverdueBalance: error=$it"
            )
        }

    }

    /**
     * A null Bundle, a missing key or an empty list all give null. Otherwise each string is
     * parsed, and any string the parser returns null for is dropped. Example: three strings where
     * one fails to parse give a list of two, and all three failing give an empty list, not null.
     */
    override fun queryBalanceRCompleteness(): List<BalanceRealtimeCompleteness>? {
        return kotlin.runCatching {
            context.contentResolver.call(
                BalanceEventContract.contentUri,
                "queryBalanceRCompleteness",
                null,
                Bundle().apply {
                    putLong(
                        "appId",
                        appId
                    )
                }
            )?.getStringArrayListSafely("queryBalanceRCompletenessData")?.takeIf { it.isNotEmpty() }?.let {
                val list = arrayListOf<BalanceRealtimeCompleteness>()
                for (i in it) {
                    (i as String).let {
                        BalanceUtils.parseBalanceRealtimeCompleteness(it)?.also {
                            list.add(it)
                        }
                    }
                }
                // Non-local return out of the function itself, so the trailing null below is
                // reached only when the call chain produced nothing.
                return list
            }
            null
        }.onFailure {
            logger.error(
                TAG,
                "appId=[$appId] queryBalanceRCompleteness: error=$it"
            )
        }.getOrNull()

    }

    /**
     * Same flow as queryBalanceRCompleteness, with its own result key and parser.
     */
    override fun queryBalanceCompleteness(): List<BalanceCompleteness>? {
        return kotlin.runCatching {
            context.contentResolver.call(
                BalanceEventContract.contentUri,
                "queryBalanceCompleteness",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                }
            )?.getStringArrayListSafely("queryBalanceCompletenessData")?.takeIf { it.isNotEmpty() }?.let {
                val list = arrayListOf<BalanceCompleteness>()
                for (i in it) {
                    (i as String).let {
                        BalanceUtils.parseBalanceCompleteness(it)?.also {
                            list.add(it)
                        }
                    }
                }
                return list
            }
            null
        }.onFailure {
            logger.error(
                TAG,
                "appId=[$appId] queryBalanceCompleteness: error=$it"
            )
        }.getOrNull()

    }

    /**
     * A null or empty list returns early without a provider call. Otherwise each record is
     * serialized with BalanceUtils.toJsonObject and sent as a string under "balanceList".
     */
    override fun removeBalance(balanceCompletenessList: List<IBalanceCompleteness>?) {
        kotlin.runCatching {
            if (balanceCompletenessList.isNullOrEmpty()) {
                // Returns from removeBalance directly from inside the inline runCatching block.
                return
            }
            val objList = arrayListOf<String>()
            balanceCompletenessList.let {
                for (i in it) {
                    objList.add(BalanceUtils.toJsonObject(i).toString())
                }
            }
            context.contentResolver.call(
                BalanceEventContract.contentUri,
                "removeBalance",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putStringArrayList(
                        "balanceList",
                        objList
                    )
                }
            )
        }.onFailure {
            logger.error(
                TAG,
                "appId=[$appId] removeBalance: error=$it"
            )
        }

    }

    /**
     * Same flow as queryBalanceRCompleteness, with the hash result key and parser.
     */
    override fun queryBalanceHashCompleteness(): List<BalanceHashCompleteness>? {
        return kotlin.runCatching {
            context.contentResolver.call(
                BalanceEventContract.contentUri,
                "queryBalanceHashCompleteness",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                }
            )?.getStringArrayListSafely("queryBalanceHashCompletenessData")?.takeIf { it.isNotEmpty() }
                ?.let {
                    val list = arrayListOf<BalanceHashCompleteness>()
                    for (i in it) {
                        (i as String).let {
                            BalanceUtils.parseBalanceHashCompleteness(it)?.also {
                                list.add(it)
                            }
                        }
                    }
                    return list
                }
            null
        }.onFailure {
            logger.error(
                TAG,
                "appId=[$appId] queryBalanceHashCompleteness: error=$it"
            )
        }.getOrNull()

    }

    companion object {
        private const val TAG = "Track.BalanceEventDaoProviderImpl"
    }
}
