/*
 * Hosts one layout and shows it once it is ready, using OkLayoutInflater when async is true and
 * LayoutInflater otherwise. The public inflate hands the private one a callback that resizes the
 * child, adds it, stores it in inflatedView, runs bindFunc and then sizes this container from the
 * child's original params. Until that callback runs, the container stays 1x1 pixels.
 */
package com.heytap.store.base.core.async

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import tech.okcredit.layout_inflator.OkLayoutInflater

/**
 * Show inflated view into container.
 * It call onBind callback after show view.
 */
internal open class AsyncContainer(context: Context, private val bindFunc: (AsyncContainer) -> Unit) : FrameLayout(context, null, 0, 0) {

    private val okLayoutInflater: OkLayoutInflater by lazy {
        OkLayoutInflater(context)
    }

    init {
        // This 1x1 size lasts until the inflate callback replaces width and height.
        this.layoutParams = LayoutParams(1, 1)
    }

    var inflatedView: View? = null

    fun inflate(layoutId: Int, async: Boolean = true) {
        inflate(layoutId, async) { view ->
            val width: Int = view.layoutParams?.width ?: 0
            val height: Int = view.layoutParams?.height ?: 0

            view.layoutParams?.width = getChildSize(width)
            view.layoutParams?.height = getChildSize(height)

            this.addView(view)
            this.inflatedView = view

            // bindFunc runs after inflatedView is set, so it can read the child.
            bindFunc(this)

            this.layoutParams.width = getParentSize(width)
            this.layoutParams.height = getParentSize(height)
            this.requestLayout()

        }
    }

    private fun inflate(layoutId: Int, async: Boolean, callback: (View) -> Unit) {
        if (async) {
            okLayoutInflater.k(layoutId, this) { view ->
                callback(view)
            }
        } else {
            val view = LayoutInflater.from(context).inflate(layoutId, this, false)
            // Posting defers the callback to a later message-loop turn instead of running it
            // inside this call.
            this.post { callback(view) }
        }
    }

    /**
     * The size itself for positive value, ViewGroup.LayoutParams.MATCH_PARENT(-1) for other value
     */
    private fun getChildSize(size: Int): Int {
        return if (size > 0) {
            size
        } else {
            -1
        }
    }

    /**
     * ViewGroup.LayoutParams.WRAP_CONTENT(-2) for 0 & -2, ViewGroup.LayoutParams.MATCH_PARENT(-1) for other value
     */
    private fun getParentSize(size: Int): Int {
        return if (size > 0) {
            size
        } else if (size == 0 || size == -2) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            -1
        }

    }
}
