/*
 * Runs upload work for one appId on its own background HandlerThread. Each public send method
 * packs a request into a Message: `what` selects the action, and arg1, arg2 and obj carry the
 * appId, the data type or version, and any payload. Each message goes through sendImmediately or
 * sendDelayed. Both hold a shared lock and usually drop a message when one with the same `what` is
 * already queued. AnalyticsMessageHandler then reads each message on the thread's looper and
 * passes it to ITrackUpload or the config manager.
 */
package com.oplus.nearx.track.internal.upload.worker

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.upload.ITrackUpload
import com.oplus.nearx.track.internal.utils.getLogger

/**
 * 上报队列处理器
 *
 * @property appId Long appId
 */
class Worker(val appId: Long, trackUploadManager: ITrackUpload) {
    /**
     * Held by both send paths so that checking for a pending message and queuing a new one happen
     * as one step across calling threads.
     */
    private val lock: Any = Any()
    // 内部存在looper
    private val handler: Handler? =
        with(HandlerThread("com.oplus.nearx.track.internal.upload.TrackUploadManager.Worker.$appId",
            5)) {
            // The thread has to be started before its looper is read for the handler below.
            start()
            AnalyticsMessageHandler(looper, trackUploadManager)
        }

    /**
     * 立即处理.
     *
     * @param message Message
     */
    fun sendImmediately(message: Message) {
        synchronized(lock) {
            // 丢弃消息
            if (handler == null) {
                getLogger().warn(TAG, "Dead worker dropping a message: ${message.what}")
                return
            }

            with(this@Worker.handler!!) {
                // 如果包含提交事件，可直接处理
                if (message.what == 10 || !hasMessages(message.what)) {
                    getLogger().debug(
                        TAG,
                        "appId=[$appId] send immediately messageId=[${message.what}]---current thread[${Thread.currentThread()}]")
                    sendMessage(message)
                }
            }
        }
    }

    fun sendDelayed(message: Message, delay: Long) {
        synchronized(lock) {
            if (this@Worker.handler == null) {
                getLogger().warn(TAG, "Dead worker dropping a message: ${message.what}")
                return
            }

            with(this@Worker.handler!!) {
                // A duplicate is dropped, not rescheduled, so the pending timer stays. For
                // example, if a 101 is queued with a 5000 ms delay, a later 101 with a 1000 ms
                // delay is ignored.
                if (!hasMessages(message.what)) {
                    getLogger().debug(
                        TAG,
                        "appId=[$appId] delay ${delay}ms send messageId=[${message.what}]---current thread[${Thread.currentThread()}]")

                    sendMessageDelayed(message, delay)
                } else {
                    getLogger().warn(TAG, "appId=[$appId] mHandler has Messages what: ${message.what}")
                }
            }
        }
    }

    /**
     * The handler only acts on `what` values 1281 or 50351 here, where it reads obj as a String
     * productId and arg2 as the version.
     */
    fun sendDelayedNotify(what: Int, delay: Long, productId: String, version: Int) {
        Message.obtain()
            .apply {
                this.what = what
                this.arg1 = appId.toInt()
                this.arg2 = version
                this.obj = productId
            }.run { sendDelayed(this, delay) }
    }

    fun sendFlush() {
        Message.obtain()
            .apply {
                // Code 400 goes through sendImmediately, so a second flush-all is dropped while
                // one is still pending.
                this.what = 400
                arg1 = appId.toInt()
            }.run { sendImmediately(this) }
    }

    // 发送具体数据
    fun sendTrackBean(trackBean: TrackBean) {
        Message.obtain()
            .apply {
                what = 10
                obj = trackBean
                arg1 = appId.toInt()
            }.run { sendImmediately(this) }
    }

    fun sendDelayedHashUpload(delay: Long, dataType: Int) {
        Message.obtain()
            .apply {
                // The BIZ data type gets 301 and any other type gets 311. Separate codes let each
                // type keep its own pending delayed upload without blocking the other.
                what = if (dataType == DataType.BIZ.code()) 301
                else 311
                arg1 = appId.toInt()
                arg2 = dataType
            }.run { sendDelayed(this, delay) }
    }

    fun sendHashUpload(dataType: Int) {
        Message.obtain()
            .apply {
                what = if (dataType == DataType.BIZ.code()) 300
                else 310
                arg1 = appId.toInt()
                arg2 = dataType
            }.run { sendImmediately(this) }
    }

    fun sendDelayedTimingUpload(delay: Long, dataType: Int) {
        Message.obtain()
            .apply {
                what = if (dataType == DataType.BIZ.code()) 101
                else 111
                arg1 = appId.toInt()
                arg2 = dataType
            }.run { sendDelayed(this, delay) }
    }

    fun sendTimingUpload(dataType: Int) {
        Message.obtain()
            .apply {
                what = if (dataType == DataType.BIZ.code()) 100
                else 110
                arg1 = appId.toInt()
                arg2 = dataType
            }.run { sendImmediately(this) }
    }


    class AnalyticsMessageHandler(looper: Looper, private val trackUploadManager: ITrackUpload) :
        Handler(looper) {

        /**
         * Runs on the worker thread, one message at a time in queue order. The appId comes from
         * arg1, and for most codes the data type comes from arg2.
         */
        override fun handleMessage(msg: Message) {
            try {
                val appId = msg.arg1.toLong()
                val dataType = msg.arg2
                getLogger().debug(TAG, "appId[$appId] do upload messageId=[${msg.what}]")
                when (msg.what) {
                    // 实时上报
                    10 -> {
                        trackUploadManager.uploadWithTrackBean(msg.obj as TrackBean)
                    }
                    // 定时上报（含延迟）
                    110,
                    100,
                    111,
                    101 -> {
                        // Delayed and immediate codes lead to the same timing flush. The code only
                        // matters for deduplication while queued.
                        trackUploadManager.flush(UploadType.TIMING.code(), dataType)
                    }

                    // 按数量上报（含延迟）
                    300,
                    310,
                    301,
                    311 -> {
                        trackUploadManager.flush(UploadType.HASH.code(), dataType)
                    }
                    // 通知配置更新
                    1281, 50351 -> {
                        // The cast expects the String productId that sendDelayedNotify put in obj.
                        val productId = msg.obj as String
                        val version = msg.arg2
                        getLogger().debug(TAG, "do delay notifyUpdate($productId, $version)")
                        // The appId rebuilt from arg1 picks which TrackApi instance's config
                        // manager is notified.
                        TrackApi.getInstance(appId)
                            .getConfigManager()
                            .notifyUpdate(productId, version)
                    }
                    // 全部上报
                    400 -> trackUploadManager.flushAll()
                    else -> {
                        getLogger().warn(TAG, "Unexpected message received by TrackData worker: $msg")
                    }
                }
            } catch (e: RuntimeException) {
                // Catching RuntimeException, such as a failed cast of obj, keeps one bad message
                // from ending the looper thread. Later messages are still handled.
                getLogger().warn(TAG, "Worker throw an unhandled exception", e)
            }
        }
    }


    companion object {
        private const val TAG = "Worker"
    }
}
