package com.oplus.nearx.track.internal.balance

/**
 * Events of one upload type created at the given times, for the balance counters.
 */
class BalanceEvent private constructor() {

    private var uploadType = 0

    private var createTimes: List<Long> = emptyList()

    fun setUploadType(uploadType: Int) {
        this.uploadType = uploadType
    }

    fun setCreateTimes(createTimes: List<Long>) {
        this.createTimes = createTimes
    }

    fun getUploadType() = uploadType

    fun getCreateTimes() = createTimes

    companion object {
        fun create() = BalanceEvent()
    }
}
