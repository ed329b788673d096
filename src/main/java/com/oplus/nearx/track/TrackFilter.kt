/*
 * Declares a single true-or-false check over an event's id, its name and its JSON data.
 */
package com.oplus.nearx.track

import org.json.JSONObject

interface TrackFilter {
    fun filter(eventId: String, eventName: String, data: JSONObject): Boolean
}
