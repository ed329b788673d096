/*
 * Marker interface with no callbacks.
 */
package com.heytap.store.platform.listener

interface SelectFileCallback {
}
