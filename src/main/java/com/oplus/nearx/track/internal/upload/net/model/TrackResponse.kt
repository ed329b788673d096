package com.oplus.nearx.track.internal.upload.net.model

/**
 * The reply to a TrackRequest, with the request's extras.
 */
class TrackResponse(
    val code: Int,
    val message: String,
    val header: MutableMap<String, String>,
    val body: ByteArray,
    val contentLength: Long,
    val extras: Map<String, Any>
) {
    fun isSuccess() = code == 200
}
