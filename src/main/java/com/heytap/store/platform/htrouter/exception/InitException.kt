package com.heytap.store.platform.htrouter.exception

/**
 * @Description: Init exception
 */
class InitException(detailMessage: String) : RuntimeException(detailMessage)
