package com.ixlalor.accountsdk.base

/**
 * Presenter base of BaseActivity; the lifecycle hooks do nothing unless overridden.
 */
abstract class BasePresenter : IBasePresenter {
    override fun onCreate() {
    }

    override fun onDestroy() {
    }
}
