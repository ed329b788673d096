/*
 * Declares an empty singleton object that holds no state and no members.
 */
package com.oplus.nearx.track.internal.upload.net

object NetworkConstant
