package com.heytap.store.platform.mvvm

import androidx.lifecycle.ViewModel

/**
 * The ViewModel that the store's MVVM screens and fragments are typed on.
 */
open class BaseViewModel : ViewModel()
