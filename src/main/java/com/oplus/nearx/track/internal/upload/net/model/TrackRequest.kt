package com.oplus.nearx.track.internal.upload.net.model

/**
 * One upload request; urlParams are appended to url as a query.
 */
class TrackRequest(
    val url: String,
    val method: String = "POST",
    val header: Map<String, String> = emptyMap(),
    val urlParams: Map<String, String> = emptyMap(),
    val body: ByteArray? = null,
    val sign: String? = null,
    val extras: Map<String, Any> = emptyMap()
)
