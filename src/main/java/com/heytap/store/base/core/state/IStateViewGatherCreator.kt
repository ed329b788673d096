/*
 * Declares a registry of StateViewService creators keyed by state name, with shortcuts for
 * loading, error, empty and network-error views that a state container can use.
 */
package com.heytap.store.base.core.state

interface IStateViewGatherCreator {
    /**
     * [addCreator]方法和[addLoadingViewCreator]、[addErrorViewCreator]、[addEmptyViewCreator]、[addNetworkErrorViewCreator]方法
     * 都可用于配置[com.heytap.store.base.core.state.IStateContainer]的自定义状态内容视图。
     *
     * 不同的创建方式可创建以下的视图：
     * [addLoadingViewCreator] : 通过此方法提供的[StateViewService]创建加载中状态视图
     * [addErrorViewCreator]   : 通过此方法提供的[StateViewService]创建错误页面状态视图
     * [addEmptyViewCreator]   : 通过此方法提供的[StateViewService]创建空数据状态视图
     * [addNetworkErrorViewCreator]   : 通过此方法提供的[StateViewService]创建断网状态视图
     * [addCreator]            : 以名称[stateViewName]注册任意类型状态的[StateViewService]
     *
     */
    fun addCreator(stateViewName: String, creator: StateViewService)
    /**
     * Takes the same name key that addCreator registers under, so a name can be tested before
     * addCreator is called.
     */
    fun containsStateView(stateViewName: String): Boolean

    fun addLoadingViewCreator(creator: StateViewService)
    fun addErrorViewCreator(creator: StateViewService)
    fun addEmptyViewCreator(creator: StateViewService)
    fun addNetworkErrorViewCreator(creator: StateViewService)
}
