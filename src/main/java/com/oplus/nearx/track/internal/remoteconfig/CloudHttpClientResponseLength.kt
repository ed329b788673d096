/*
 * Function object that returns the content length of a TrackResponse; response must be assigned
 * before invoke is called.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.upload.net.model.TrackResponse

internal class CloudHttpClientResponseLength : () -> Long {

    lateinit var response: TrackResponse

    override fun invoke(): Long {
        return response.contentLength
    }
}
