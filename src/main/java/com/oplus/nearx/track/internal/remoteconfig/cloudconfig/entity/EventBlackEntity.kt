package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

/**
 * A remote black-list entry for one event (eventType is the event group): blackKey lists keys to
 * strip, as "[a,b]"; with none the whole event is dropped. operationBlackList limits the entry to
 * those mobile operators.
 */
data class EventBlackEntity(
    val eventType: String = "",
    val eventId: String = "",
    val blackKey: String = "",
    val operationBlackList: String? = null
)
