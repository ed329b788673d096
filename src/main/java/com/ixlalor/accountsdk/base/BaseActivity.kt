/*
 * Activity base that ties a presenter to the lifecycle. onCreate sets the layout, creates the
 * presenter and calls its onCreate, then runs handleIntent and init in that order. This lets both
 * subclass hooks use views and the presenter. onDestroy tears the presenter down before the
 * activity itself.
 */
package com.ixlalor.accountsdk.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes

// 界面基类
abstract class BaseActivity<T : BasePresenter> : Activity() {
    lateinit var presenter: T

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentViewId())
        // The presenter must be assigned before handleIntent and init, because reading a lateinit
        // property before assignment throws.
        presenter = createPresenter()
        presenter?.onCreate()
        handleIntent(intent, savedInstanceState)
        init()
    }

    /**
     * 处理来自上一个页面的数据
     */
    abstract fun handleIntent(intent: Intent?, bundle: Bundle?)

    /**
     * 绑定 layout 文件
     */
    @LayoutRes
    abstract fun contentViewId(): Int

    /**
     * 页面初始化，控件，数据等等
     */
    abstract fun init()

    abstract fun createPresenter(): T

    public override fun onDestroy() {
        // The presenter is released before super.onDestroy, while the activity is still intact.
        presenter?.onDestroy()
        super.onDestroy()
    }
}
