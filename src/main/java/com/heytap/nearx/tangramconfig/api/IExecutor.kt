package com.heytap.nearx.tangramconfig.api

import java.io.IOException

/**
 * 异步执行的任务句柄
 */
interface IExecutor<In, Out> {
    /**
     * 判断是否已经执行完成
     */
    fun isExecuted(): Boolean

    /**
     * 在异步回调形式下，取消正在执行的任务，对于已经执行完成的任务，无效
     */
    fun cancel()

    /**
     * 在异步回调形式下，开始执行任务，如果执行过程中抛出异常，需要通过[IExecutor.enqueue]
     * 将异常返回。整个任务执行完成后，更新任务的状态
     */
    fun enqueue(callback: Callback<Out>)

    /**
     * 同步执行任务
     */
    @Throws(IOException::class)
    fun execute(): Out

}
