package com.ixlalor.accountsdk.base.bridge

/**
 * JS 回调接口
 */
interface IBaseBridgeCallBack<T> {

    /**
     * 需要进行JS接口调用的时候会使用
     */
    fun evaluateJavascript(data:T?)

    /**
     * 进行JS接口操作需要的封装
     */
    fun createJavascript(data:T?) : String
}
