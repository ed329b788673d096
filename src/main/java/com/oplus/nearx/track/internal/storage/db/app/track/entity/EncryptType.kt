/*
 * Declares an empty singleton object with no members.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.entity

object EncryptType
