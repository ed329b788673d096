/*
 * Value pair of event group and event ID; equality and hashing both use the two strings, so it can
 * key maps and sets.
 */
package com.oplus.nearx.track.internal.model

internal class TrackEvent(val eventGroup: String, val eventId: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TrackEvent
        if (eventGroup != other.eventGroup) return false
        if (eventId != other.eventId) return false
        return true
    }

    override fun hashCode(): Int {
        // Mixes both fields just as equals compares them, so equal pairs share a hash.
        var result = eventGroup.hashCode()
        result = 31 * result + eventId.hashCode()
        return result
    }

    override fun toString(): String = "TrackEvent(eventGroup=$eventGroup, eventId=$eventId)"
}
