package com.heytap.store.platform.htrouter.exception

/**
 * @Description: Route not found
 */
class NoRouteFoundException(detailMessage: String) : RuntimeException(detailMessage)
