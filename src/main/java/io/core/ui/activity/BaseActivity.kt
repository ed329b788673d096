/*
 * Calls ActivityHelper.bindLifecycle while the object is being built. After super, onCreate runs
 * the InitResources hooks in this order: params, view, listeners, data.
 */
package io.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.heytap.store.base.core.activitylifecycle.ActivityHelper

abstract class BaseActivity : FragmentActivity(), InitResources {
    init {
        ActivityHelper.bindLifecycle(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initParams()
        initView()
        initListeners()
        initData()
    }
}
