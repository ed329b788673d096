/*
 * Adapts the tangram config library's HTTP client interface onto the tracking SDK's own network
 * stack. Each IRequest is rebuilt as a GET TrackRequest that carries the request's configs,
 * headers and params. It is then executed synchronously through NetworkManager for this client's
 * appId. The status, message, headers, body and length are wrapped back into an IResponse.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.net.IResponse
import com.oplus.nearx.track.internal.upload.net.NetworkManager
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.utils.logger

import java.util.LinkedHashMap

internal class TangramHttpClient(val appId: Long) : ICloudHttpClient {

    override fun sendRequest(request: IRequest): IResponse {
        val trackRequest = TrackRequest.Builder().apply {
            method("GET")
            request.configs.forEach {
                // Config values are stringified with toString, since the track request stores
                // configs as strings.
                addConfig(it.key, it.value.toString())
            }
            request.header.forEach { addHeader(it.key, it.value) }
            addParams(request.params)
        }.build(request.url)
        val response = NetworkManager.instance.createNetworkControl(appId, trackRequest).execute()
        logger.debug("CloudHttpClient", "body=[${response.body()}]")
        // Body and length are passed as bound function references, so the IResponse reads them
        // from the response only when it invokes them.
        return IResponse(response.code(), response.message(), response.header(), response::body, response::contentLength, LinkedHashMap())
    }

}
