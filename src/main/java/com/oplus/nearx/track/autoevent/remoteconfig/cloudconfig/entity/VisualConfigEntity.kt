package com.oplus.nearx.track.autoevent.remoteconfig.cloudconfig.entity

import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * Visualized Configuration In Cloud Control
 */
data class VisualConfigEntity(
    @FieldIndex(a = 1)
    val visualConfig: String = ""
)
