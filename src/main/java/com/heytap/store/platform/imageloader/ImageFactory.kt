/*
 * Singleton object with no members.
 */
package com.heytap.store.platform.imageloader

object ImageFactory
