/*
 * Reads the active network from ConnectivityManager. Both checks answer false when the service or
 * an active network is missing.
 */
package com.oplus.nearx.track.internal.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

internal object NetworkUtil {

    @Suppress("DEPRECATION")
    private fun activeNetwork(context: Context): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    /**
     * Only a connected active network of TYPE_WIFI counts; a connected mobile network gives false.
     */
    @Suppress("DEPRECATION")
    fun isWifiConnected(context: Context): Boolean =
        activeNetwork(context)?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true
}
