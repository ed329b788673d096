/*
 * Shared base for upload transports. It keeps the request and builds the final URL by appending
 * trackRequest.urlParams as query parameters, logging the result in debug mode.
 */
package com.oplus.nearx.track.internal.upload.net.control

import com.oplus.nearx.track.internal.common.content.debugLog
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.utils.getLogger
import java.net.MalformedURLException
import java.net.URL

internal abstract class BaseNetworkControl(
    private val requestId: Long,
    private val trackRequest: TrackRequest
) : IUploadNetwork {

    @Throws(MalformedURLException::class)
    fun buildUrl(): URL {
        var urlSpec: String = trackRequest.url
        var separator = if (urlSpec.contains("?")) "&" else "?"

        for ((key, value) in trackRequest.urlParams) {
            urlSpec += separator + key + "=" + value
            separator = "&"
        }
        // Throws MalformedURLException for an invalid spec; execute catches it as a request error.
        val url = URL(urlSpec)
        debugLog {
            getLogger().debug("TrackUpload", "sendRequest url=[$url]")
        }
        return url
    }


    fun getTrackRequest(): TrackRequest {
        return trackRequest
    }
}
