package com.heytap.store.platform.htrouter.exception

/**
 * @Description: Route error
 */
class HandlerException(detailMessage: String) : RuntimeException(detailMessage)
