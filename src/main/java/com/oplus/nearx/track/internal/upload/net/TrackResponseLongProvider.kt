/*
 * Exposes a TrackResponse's contentLength as a no-argument function that returns it on each call.
 */
package com.oplus.nearx.track.internal.upload.net

import com.oplus.nearx.track.internal.upload.net.model.TrackResponse

internal class TrackResponseLongProvider(private val response: TrackResponse) : () -> Long{
    override fun invoke(): Long {
        return response.contentLength
    }
}
