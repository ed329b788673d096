/*
 * Sends each DNS event to every listener still alive behind its weak reference and skips any that
 * was collected; the copy-on-write list lets iteration run while the list changes.
 */
package com.heytap.httpdns

import com.heytap.common.iinterface.DnsEventListener
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object GlobalDnsEventDispatcher : DnsEventListener {

    private val listeners: MutableList<WeakReference<DnsEventListener>> = CopyOnWriteArrayList()

    override fun onDnsChanged(domain: String, ips: List<String>) {
        listeners.forEach { it.get()?.onDnsChanged(domain, ips) }
    }

    override fun onIpsChanged(ips: List<String>) {
        listeners.forEach { it.get()?.onIpsChanged(ips) }
    }

}
