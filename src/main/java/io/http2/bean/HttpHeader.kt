/*
 * Declares HttpHeader, which groups two nested objects, HeaderValue and HeaderKey, that have no
 * members.
 */
package io.http2.bean

class HttpHeader {
    object HeaderValue

    object HeaderKey
}
