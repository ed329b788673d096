/*
 * Retries a failed config update on a single-thread scheduled executor at a fixed rate of
 * retryTime seconds. A failure with a tag different from the previous one starts a new periodic
 * task, replacing any existing one. While connected, a tick spends one retry, calls checkUpdate
 * and cancels the task. With no network a tick refills the budget, so the task keeps repeating.
 * attach must run before any tick or report, because those paths dereference the attached state
 * with !!.
 */
package com.heytap.nearx.tangramconfig.retry

import android.content.Context

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.device.DeviceInfo

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * desc：
 * 1.自定义重试定时器，使用时默认可以传参重试次数和重试时间。
 * 2.有网状态下 请求失败 CheckTask。执行当前 初始化参数的校验参数重试
 * 3.监听配置服务。会不停执行 onCheckUpdateFailed 需要保证一段时间内重试次数和重试时间点都是正确
 *
 */
class CustomRetryPolicy constructor(
    private var retryNum: Int = 1,
    private var retryTime: Long = 30
) : IRetryPolicy {

    private var mConfigCtrl: TangramConfigCtrl? = null
    private var mContext: Context? = null
    private var lastFailedTag: String = ""
    private var mDeviceInfo: DeviceInfo? = null
    private var mStatisticsData: MutableMap<String, String>? = null
    private val netDownStateErrorMsg = "网络处于关闭状态....重试失败"
    private val netConnectStateErrorMsg = "网络处于连接状态....重试失败"

    private var mNetState = false
    /**
     * 计算器 用于记录当前 能执行功能 避免触发 onCheckUpdateFailed，然后导致不断产生定时器的现象
     */
    private var remainingRetries: Int = 0

    /**
     * 定时器接收 定时器扫描获取定时的任务
     */
    private var mScheduleService: ScheduledExecutorService? = null
    /**
     * 执行定时任务体
     */
    private var mScheduledFuture: ScheduledFuture<*>? = null

    init {
        // Non-positive arguments fall back to defaults: retryNum 0 becomes 1, and retryTime -5
        // becomes 30 seconds.
        if (retryNum <= 0) {
            retryNum = 1
        }
        if (retryTime <= 0) {
            retryTime = 30
        }
        // remainingRetries is the remaining attempt budget. It is refilled from retryNum on
        // success, on exhaustion and when there is no network.
        remainingRetries = retryNum
        mScheduleService = Executors.newScheduledThreadPool(1)
    }

    override fun attach(
        cloudConfigCtrl: TangramConfigCtrl,
        context: Context,
        map: Map<String, String>
    ) {
        mContext = context
        mConfigCtrl = cloudConfigCtrl
        mDeviceInfo = DeviceInfo(context)
        mStatisticsData = ConcurrentHashMap()
        // The network type is captured once here and never refreshed in later reports.
        mStatisticsData!!["net_type"] = DeviceInfo.getNetworkType(context)
        mStatisticsData!!["client_version"] = "unspecified"
    }

    override fun getRetryTime(): Long {
        // Converts seconds to milliseconds, so the default 30 gives 30000.
        return retryTime * 1000
    }

    override fun onRetrySuccess() {
        this.remainingRetries = retryNum
    }

    override fun onCheckUpdateFailed(tag: String) {
        // A repeat of the same tag is ignored, so only a change of tag schedules a retry. For
        // example, the sequence A, A, B schedules twice.
        if (lastFailedTag != tag) {
            lastFailedTag = tag
            retryCheckUpdate()
        }
    }

    override fun onNetChanged() {
    }

    /**
     * 取消当前定时器任务
     */
    private fun cancelFuture() {
        if (mScheduledFuture == null)
            return
        mConfigCtrl?.logger?.b(
            "CustomPolicyTAG",
            "custom retry policy cancel Task"
        )
        // The reference is cleared only if cancellation succeeds; a finished future stays
        // referenced until retry() replaces it.
        if (mScheduledFuture?.cancel(true) == true) {
            mScheduledFuture = null
        }
    }

    /**
     * 重试校验
     */
    private fun retryCheckUpdate() {
        // When the budget is spent, it is refilled and a failure statistic is reported instead of
        // scheduling. For example, with retryNum 3, the fourth distinct-tag failure reports and
        // does not retry.
        if (remainingRetries <= 0) {
            remainingRetries = this.retryNum
            recordCustomEvent()
            return
        }
        if (mScheduledFuture != null) {
            cancelFuture()
        }
        mScheduledFuture = retry()
    }

    /**
     * 执行重新请求方法
     */
    private fun retryExecute() {
        mConfigCtrl?.logger?.b(
            "CustomPolicyTAG",
            "custom retry policy netState:" + mNetState + " start"
        )

        // 有网状态下 才会触发 累计 重试计算器
        remainingRetries--
        // 触发策略更新
        mConfigCtrl?.checkUpdate(true)

        // Cancelling right after the update makes each scheduled task perform at most one
        // checkUpdate.
        cancelFuture()
    }

    /**
     * 开启定时器
     */
    private fun retry(): ScheduledFuture<*> {
        val retryCheckTask = Runnable {
            if (mScheduleService!!.isShutdown) {
                return@Runnable
            }
            mNetState = mDeviceInfo!!.isConnectNet()
            // cancel(true) interrupts the running tick, so an interrupted tick stops before
            // touching the budget.
            if (Thread.currentThread().isInterrupted) {
                mConfigCtrl?.logger?.b(
                    "CustomPolicyTAG",
                    "custom retry policy exception"
                )
                return@Runnable
            }
            if (mNetState && remainingRetries > 0) {
                retryExecute()
            } else {
                // 无网或次数已用完 计算器需重新赋值
                this.remainingRetries = retryNum
            }
        }
        // The first run comes after retryTime seconds, and later runs follow every retryTime
        // seconds until the task is cancelled.
        return mScheduleService!!.scheduleAtFixedRate(
            retryCheckTask, retryTime,
            retryTime, TimeUnit.SECONDS
        )
    }

    /**
     * 进入统计后台上报
     */
    private fun recordCustomEvent() {
        this.mConfigCtrl?.let {
            it.recordCustomEvent(
                mContext!!, "10010", "10013",
                statisticsRetryState(
                    if (mNetState) -10 else -9,
                    "false",
                    if (mNetState) netConnectStateErrorMsg else netDownStateErrorMsg
                )
            )
        }
    }

    /**
     * 返回当前的后台上报参数
     *
     * @param state        状态码
     * @param errorMessage 描述
     */
    private fun statisticsRetryState(
        state: Int,
        success: String,
        errorMessage: String
    ): Map<String, String> {
        mConfigCtrl?.logger?.b(
            "CustomPolicyTAG",
            "statisticsRetryState state: $state success $success errorMessage $errorMessage"
        )
        mStatisticsData!!["time_stamp"] = System.currentTimeMillis().toString()
        mStatisticsData!!["step"] = state.toString()
        mStatisticsData!!["is_success"] = success
        mStatisticsData!!["error_message"] = errorMessage
        // toMap returns a copy, so later calls that overwrite the shared fields do not alter maps
        // already reported.
        return mStatisticsData!!.toMap()
    }
}
