/*
 * Keeps a single receiver that tracks connectivity broadcasts for a set of listeners. Registering
 * the first listener registers the shared instance with the app context, and removing the last one
 * unregisters it. Each connectivity broadcast queues a dispatch through
 * UtilsBridge.runOnMainThread. The dispatch reads NetworkUtils at that moment and notifies every
 * listener. Changes to the listener set also go through runOnMainThread.
 */
package com.heytap.store.platform.tools

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import kotlin.LazyThreadSafetyMode

@SuppressLint("MissingPermission")
internal class NetworkChangedReceiver : BroadcastReceiver() {
    private var networkType: NetworkType? = null
    private val listeners: MutableSet<OnNetworkStatusChangedListener> = HashSet()

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action that reaches this receiver is ignored.
        if (CONNECTIVITY_ACTION == intent.action) {
            UtilsBridge.runOnMainThread(
                Runnable { dispatchNetworkChange(context) },
                1000)
        }
    }

    private fun dispatchNetworkChange(context: Context) {
        // A listener sees onNetworkDisconnected only when the type is NETWORK_NO, and it still
        // gets onNetworkInfoChanged afterwards.
        if(NetworkUtils.getNetworkType()==NetworkType.NETWORK_NO){
            for (listener in listeners) {
                listener.onNetworkDisconnected()
            }
        }
        // The info is rebuilt for each listener rather than computed once.
        for (listener in listeners) {
            listener.onNetworkInfoChanged(NetworkUtils.getSimpleNetworkInfo(context,NetworkUtils.getActiveNetworkInfo()))
        }
    }

    // The receiver is registered when the first listener is added.
    fun registerListener(listener: OnNetworkStatusChangedListener?) {
        if (listener == null) {
            return
        }
        UtilsBridge.runOnMainThread {
            val preSize = listeners.size
            listeners.add(listener)
            // HashSet ignores a duplicate add, so adding the same listener twice does not register
            // the receiver a second time.
            if (preSize == 0 && listeners.size == 1) {
                networkType = NetworkUtils.getNetworkType()
                val intentFilter = IntentFilter(CONNECTIVITY_ACTION)
                ContextGetterUtils.getContext().registerReceiver(getInstance(), intentFilter)
            }
        }
    }

    // The receiver is unregistered when the last listener is removed.
    fun unregisterListener(listener: OnNetworkStatusChangedListener?) {
        if (listener == null) {
            return
        }
        UtilsBridge.runOnMainThread {
            val preSize = listeners.size
            listeners.remove(listener)
            // Removing a listener that was never added leaves the size unchanged, so the receiver
            // stays registered.
            if (preSize == 1 && listeners.size == 0) {
                ContextGetterUtils.getContext().unregisterReceiver(getInstance())
            }
        }
    }

    companion object {
        /**
         * Registration and unregistration both use this shared instance, so the receiver and its
         * listener set are the same object.
         */
        private val INSTANCE:NetworkChangedReceiver by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetworkChangedReceiver() }

        fun getInstance(): NetworkChangedReceiver {
            return INSTANCE
        }
    }

}
