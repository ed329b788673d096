package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType

/**
 * A remote event rule. Once any rule is present, only events with a rule are kept; the rule sets
 * how each is uploaded. eventType is the event group.
 */
data class EventRuleEntity(
    val eventType: String = "",
    val eventId: String = "",
    val uploadType: Int = UploadType.TIMING.value,
    val dataType: Int = DataType.BIZ.value,
    val trackType: Int = 0,
    val headSwitch: Int = 0,
    val samplingIntervals: String = "",
    val acceptNetType: String = ""
)
