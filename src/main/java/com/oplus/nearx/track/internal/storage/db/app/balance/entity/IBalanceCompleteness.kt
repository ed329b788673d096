/*
 * Shared read-only fields of balance records accepted by removeBalance.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.entity

interface IBalanceCompleteness {

    val _id: Long

    val sequenceId: String

    val createNum: Long

    val uploadNum: Long

    val eventTime: Long
}
