package com.heytap.store.platform.tools

import android.app.Activity
import android.app.Application

/**
 * Lifecycle-backed members here read state set up by init(app) on the shared
 * UtilsActivityLifecycleImpl instance.
 */
object UtilsBridge {
    /**
     * Initialize utils.
     *
     * @param app The application.
     */
    fun init(app: Application) {
        UtilsActivityLifecycleImpl.instance.init(app)
    }

    /**
     * Uninitialize utils.
     *
     * @param app The application.
     */
    fun unInit(app: Application) {
        UtilsActivityLifecycleImpl.instance.unInit(app)
    }

    /**
     * Return the application.
     *
     * @return the application.
     */
    val application: Application
        get() = UtilsActivityLifecycleImpl.instance.application

    fun addOnAppStatusChangedListener(listener: ContextGetterUtils.OnAppStatusChangedListener) {
        UtilsActivityLifecycleImpl.instance.addOnAppStatusChangedListener(listener)
    }

    /**
     * Unlike the add method, this accepts null and passes it through unchanged.
     */
    fun removeOnAppStatusChangedListener(listener: ContextGetterUtils.OnAppStatusChangedListener?) {
        UtilsActivityLifecycleImpl.instance.removeOnAppStatusChangedListener(listener)
    }

    //KeyBoardUtil
    /**
     * 修复输入法所致的内存泄漏
     *
     * @param activity 调用 [Activity.setContentView] 的 [Activity]
     */
    fun fixSoftInputLeaks(activity: Activity) {
        KeyboardUtils.fixSoftInputLeaks(activity)
    }

    //ProcessUtil
    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    val currentProcessName: String
        get() = ProcessUtils.getCurrentProcessName()

    //ThreadUtils
    /**
     * run on main thread
     *
     * @param runnable  the runnable
     */
    fun runOnMainThread(runnable: Runnable) {
        ThreadUtils.runOnUiThread(runnable)
    }

    /**
     * run on main thread
     *
     * @param runnable  the runnable
     * @param delayMillis the delayed time
     */
    fun runOnMainThreadDelayed(runnable: Runnable, delayMillis: Long) {
        // The delay is passed straight through, so the runnable runs no sooner than delayMillis on
        // the main thread.
        ThreadUtils.runOnUiThreadDelayed(runnable, delayMillis)
    }
}
