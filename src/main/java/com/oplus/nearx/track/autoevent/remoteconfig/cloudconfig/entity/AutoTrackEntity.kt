package com.oplus.nearx.track.autoevent.remoteconfig.cloudconfig.entity

import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * 自动埋点开关配置
 */
data class AutoTrackEntity(
    //全局自动埋点开关
    @FieldIndex(a = 1)
    var enableAutoTrack: Boolean = true,

    @FieldIndex(a = 2)
    var ignoreAutoTrackScreen: String = "",

    @FieldIndex(a = 3)
    var ignoreAppViewScreen: String = "",

    @FieldIndex(a = 4)
    var ignoreViewClickByViewType: String = "",

    @FieldIndex(a = 5)
    var ignoreViewClickByViewId: String = "",

    @FieldIndex(a = 6)
    var enableVisualizedAutoTrack: Boolean = true,

    @FieldIndex(a = 7)
    var enableVisualizedProperties: Boolean = true,

    @FieldIndex(a = 8)
    var ignoreAppPageLeave: String = ""

)
