package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import org.json.JSONObject

/**
 * One event on its way from track to the store: its group, id, time and fields (event_info, JSON
 * text), with the upload settings an event rule may change. Without a rule it is a business event
 * uploaded on the timer over any network.
 */
class TrackBean(
    val event_group: String,
    val event_id: String,
    val event_time: Long,
    var event_info: String,
    val ntp_status: Int
) {
    var upload_type = UploadType.TIMING.value
    var data_type = DataType.BIZ.value
    var event_net_type = EventNetType.NET_TYPE_ALL_NET
    var event_cache_status = 0
    var head_switch = 0
    var track_type = 0
    var event_sample_intervals = ""

    val is_realtime get() = upload_type == UploadType.REALTIME.value

    override fun toString() = toJsonObject(this).toString()

    companion object {
        fun toJsonObject(bean: TrackBean): JSONObject = JSONObject()
            .put("event_group", bean.event_group)
            .put("event_id", bean.event_id)
            .put("event_time", bean.event_time)
            .put("event_info", bean.event_info)
            .put("ntp_status", bean.ntp_status)
            .put("upload_type", bean.upload_type)
            .put("data_type", bean.data_type)
            .put("event_net_type", bean.event_net_type.value)
            .put("event_cache_status", bean.event_cache_status)
            .put("head_switch", bean.head_switch)
            .put("track_type", bean.track_type)
            .put("event_sample_intervals", bean.event_sample_intervals)
    }
}
