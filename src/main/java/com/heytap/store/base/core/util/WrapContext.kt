/*
 * A ViewManager that exposes an owner of type T. Removing or updating a view throws by default, so
 * implementers supply only getOwner and addView.
 */
package com.heytap.store.base.core.util

import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

interface WrapContext<T> : ViewManager {
    fun getOwner(): T

    override fun removeView(view: View) {
        throw UnsupportedOperationException()
    }

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException()
    }
}
