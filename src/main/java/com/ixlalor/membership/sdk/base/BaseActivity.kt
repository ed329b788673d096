/*
 * Fixes the Activity setup order for subclasses: intent handling runs before the layout, and the
 * presenter is created and started before initView and initData.
 */
package com.ixlalor.membership.sdk.base

import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity<T : IBasePresenter> : AppCompatActivity() {

    lateinit var presenter: T

    @LayoutRes
    abstract fun contentViewId(): Int
    abstract fun handleIntent(intent: Intent?, savedInstanceState: Bundle?)

    abstract fun createPresenter(): T

    abstract fun initView()
    abstract fun initData()

    /**
     * Because handleIntent runs before setContentView, it must not touch views; initView and
     * initData can rely on a started presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent, savedInstanceState)
        setContentView(contentViewId())
        presenter = createPresenter()
        presenter?.onCreate()
        initView()
        initData()
    }

    override fun onDestroy() {
        // The presenter is stopped before the Activity's own teardown.
        presenter?.onDestroy()
        super.onDestroy()
    }
}
