/*
 * Provides a base fragment that wraps a subclass layout in a shared container, lays a state layout
 * over it, and switches between loading and content states. onCreateView builds this hierarchy
 * once, data-binds the subclass layout to viewModel, then hands the overlay to the delegated state
 * helper. A subclass that needs a loading view later calls showFragmentContentView or countViews
 * to hide loading and show content. Showing content through showFragmentContentView also reports a
 * push landing page when the fragment arguments carry push data.
 */
package com.heytap.store.base.core.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.heytap.store.base.core.BR
import com.heytap.store.base.core.R
import com.heytap.store.base.core.creator.LoadingPageFragmentCreator
import com.heytap.store.base.core.datareport.helper.ReportPushHelper
import com.heytap.store.base.core.state.IStateViewHelper
import com.heytap.store.base.core.state.StateViewHelper
import com.heytap.store.platform.mvvm.BaseViewModel
import com.heytap.store.platform.mvvm.ViewModelFragment

abstract class StoreBaseFragment<VM : BaseViewModel, T : ViewDataBinding> : ViewModelFragment<VM>(), IStateViewHelper by StateViewHelper() {

    /**
     * 是否需要加载视图
     * true为需要，false为不需要
     */
    abstract val needLoadingView: Boolean

    /**
     * 页面名称
     */
    abstract val pageName: String

    /**
    * 页面布局ID
    */
    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * 界面绑定帮助类
     */
    var binding: T ?= null

    /**
     * Kept across view recreations so the layout and binding are inflated only once per fragment
     * instance; later onCreateView calls return this same container.
     */
    private var fragmentContainer: ViewGroup? = null

    /**
     * Same state switch as showFragmentContentView, but never sends the push landing report.
     */
    open fun countViews() {
        if (needLoadingView) {
            hideLoadingView()
        }
        showContentView()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (fragmentContainer == null) {
            fragmentContainer = inflater.inflate(
                R.layout.fragment_container,
                container,
                false
            ) as ViewGroup

            try {
                // If data binding inflation throws, the catch inflates the layout plainly and
                // binding stays null, so subclasses must allow a null binding.
                binding = DataBindingUtil.inflate(inflater, layoutId, fragmentContainer, true)
                binding?.setVariable(BR.data, viewModel)
            }catch (e:Exception){
                inflater.inflate(
                    layoutId,
                    fragmentContainer,
                    true
                )
            }

            // Added after the content, so the state layout sits on top; -1 is MATCH_PARENT, so it
            // fills the container.
            val stateLayout = inflater.inflate(R.layout.fragment_container, null) as ViewGroup
            fragmentContainer?.addView(stateLayout, FrameLayout.LayoutParams(-1, -1))
            bindStateLayout(stateLayout)
            if (needLoadingView) {
                // Adds the loading creator only if none is registered under "loading", so a repeat
                // call does not add a second one.
                if (!containsStateView("loading")) {
                    addLoadingViewCreator(LoadingPageFragmentCreator(this as ViewModelFragment<BaseViewModel>))
                }
                showLoadingView()
            } else {
                showFragmentContentView()
            }
        }
        return fragmentContainer
    }

    open fun showFragmentContentView() {
        if (needLoadingView) {
            hideLoadingView()
        }
        showContentView()

        arguments?.let {
            val sourceFrom = it.getString("source_from")
            val messageId = it.getString("message_id")
            val pushData = it.getString("push_data")
            // Reports only when all three hold, for example source "PUSH_SERVICE" with non-blank
            // message_id and push_data; any other source skips the report.
            if (sourceFrom == "PUSH_SERVICE"
                && !pushData.isNullOrBlank()
                && !messageId.isNullOrBlank()) {
                ReportPushHelper.reportMsgLandingPage(sourceFrom, pageName, messageId, pushData)
            }
        }
    }
}
