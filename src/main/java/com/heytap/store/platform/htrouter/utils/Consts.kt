/*
 * Declares an empty singleton object with no members.
 */
package com.heytap.store.platform.htrouter.utils

object Consts
