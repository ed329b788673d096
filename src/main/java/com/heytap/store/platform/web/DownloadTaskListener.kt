/*
 * Reusable okdownload listener that forwards task start, per-block progress and the final result
 * to the DownloadFileListener held in listener. Connection events are only logged. While listener
 * is null, every event is logged and otherwise dropped.
 */
package com.heytap.store.platform.web

import com.heytap.store.platform.listener.DownloadFileListener
import com.heytap.store.platform.tools.LogUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import org.json.JSONObject

class DownloadTaskListener(): DownloadListener2() {

    /**
     * Must be assigned before the task fires events for them to be forwarded.
     */
    var listener: DownloadFileListener? = null

    override fun taskStart(task: DownloadTask) {
        LogUtils.log("下载开始")
        listener?.startDownLoad()
    }

    override fun connectTrialEnd(
        task: DownloadTask,
        responseCode: Int,
        responseHeaderFields: MutableMap<String, MutableList<String>>
    ) {
        LogUtils.log("连接试用结束$responseCode")

    }

    override fun connectEnd(
        task: DownloadTask,
        blockIndex: Int, responseCode: Int,
        responseHeaderFields: MutableMap<String, MutableList<String>>
    ) {
        LogUtils.log("连接结束$responseCode")
    }

    override fun fetchProgress(
        task: DownloadTask,
        blockIndex: Int,
        increaseBytes: Long
    ) {
        LogUtils.log("increaseBytes=$increaseBytes  ||  blockIndex=$blockIndex")
        // Each call carries only the bytes just added to that block.
        listener?.fetchProgress(blockIndex, increaseBytes)

    }

    override fun taskEnd(
        task: DownloadTask,
        cause: EndCause,
        exception: Exception?
    ) {
        // Only COMPLETED reports success, with the task's file path or "" if it has none; any
        // other cause reports fail with the exception message or "".
        if (cause === EndCause.COMPLETED) {
            LogUtils.log("下载完成")
            listener?.success(task.file?.absolutePath?:"")
        } else {
            LogUtils.log("download error:" + exception?.message)
            listener?.fail(JSONObject(),exception?.message?: "")
        }
    }
}
