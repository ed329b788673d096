/*
 * Implements BalanceEventDao by forwarding each operation to the content provider at authorityUrl
 * through ContentResolver.call. Each operation has its own provider method name, and each Bundle
 * carries appId. Queries turn the returned string list back into entities through BalanceUtils.
 * Every method catches Throwable and only logs it, so a failure shows up as a no-op or a null
 * result.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.oplus.nearx.track.internal.ext.getStringArrayListSafely
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness
import com.oplus.nearx.track.internal.utils.BalanceUtils
import com.oplus.nearx.track.internal.utils.getLogger

/**
 * @Description 系统跟踪数据DAO Provider  基类
 */
internal abstract class BaseBalanceEventDaoProviderImpl(
    private val appId: Long,
    private val context: Context
) : BalanceEventDao {

    companion object {
        private const val TAG = "Track.BaseBalanceEventDaoProviderImpl"
    }

    /**
     * Read on every call, so each operation goes to whatever Uri the subclass returns at that
     * moment.
     */
    abstract val authorityUrl: Uri

    /**
     * The call's result is ignored. This is the only method that logs its failure at debug level
     * instead of error.
     */
    override fun insertBalanceCreateCount(eventTime:Long,num: Long, uploadType: Int) {
        try {
            context.contentResolver
                .call(
                    authorityUrl,
                    "insertBalanceCreateCount",
                    null,
                    Bundle().apply {
                        putLong("appId",appId)
                        putLong("eventTime", eventTime)
                        putLong("num", num)
                        putInt("uploadType", uploadType)
                    }
                )
        } catch (e: Throwable) {
            getLogger().debug(TAG, "appId=[$appId] insertBalanceCreateCount: error=$e")
        }
    }

    /**
     * Sends the same four keys as insertBalanceCreateCount but names a different provider method.
     * The provider's reply is not read.
     */
    override fun insertBalanceUploadCount(eventTime: Long, num: Long, uploadType: Int) {
        try {
            context.contentResolver
                .call(
                    authorityUrl,
                    "insertBalanceUploadCount",
                    null,
                    Bundle().apply {
                        putLong("appId",appId)
                        putLong("eventTime", eventTime)
                        putLong("num", num)
                        putInt("uploadType", uploadType)
                    }
                )
        } catch (e: Throwable) {
            getLogger().error(TAG, "appId=[$appId] insertBalanceUploadCount: error=$e")
        }
    }

    /**
     * Returns null when the provider reply is null, the "queryBalanceCompletenessData" list is
     * missing or empty, or anything throws. Otherwise it returns the parsed list.
     */
    override fun queryBalanceCompleteness(): List<BalanceCompleteness>? {
        try {
            return context.contentResolver
                .call(
                    authorityUrl, "queryBalanceCompleteness",
                    null,
                    Bundle().apply {
                        putLong("appId",appId)
                    }
                )?.let {
                    it.getStringArrayListSafely("queryBalanceCompletenessData")?.let {
                        if (it.isEmpty()) {
                            null
                        } else {
                            val arrayList = arrayListOf<BalanceCompleteness>()
                            // mapNotNull skips strings that parseBalanceCompleteness rejects. For
                            // example, three strings with one unparsable give a two-element list,
                            // and if none parse the result is an empty list rather than null.
                            it.mapNotNull {
                                BalanceUtils.parseBalanceCompleteness(it)
                            }.let {
                                arrayList.addAll(it)
                            }

                            arrayList
                        }
                    }
                }
        } catch (e: Throwable) {
            getLogger().error(TAG, "appId=[$appId] queryBalanceCompleteness: error=$e")
        }
        return null
    }

    /**
     * The provider method is "queryBalanceRCompleteness" and the reply key is
     * "queryBalanceRCompletenessData". Null handling matches the plain completeness query.
     */
    override fun queryBalanceRealtimeCompleteness(): List<BalanceRealtimeCompleteness>? {
        try {
            return context.contentResolver
                .call(
                    authorityUrl, "queryBalanceRCompleteness", null,
                    Bundle().apply {
                        putLong("appId",appId)
                    }
                )?.let {
                    it.getStringArrayListSafely("queryBalanceRCompletenessData")?.let {
                        if (it.isEmpty()) {
                            null
                        } else {
                            val arrayList = arrayListOf<BalanceRealtimeCompleteness>()
                            // Entries that parseBalanceRealtimeCompleteness cannot parse are
                            // dropped, not reported.
                            it.mapNotNull {
                                BalanceUtils.parseBalanceRealtimeCompleteness(it)
                            }.let {
                                arrayList.addAll(it)
                            }

                            arrayList
                        }
                    }
                }
        } catch (e: Throwable) {
            getLogger().error(TAG, "appId=[$appId] queryBalanceRCompleteness: error=$e")
        }
        return null
    }

    /**
     * Uses the "queryBalanceHashCompleteness" method and its "...Data" reply key. A missing reply,
     * a missing or empty list, or a thrown error all give null.
     */
    override fun queryBalanceHashCompleteness(): List<BalanceHashCompleteness>? {
        try {
            return context.contentResolver
                .call(
                    authorityUrl, "queryBalanceHashCompleteness", null,
                    Bundle().apply {
                        putLong("appId",appId)
                    }
                )?.let {
                    it.getStringArrayListSafely("queryBalanceHashCompletenessData")?.let {
                        if (it.isEmpty()) {
                            null
                        } else {
                            val arrayList = arrayListOf<BalanceHashCompleteness>()
                            // Entries that parseBalanceHashCompleteness cannot parse are dropped,
                            // so the list may be shorter than the reply or empty.
                            it.mapNotNull {
                                BalanceUtils.parseBalanceHashCompleteness(it)
                            }.let {
                                arrayList.addAll(it)
                            }

                            arrayList
                        }
                    }
                }
        } catch (e: Throwable) {
            getLogger().error(TAG, "appId=[$appId] queryBalanceHashCompleteness: error=$e")
        }
        return null
    }

    /**
     * Null or empty input returns before any provider call.
     */
    override fun removeBalance(balanceList: List<IBalanceCompleteness>?) {
        if (balanceList.isNullOrEmpty()) return

        try {

            val arrayList = arrayListOf<String?>()

            // Each entity is sent as the string form of balanceToJson, one list element per
            // entity, in input order.
            for (balance in balanceList) {
                arrayList.add(BalanceUtils.balanceToJson(balance).toString())
            }


            context.contentResolver
                .call(
                    authorityUrl, "removeBalance", null, Bundle().apply {
                        putLong("appId",appId)
                        putStringArrayList("balanceList",arrayList)
                    }
                )

        } catch (e: Throwable) {
            getLogger().error(TAG, "appId=[$appId] removeBalance: error=$e")
        }
    }


    /**
     * Sends only appId. The provider decides what counts as overdue, and no result is read.
     */
    override fun cleanOverdueBalance() {
        try {
            context.contentResolver
                .call(
                    authorityUrl, "cleanOverdueBalance", null,
                    Bundle().apply {
                        putLong("appId",appId)
                    }
                )
        } catch (e: Throwable) {
            getLogger().error(TAG, "appId=[$appId] cleanOverdueBalance: error=$e")
        }
    }

}
