/*
 * Gets a disconnect signal and a SimpleNetworkInfo snapshot after each connectivity change.
 */
package com.heytap.store.platform.tools

internal interface OnNetworkStatusChangedListener {
    fun onNetworkDisconnected()
    fun onNetworkInfoChanged(info: SimpleNetworkInfo)
}
