/*
 * Holder class for sharing constants, with an empty companion object and no members.
 */
package com.heytap.store.platform.share

class AppConstants {
    companion object
}
