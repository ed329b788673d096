/*
 * Presenter lifecycle hooks; BasePresenter gives both empty bodies, so subclasses override only
 * what they need.
 */
package com.ixlalor.accountsdk.base

interface IBasePresenter {
    fun onCreate()
    fun onDestroy()
}
