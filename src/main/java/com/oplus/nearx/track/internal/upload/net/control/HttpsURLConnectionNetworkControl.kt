/*
 * Opens a connection to the URL built by the base control, sets timeouts, method, headers and a
 * sign header, and writes the body for a POST. It then reads the status, body and headers into a
 * TrackResponse that carries the request's extras unchanged.
 */
package com.oplus.nearx.track.internal.upload.net.control

import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import java.net.HttpURLConnection

/**
 * The same request as OkHttpClientNetworkControl over HttpURLConnection; failures come back as
 * status 400.
 */
internal class HttpsURLConnectionNetworkControl(requestId: Long, trackRequest: TrackRequest) :
    BaseNetworkControl(requestId, trackRequest) {

    override fun execute(): TrackResponse {
        val request = getTrackRequest()
        return try {
            val connection = buildUrl().openConnection() as HttpURLConnection
            // 10,000 ms each for connecting and reading, so a stalled collector ends in the catch
            // below instead of hanging the upload thread.
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.requestMethod = request.method
            request.header.forEach { (key, value) -> connection.addRequestProperty(key, value) }
            // The sign header is always sent; a request without a sign gets an empty value.
            connection.addRequestProperty("sign", request.sign ?: "")
            // Only a POST with a body writes output; anything else sends headers alone.
            if (request.method == "POST" && request.body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(request.body) }
            }
            val code = connection.responseCode
            // From code 400 up the body comes from errorStream, which may be null; a 500 with no
            // error body gives zero bytes and contentLength 0.
            val body = (if (code < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes() } ?: byteArrayOf()
            // The status line sits under a null key and is dropped; repeated header values are
            // joined with ", ".
            val headers = connection.headerFields.filterKeys { it != null }
                .mapValues { (_, list) -> list.joinToString() }.toMutableMap()
            TrackResponse(code, connection.responseMessage ?: "", headers, body, body.size.toLong(), request.extras)
        } catch (e: Exception) {
            // A timeout, bad URL or any other exception becomes code 400, so isSuccess is false
            // and TrackUploadTask keeps the batch for later.
            TrackResponse(400, e.message ?: "", mutableMapOf(), byteArrayOf(), 0, request.extras)
        }
    }
}
