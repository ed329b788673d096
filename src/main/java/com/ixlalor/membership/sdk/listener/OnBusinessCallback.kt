package com.ixlalor.membership.sdk.listener

/**
 * Hooks the SDK calls so the host business handles dialogs, back navigation, light or dark bars,
 * forced dark, full-screen layout and path tracking.
 */
interface OnBusinessCallback {

    /**
     * 显示自定义弹窗
     */
    fun showDialog()

    /**
     * 让业务处理Back逻辑
     */
    fun startBack()

    /**
     * 业务处理亮暗模式
     * @param isLightMode true:亮模式,false:暗模式
     * @param color         webView背景色
     */
    fun setStatusBarLightMode(isLightMode: Boolean, color: Int)

    /**
     * 业务处理NavigationBar亮暗模式
     * @param isLightMode true:亮模式,false:暗模式
     * @param color         webView背景色
     */
    fun setNavigationBarLightMode(isLightMode: Boolean, color: Int)

    /**
     * 设置业务的亮暗模式
     * @param isLightMode true:亮模式,false:暗模式
     * @param color      UI转变的颜色
     */
    fun setToolBarLightMode(isLightMode: Boolean, color: Int)

    /**
     * 业务层处理
     */
    fun businessProcessing(msg: String?)

    /**
     * 设置强制暗黑模式
     */
    fun setWebViewForceDark(isForceDark: Boolean)

    /**
     * 适配全面屏，底部按钮的添加
     */
    fun startFullScreen(isFullScreen: Boolean)

    /**
     * 绑定路径追踪
     */
    fun bindPathTrack(path: String)
}
