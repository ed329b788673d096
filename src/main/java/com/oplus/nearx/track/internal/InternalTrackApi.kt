/*
 * Static entry point that forwards a custom head callback to the TrackApi instance for a given app
 * id.
 */
package com.oplus.nearx.track.internal

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.IAutoCustomHeadCallback

object InternalTrackApi {

    fun setAutoCustomHeadCallback(appId: Long, callback: IAutoCustomHeadCallback) {
        TrackApi.getInstance(appId).setAutoCustomHeadCallback(callback)
    }

}
