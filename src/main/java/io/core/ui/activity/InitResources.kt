/*
 * Declares the four setup hooks that BaseActivity.onCreate calls, in the order they are declared
 * here.
 */
package io.core.ui.activity

interface InitResources {
    /**
     * 初始化传过来的参数
     */
    fun initParams()

    /**
     * 初始化界面
     */
    fun initView()

    /**
     * 初始化监听器
     */
    fun initListeners()

    /**
     * 初始化数据
     */
    fun initData()
}
