/*
 * Declares the storage contract for balance counters. Create and upload counts are recorded per
 * event time with an upload type. They are read back as realtime, plain and hash completeness
 * records and removed by record. Expired entries are cleaned in a separate call. Query results are
 * nullable, so callers must handle null as well as empty.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness

/**
 * Each method is scoped by the implementation, so no app identifier appears in these signatures.
 */
interface BalanceEventDao {
    /**
     * 插入一条数据到 创建表
     */
    fun insertBalanceCreateCount(eventTime: Long, num: Long, uploadType: Int)


    /**
     * 插入一条数据到 上传表
     */
    fun insertBalanceUploadCount(eventTime: Long, num: Long, uploadType: Int)


    /**
     * 清除过期的对象
     */
    fun cleanOverdueBalance()

    /**
     * 查询均衡实时埋点
     */
    fun queryBalanceRCompleteness(): List<BalanceRealtimeCompleteness>?
    /**
     * 查询平衡埋点
     */
    fun queryBalanceCompleteness(): List<BalanceCompleteness>?
    /**
     * 查询平衡Hash埋点
     */
    fun queryBalanceHashCompleteness(): List<BalanceHashCompleteness>?

    /**
     * 移除balance表的内容
     */
    fun removeBalance(balanceCompletenessList: List<IBalanceCompleteness>?)
}
