/*
 * Base Fragment that builds its main ViewModel in onCreate and looks up ViewModels by class at
 * three scopes: the Application store, the host activity and the fragment itself. Each scope has
 * its own lazily built ViewModelProvider, so requireActivity runs only on the first application or
 * activity lookup, which must come after the fragment is attached. Repeated lookups of one class
 * in one scope return the same instance.
 */
package com.heytap.store.platform.mvvm

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * @Title: ViewModelFragment
 * @Description: 支持 MVVM 模式的基本 [Fragment]
 */
abstract class ViewModelFragment<VM : BaseViewModel> : Fragment() {
    
    lateinit var viewModel: VM
    
    private val applicationScopeViewModelProvider: ViewModelProvider by lazy {
        // The cast throws ClassCastException unless the host's application extends
        // ViewModelApplication.
        val application: ViewModelApplication = requireActivity().application as ViewModelApplication
        // AndroidViewModelFactory allows AndroidViewModel subclasses, which need the application
        // in their constructor.
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ViewModelProvider(application, factory)
    }
    val fragmentScopeViewModelProvider: ViewModelProvider by lazy { ViewModelProvider(this) }
    private val activityScopeViewModelProvider: ViewModelProvider by lazy {
        val activity: FragmentActivity = requireActivity()
        ViewModelProvider(activity)
    }
    
    /**
     * 创建 ViewModel，必须实现
     */
    abstract fun createViewModel(): VM
    
    /**
     * Application 层级的 ViewModel 单例
     */
    fun <VM : BaseViewModel> getApplicationScopeViewModel(clazz: Class<VM>): VM {
        return applicationScopeViewModelProvider.get(clazz)
    }
    
    /**
     * Activity 层级的 ViewModel 单例
     */
    fun <VM : BaseViewModel> getActivityScopeViewModel(clazz: Class<VM>): VM {
        return activityScopeViewModelProvider.get(clazz)
    }
    
    /**
     * Fragment 层级的 ViewModel 单例
     */
    fun <VM : BaseViewModel> getFragmentScopeViewModel(clazz: Class<VM>): VM {
        return fragmentScopeViewModelProvider.get(clazz)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel is lateinit and set only here, so reading it before onCreate throws;
        // createViewModel is called directly, not through any provider.
        viewModel = createViewModel()
    }
    
}
