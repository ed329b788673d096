/*
 * A full-size FrameLayout that inflates a layout through OkLayoutInflater and adds the result as
 * its child. It then hands itself to bindFunc, with inflatedView already set so the callback can
 * read it.
 */
package com.heytap.store.base.core.async

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import tech.okcredit.layout_inflator.OkLayoutInflater

open class AsyncBannerContainer(
        context: Context,
        private val bindFunc: (aContainer: AsyncBannerContainer) -> Unit) : FrameLayout(context, null, 0, 0) {

    private val okLayoutInflater: OkLayoutInflater by lazy { OkLayoutInflater(context) }
    var inflatedView: View? = null

    init {
        layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
    }

    fun inflate(@LayoutRes layoutId: Int) {
        okLayoutInflater.inflate(layoutId, this) { view ->
            val layoutParams = view.layoutParams
            // Negative sizes such as MATCH_PARENT or WRAP_CONTENT become MATCH_PARENT, a fixed
            // 120px stays, and missing params stay null.
            if ((layoutParams?.width ?: 0) < 0) layoutParams?.width = MATCH_PARENT
            if ((layoutParams?.height ?: 0) < 0) layoutParams?.height = MATCH_PARENT
            addView(view, layoutParams)
            inflatedView = view
            bindFunc(this)
        }
    }
}
