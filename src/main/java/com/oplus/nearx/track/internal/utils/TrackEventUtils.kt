/*
 * Picks the entity class, and so the table, that stores an event for its network type and upload
 * type, and turns an event's JSON into log text.
 */
package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import org.json.JSONObject

internal object TrackEventUtils {

    /**
     * The table of events with this net type and upload type; real-time events share one table.
     */
    fun getEventClass(eventNetType: Int, uploadType: Int): Class<out ITrackEvent> {
        // Any net type other than the Wi-Fi value counts as all-network, so an unknown value lands
        // in the AllNet tables.
        val wifi = eventNetType == EventNetType.NET_TYPE_WIFI.value
        // Example: HASH with the Wi-Fi value gives TrackEventHashWifi. REALTIME ignores the net
        // type. Any other upload type uses the plain Wifi or AllNet table.
        return when (uploadType) {
            UploadType.REALTIME.value -> TrackEventRealTime::class.java
            UploadType.HASH.value -> if (wifi) TrackEventHashWifi::class.java else TrackEventHashAllNet::class.java
            else -> if (wifi) TrackEventWifi::class.java else TrackEventAllNet::class.java
        }
    }

    fun toLogString(eventJson: JSONObject): String = eventJson.toString()
}
