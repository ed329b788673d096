/*
 * Exposes a TrackResponse's body as a no-argument function that returns those bytes on each call.
 */
package com.oplus.nearx.track.internal.upload.net

import com.oplus.nearx.track.internal.upload.net.model.TrackResponse

internal class TrackResponseBytesProvider(private val response: TrackResponse) : () -> ByteArray{
    override fun invoke(): ByteArray {
        return response.body
    }
}
