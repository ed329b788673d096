package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.record.TrackBean
import org.json.JSONObject

internal object TrackParseUtil {

    /**
     * The event as stored and uploaded: the bean's fields with event_info as an object, and the
     * appId.
     */
    fun toEventJson(bean: TrackBean, appId: Long): JSONObject =
        TrackBean.toJsonObject(bean)
            .put("event_info", runCatching { JSONObject(bean.event_info) }.getOrDefault(JSONObject()))
            .put("app_id", appId)
}
