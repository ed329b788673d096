/*
 * Function object that returns the body bytes of a TrackResponse; response must be assigned before
 * invoke is called.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.upload.net.model.TrackResponse

internal class CloudHttpClientResponseBytes : () -> ByteArray {

    lateinit var response: TrackResponse

    override fun invoke(): ByteArray {
        return response.body
    }
}
