/*
 * Builds the loading state view for an activity. It returns no view once the activity is
 * finishing. Otherwise it fetches the activity-scoped LoadingPageVModel, initializes it with the
 * given context, and passes both to LoadingPageFragmentCreator, whose result is returned.
 */
package com.heytap.store.base.core.creator

import android.content.Context
import android.view.View

import com.heytap.store.base.core.state.StateViewService
import com.heytap.store.base.core.vm.LoadingPageVModel
import com.heytap.store.platform.mvvm.BaseViewModel
import com.heytap.store.platform.mvvm.ViewModelActivity

class LoadingPageCreator (private val viewModelActivity: ViewModelActivity<BaseViewModel>) : StateViewService {

    override fun createStateView(context: Context): View? {
        // A closing activity gets null, so no state view is created for it.
        if (viewModelActivity.isFinishing) return null

        val loadingPageVModel = viewModelActivity
            .getActivityScopeViewModel(LoadingPageVModel::class.java)
        loadingPageVModel.init(context, null)

        return LoadingPageFragmentCreator.getComponentLoadingView(context, loadingPageVModel)
    }

    override fun onStateViewVisibleChanged(visible: Boolean) {
        super.onStateViewVisibleChanged(visible)
    }
}
