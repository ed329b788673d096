/*
 * Declares an empty public singleton object with no members.
 */
package com.oplus.nearx.track

object TrackType
