/*
 * Chooses the transport for upload requests. A global flag picks between an OkHttp-based control
 * and an HttpsURLConnection-based one, and createNetworkControl builds a fresh control for each
 * request.
 */
package com.oplus.nearx.track.internal.upload.net

import com.oplus.nearx.track.internal.upload.net.control.HttpsURLConnectionNetworkControl
import com.oplus.nearx.track.internal.upload.net.control.IUploadNetwork
import com.oplus.nearx.track.internal.upload.net.control.OkHttpClientNetworkControl
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest

object NetworkManager {

    /**
     * This flag is read on every createNetworkControl call, so changing it affects only controls
     * created afterwards.
     */
    var useOkHttp = true

    internal fun createNetworkControl(requestId: Long, trackRequest: TrackRequest): IUploadNetwork {
        return if (useOkHttp) {
            OkHttpClientNetworkControl(requestId, trackRequest)
        } else {
            HttpsURLConnectionNetworkControl(requestId, trackRequest)
        }
    }

}
