/*
 * Supplies every stored server host entry from the manager's DAO, giving an empty list when the
 * query returns null.
 */
package com.heytap.httpdns.serverHost

internal class ServerHostListSupplier(private val manager: ServerHostManager) : () -> List<ServerHostInfo> {
    override fun invoke(): List<ServerHostInfo> {
        return manager.getHttpDnsDao().queryServerHostList() ?: emptyList()
    }
}
