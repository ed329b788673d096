/*
 * Callback contract that keeps server failures, with string codes, apart from network failures,
 * with integer codes.
 */
package com.ixlalor.accountsdk.base

interface Result<T> {

    /**
     * 请求成功
     */
    fun onSuccess(data: T?)

    /**
     * 请求失败
     */
    fun onFailure(code: String?, message: String?)

    /**
     * 网络请求失败
     */
    fun onNetError(code: Int, message: String?)
}
