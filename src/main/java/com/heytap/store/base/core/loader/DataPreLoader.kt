/*
 * Tracks the state of one preload request and hands its outcome to a consumer. loadData marks the
 * request LOADING. handlePreloadResult then acts on the current state: it shows data that has
 * already arrived and re-requests otherwise. While the request is still loading, it waits up to
 * ten seconds for the result listener to be called.
 */
package com.heytap.store.base.core.loader

import android.os.CountDownTimer
import com.ixlalor.membership.sdk.runOnUiThread

open class DataPreLoader(private val mType: Int) {
    companion object {
        var NONE = 0        //初始状态
        var LOADING = 1     //请求中
        var LOADED_SUCCESS = 2  // 请求成功
        var LOADED_FAIL = 3  //请求失败
    }

    //预加载的数据源请求结果:NONE、LOADING、LOADED_SUCCESS、LOADED_FAIL
    var loadState: Int = NONE
    //预加载数据源
    var data: Any? = null
    //预加载数据是否使用过
    var dataUsed = false
    //延迟加载完成回调
    var mDataPreLoaderResultListener: IDataPreLoaderResultListener? = null
    var isCanceled = false

    /**
     * 开始加载数据
     */
    fun loadData(dataPreLoaderListener: IDataPreLoaderListener?) {
        // A null listener leaves loadState unchanged, so nothing is marked as loading.
        dataPreLoaderListener?.let {
            loadState = LOADING
            it.onLoadData()
        }
    }

    interface IDataPreLoaderListener {
        //开始加载
        fun onLoadData()
    }

    fun handlePreloadResult(showDataCallback: ((DataPreLoader) -> Unit)?, reRequestCallback: (() -> Unit)?) {
        // NONE and LOADED_FAIL both fall to the else branch, which re-requests.
        when (loadState) {
            LOADING    -> {
                //先设置超时取消，再添加回调监听
                isCanceled = false
                // The timer runs 10000 ms in 1000 ms ticks; only onFinish acts, so this is a plain
                // 10-second timeout.
                val countDownTimer = object : CountDownTimer(10000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        // 超时，取消操作，发起明细接口请求
                        isCanceled = true
                        runOnUiThread { reRequestCallback?.invoke() }
                    }
                }
                countDownTimer.start()
                // Whoever finishes the request must set loadState to LOADED_SUCCESS or LOADED_FAIL
                // before calling onCompleted, because a state still at LOADING fires neither
                // callback.
                mDataPreLoaderResultListener = object : IDataPreLoaderResultListener {
                    override fun onCompleted() {
                        // Cancelling first keeps onFinish from also re-requesting after a result
                        // that arrived in time.
                        countDownTimer.cancel()
                        mDataPreLoaderResultListener = null //主动请求结果已使用，释放回调，释放内存
                        // After a timeout the re-request has already been made, so the late result
                        // is dropped and the state returns to NONE; a later handlePreloadResult
                        // call will then re-request.
                        if (isCanceled) {
                            loadState = NONE
                            return
                        }
                        if (loadState == LOADED_SUCCESS) {
                            // 展示数据
                            runOnUiThread { showDataCallback?.invoke(this@DataPreLoader) }
                        } else if (loadState == LOADED_FAIL) {
                            // 发起明细接口请求
                            runOnUiThread { reRequestCallback?.invoke() }
                        }
                    }
                }
            }
            LOADED_SUCCESS -> {
                // 展示数据
                runOnUiThread { showDataCallback?.invoke(this@DataPreLoader) }
                return
            }
            else       -> {
                // 发起明细接口请求
                runOnUiThread { reRequestCallback?.invoke() }
            }
        }
    }

    fun type(): Int {
        return mType
    }

    interface IDataPreLoaderResultListener {
        fun onCompleted()
    }
}
