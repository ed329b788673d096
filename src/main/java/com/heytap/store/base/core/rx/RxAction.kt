/*
 * Builds a reusable error consumer for Rx subscriptions. It logs the tag and message, captures the
 * full stack trace as text, and reports tag, message and trace to ReportDataHelper only while the
 * network is available.
 */
package com.heytap.store.base.core.rx

import com.heytap.store.base.core.datareport.helper.ReportDataHelper
import com.heytap.store.platform.tools.ContextGetterUtils
import com.heytap.store.platform.tools.LogUtils
import com.heytap.store.platform.tools.NetworkUtils
import io.reactivex.functions.Consumer
import java.io.PrintWriter
import java.io.StringWriter

object RxAction {

    /**
     * Rx链路Error日志打印，有网络时上报错误堆栈
     */
    @JvmStatic
    fun errorPrint(tag: String): Consumer<Throwable> {
        return Consumer {
            LogUtils.logError("errorThrowable:$tag:${it.message}")
            val stringWriter = StringWriter()
            it.printStackTrace(PrintWriter(stringWriter))
            if (NetworkUtils.isNetworkAvailable(ContextGetterUtils.getContext())) {
                ReportDataHelper.reportRxActionError(
                    tag,
                    it.message.toString(),
                    stringWriter.toString()
                )
            }
        }
    }

}
