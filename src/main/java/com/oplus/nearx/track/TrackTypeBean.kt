/*
 * A data class that pairs an integer track type with an optional system property string.
 */
package com.oplus.nearx.track

data class TrackTypeBean(val trackType: Int, val systemProperty: String = "")
