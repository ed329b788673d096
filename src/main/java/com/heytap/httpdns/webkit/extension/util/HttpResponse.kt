/*
 * Wraps handler response data in the internal IResponse, built once at construction; a null
 * message is passed through defaultValue().
 */
package com.heytap.httpdns.webkit.extension.util

import com.heytap.common.util.defaultValue
import com.heytap.nearx.net.IResponse

class HttpResponse(
    code: Int,
    message: String?,
    headers: Map<String, String>,
    bodyProvider: () -> ByteArray?,
    contentLengthProvider: () -> Long,
    attributes: Map<String, Any>,
) {

    /**
     * The HTTP呼叫 response.
     */
    internal val response: IResponse = IResponse(
        code,
        message.defaultValue(),
        headers,
        bodyProvider,
        contentLengthProvider,
        attributes
    )
}
