/*
 * Makes the application a ViewModelStoreOwner, so ViewModels fetched through it share one store
 * that lives as long as the Application object.
 */
package com.heytap.store.platform.mvvm

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDexApplication

/**
 * @Title: ViewModelApplication
 * @Description: Application 作用域的 [ViewModelStore]
 */
abstract class ViewModelApplication : MultiDexApplication(), ViewModelStoreOwner {
    
    val applicationScopeModelStore: ViewModelStore by lazy { ViewModelStore() }
    
    override fun getViewModelStore(): ViewModelStore {
        return applicationScopeModelStore
    }
}
