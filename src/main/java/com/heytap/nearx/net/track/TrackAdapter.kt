/*
 * Abstract base that keeps a private, insertion-ordered String-to-String attribute map and
 * declares an empty companion object.
 */
package com.heytap.nearx.net.track

abstract class TrackAdapter {

    private val attributes: Map<String, String> = LinkedHashMap()

    companion object
}
