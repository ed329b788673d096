/*
 * Exposes an owner of type T through ViewManager; implementers supply addView, while removeView
 * and updateViewLayout throw UnsupportedOperationException unless overridden.
 */
package com.ixlalor.membership

import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

interface WrapContext<T> : ViewManager {
    val owner: T
    override fun removeView(view: View) {
        throw UnsupportedOperationException()
    }

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException()
    }
}
