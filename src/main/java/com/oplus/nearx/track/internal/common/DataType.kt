package com.oplus.nearx.track.internal.common

/**
 * What an event is about: business events, technical (SDK) events, or auto-tracked ones. The value
 * is what is stored in each row's data_type column and sent upstream.
 */
enum class DataType(val value: Int) {
    BIZ(1),
    TECH(2),
    AUTO(3);

    fun value() = value

    fun code() = value
}
