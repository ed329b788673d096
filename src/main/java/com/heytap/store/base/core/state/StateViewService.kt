/*
 * Supplies a nullable state view for a context; the visibility callback does nothing unless
 * overridden.
 */
package com.heytap.store.base.core.state

import android.content.Context
import android.view.View

/**
 * 状态视图服务
 * 不同的表示层可以实现此接口，返回自定义的视图
 */
interface StateViewService {
    fun createStateView(context: Context): View?

    fun onStateViewVisibleChanged(isVisible: Boolean) = Unit
}
