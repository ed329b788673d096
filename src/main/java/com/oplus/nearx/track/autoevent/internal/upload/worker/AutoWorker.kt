/*
 * Queues upload flush requests for one app id onto a dedicated HandlerThread, where
 * AutoAnalyticsMessageHandler turns each message into a call on the ITrackUpload passed in. Each
 * send method puts the kind in what, the app id in arg1 and the data type in arg2 (or a TrackBean
 * in obj). It then hands the message to runMessage for immediate delivery or to runMessageOnce for
 * delayed delivery. Both skip a kind that is already queued.
 */
package com.oplus.nearx.track.autoevent.internal.upload.worker

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

import com.oplus.nearx.track.autoevent.AutoTrackLog
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.upload.ITrackUpload

class AutoWorker(private val appId: Long, upload: ITrackUpload) {
    private val mHandler: Handler
    private val mHandlerLock: Any = Any()

    /**
     * If a FLUSH_TIMING_AUTO message is still pending, this request is dropped, so repeated calls
     * before the handler runs give one flush.
     */
    fun sendTimingFlushMessage(dataType: Int) {
        val message = Message.obtain()
        message.what = FLUSH_TIMING_AUTO
        // appId is narrowed to Int here and widened back only for logging, so the logged id
        // matches only when it fits in an Int.
        message.arg1 = appId.toInt()
        message.arg2 = dataType
        runMessage(message)
    }

    /**
     * delay is in milliseconds before queueing; dataType travels in arg2 to flush.
     */
    fun sendTimingDelayFlushMessage(delay: Long, dataType: Int) {
        val message = Message.obtain()
        // This kind is separate from FLUSH_TIMING_AUTO, so a pending delayed flush does not block
        // an immediate one; both end in the same TIMING flush.
        message.what = FLUSH_DELAY_TIMING_AUTO
        message.arg1 = appId.toInt()
        message.arg2 = dataType
        // Example: two calls with delay 5000 made within five seconds queue one message, and the
        // second is logged and dropped.
        runMessageOnce(message, delay)
    }

    fun sendHashFlushMessage(dataType: Int) {
        val message = Message.obtain()
        message.what = FLUSH_HASH_AUTO
        message.arg1 = appId.toInt()
        message.arg2 = dataType
        runMessage(message)
    }

    fun sendHashDelayFlushMessage(delay: Long, dataType: Int) {
        val message = Message.obtain()
        message.what = FLUSH_DELAY_HASH_AUTO
        message.arg1 = appId.toInt()
        message.arg2 = dataType
        runMessageOnce(message, delay)
    }

    fun sendRealtimeFlushMessage(dataType: Int) {
        val message = Message.obtain()
        message.what = FLUSH_REALTIME_AUTO
        message.arg1 = appId.toInt()
        message.arg2 = dataType
        runMessage(message)
    }

    fun sendFlushAllMessage() {
        val message = Message.obtain()
        // arg2 stays 0 because flushAll takes no data type.
        message.what = FLUSH_All_AUTO
        message.arg1 = appId.toInt()
        runMessage(message)
    }

    fun sendFlushWithTrackBeanMessage(trackBean: TrackBean) {
        val message = Message.obtain()
        message.what = FLUSH_AUTO_WITH_TRACK_BEAN
        // Bean messages are exempt from de-duplication, so each call queues its own upload.
        message.obj = trackBean
        message.arg1 = appId.toInt()
        runMessage(message)
    }

    /**
     * Checking hasMessages and sending inside one lock stops two threads from both seeing no
     * pending kind and queueing it twice.
     */
    private fun runMessage(msg: Message) {
        synchronized(mHandlerLock) {
            if (null == mHandler) {
                AutoTrackLog.i(TAG, "Dead worker dropping a message: " + msg.what)
            } else {
                if (msg.what == FLUSH_AUTO_WITH_TRACK_BEAN
                    || !mHandler.hasMessages(msg.what)
                ) {
                    AutoTrackLog.d(
                        TAG,
                        "appId=[" + appId + "] send immediately messageId=[" + msg.what + "]---current thread[" + Thread.currentThread() + "]"
                    )
                    mHandler.sendMessage(msg)
                }
            }
        }
    }

    private fun runMessageOnce(msg: Message, delay: Long) {
        synchronized(mHandlerLock) {
            if (null == mHandler) {
                AutoTrackLog.i(TAG, "Dead worker dropping a message: " + msg.what)
            } else {
                if (!mHandler.hasMessages(msg.what)) {
                    AutoTrackLog.d(
                        TAG,
                        "appId=[" + appId + "] delay " + delay + "ms send messageId=[" + msg.what + "]---current thread[" + Thread.currentThread() + "]"
                    )
                    mHandler.sendMessageDelayed(msg, delay)
                } else {
                    AutoTrackLog.i(
                        TAG,
                        "appId=[" + appId + "] mHandler has Messages what: " + msg.what
                    )
                }
            }
        }
    }

    private class AutoAnalyticsMessageHandler(
        looper: Looper,
        private val trackUploadManager: ITrackUpload
    ) : Handler(looper) {

        /**
         * Runs on the worker thread, one message at a time; what selects the upload kind and arg2
         * passes through as the data type.
         */
        override fun handleMessage(msg: Message) {
            try {
                val appId = msg.arg1.toLong()
                val dataType = msg.arg2
                AutoTrackLog.d(
                    TAG,
                    "appId[" + appId + "] do upload messageId=[" + msg.what + "]"
                )
                when (msg.what) {
                    FLUSH_REALTIME_AUTO ->
                        trackUploadManager.flush(UploadType.REALTIME.value, dataType)
                    FLUSH_TIMING_AUTO,
                    FLUSH_DELAY_TIMING_AUTO ->
                        trackUploadManager.flush(UploadType.TIMING.value, dataType)
                    FLUSH_All_AUTO ->
                        trackUploadManager.flushAll()
                    FLUSH_HASH_AUTO, FLUSH_DELAY_HASH_AUTO ->
                        trackUploadManager.flush(UploadType.HASH.value, dataType)
                    FLUSH_AUTO_WITH_TRACK_BEAN -> {
                        // Only sendFlushWithTrackBeanMessage queues this kind, and it always puts
                        // a TrackBean in obj.
                        val trackBean = msg.obj as TrackBean
                        trackUploadManager.uploadWithTrackBean(trackBean)
                    }
                    else ->
                        AutoTrackLog.i(
                            TAG,
                            "Unexpected message received by TrackData worker: $msg"
                        )
                }
            } catch (e: RuntimeException) {
                // A RuntimeException from the upload is logged and swallowed, so the looper thread
                // keeps handling later messages.
                AutoTrackLog.i(TAG, "AutoWorker threw an unhandled exception", e)
            }

        }

    }



    companion object {
        private const val TAG = "AutoWorker"

        /**
         * These what codes double as de-duplication keys, and immediate and delayed variants
         * differ so they do not block each other.
         */
        const val FLUSH_TIMING_AUTO = 120
        const val FLUSH_DELAY_TIMING_AUTO = 121
        const val FLUSH_REALTIME_AUTO = 220
        const val FLUSH_AUTO_WITH_TRACK_BEAN = 12
        const val FLUSH_All_AUTO = 420
        const val FLUSH_HASH_AUTO = 320
        const val FLUSH_DELAY_HASH_AUTO = 321


    }

    init {
        val thread = HandlerThread(
            AutoWorker::class.java.name,
            Thread.NORM_PRIORITY
        )
        thread.start()
        // The thread must be started first, because thread.looper waits until the running thread
        // has prepared its looper.
        mHandler = AutoAnalyticsMessageHandler(thread.looper, upload)
    }
}
