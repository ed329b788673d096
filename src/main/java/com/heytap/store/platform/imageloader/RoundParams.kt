/*
 * Open parameter class with no members.
 */
package com.heytap.store.platform.imageloader

open class RoundParams {
}
