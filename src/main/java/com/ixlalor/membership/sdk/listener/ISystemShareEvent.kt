package com.ixlalor.membership.sdk.listener

import android.content.ComponentName

/**
 * Callbacks from the system share panel: its visibility and the target app chosen.
 */
interface ISystemShareEvent {

    /**
     * 设置system-share回调结果
     * @param show
     * true: system-share显示
     * false: system-share隐藏
     */
    fun panelShowResult(show: Boolean)

    /**
     * 设置分享到某应用的目标界面
     * @param componentName 分享到的具体应用
     */
    fun onItemClick(componentName: ComponentName?)
}
