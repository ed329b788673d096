/*
 * Takes server host entries loaded asynchronously, groups them by presetHost, and puts each group
 * into the manager's memory cache under that preset host; an empty result stores nothing.
 */
package com.heytap.httpdns.serverHost

import com.heytap.common.CacheAsyncCallback

internal class ServerHostCacheCallback(private val manager: ServerHostManager) : CacheAsyncCallback<ServerHostInfo> {
    override fun onLoaded(result: MutableList<ServerHostInfo>) {
        result.forEach { _ ->
            val groupList = result.groupBy {
                it.presetHost
            }
            groupList.forEach { (presetHost, hosts) ->
                manager.cacheLoader.createMemCacheLoader().put(presetHost, hosts)
            }

        }
    }

}
