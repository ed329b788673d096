package com.oplus.nearx.track.internal.balance

import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDao

/**
 * Counts created events per event time, so created and uploaded numbers can be compared.
 */
class TrackBalanceManager(private val balanceEventDao: BalanceEventDao) {

    fun updateCreateNum(balanceEvent: BalanceEvent) {
        balanceEvent.getCreateTimes().forEach {
            balanceEventDao.insertBalanceCreateCount(it, 1L, balanceEvent.getUploadType())
        }
    }
}
