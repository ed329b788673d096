package com.heytap.store.platform.network

/**
 * @Title: LoginAdapter
 * @Description: LoginAdapter
 */
interface LoginAdapter {
    
    /**
     * The parameter is nullable, so implementations must handle a null request.
     */
    fun onLogin(request: Any?)
}
