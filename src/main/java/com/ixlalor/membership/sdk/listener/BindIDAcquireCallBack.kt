/*
 * Single-method listener that receives the bindId acquisition result as an Int.
 */
package com.ixlalor.membership.sdk.listener

interface BindIDAcquireCallBack {

    /**
     * sdk获取bindId的回调
     */
    fun onResult(result: Int)
}
