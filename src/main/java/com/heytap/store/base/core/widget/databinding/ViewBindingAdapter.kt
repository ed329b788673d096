/*
 * Data binding adapters, written as View extension functions, that set margins, padding, size,
 * visibility, selection, elevation and background. Most of them take nullable arguments and treat
 * null as "keep the current value". The file-level JvmName gives Java callers the class name
 * ViewBindingAdapter.
 */
@file:JvmName("ViewBindingAdapter")
@file:Suppress("TooManyFunctions")

package com.heytap.store.base.core.widget.databinding

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.databinding.BindingAdapter

@BindingAdapter
fun View.bindMargin(
    left: Int? = 0,
    top: Int? = 0,
    right: Int? = 0,
    bottom: Int? = 0
) {
    // With no layout params yet, wrap_content margin params are created so the margins have
    // somewhere to be stored.
    if (layoutParams == null) layoutParams =
        ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    // If the params have no margin support, nothing is applied.
    if (layoutParams !is ViewGroup.MarginLayoutParams) return
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    left?.let { lp.leftMargin = it }
    top?.let { lp.topMargin = it }
    right?.let { lp.rightMargin = it }
    bottom?.let { lp.bottomMargin = it }

    // Reassigning the params makes the view request a new layout, so the changed margins take
    // effect.
    layoutParams = lp
}

@BindingAdapter
fun View.bindPadding(
    left: Int? = 0,
    top: Int? = 0,
    right: Int? = 0,
    bottom: Int? = 0
) {
    // Null keeps that side's current padding, while an omitted side defaults to 0. For example,
    // bindPadding(left = null, top = 8) keeps paddingLeft, sets the top to 8 and zeroes the right
    // and bottom.
    val l = left ?: paddingLeft
    val t = top ?: paddingTop
    val r = right ?: paddingRight
    val b = bottom ?: paddingBottom
    setPadding(l, t, r, b)
}

@BindingAdapter
fun View.bindTintBackground(@ColorInt color: Int) {
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
}

@BindingAdapter
fun View.bindEnableElevation(enable: Boolean, elevation: Float = 10f) {
    // When disabled, the view uses the background outline and zero elevation, so no shadow is
    // drawn.
    outlineProvider = if (enable) ViewOutlineProvider.BOUNDS
    else ViewOutlineProvider.BACKGROUND

    this.elevation = if (enable) {
        elevation
    } else {
        0f
    }
}

@BindingAdapter
fun View.bindSizeDimenRes(
    @DimenRes width: Int = 0,
    @DimenRes height: Int = 0
) {
    val lp = layoutParams

    // A value of 0 means no resource, so that dimension is left unchanged. getDimensionPixelOffset
    // truncates the pixel size to an int.
    if (width != 0) {
        lp.width = resources.getDimensionPixelOffset(width)
    }

    if (height != 0) {
        lp.height = resources.getDimensionPixelOffset(height)
    }
    layoutParams = lp
}

@BindingAdapter
fun View.bindSizeDimension(
    @Dimension width: Int?,
    @Dimension height: Int?
) {
    val lp = layoutParams
    width?.let { lp.width = it }
    height?.let { lp.height = it }
    layoutParams = lp
}

@BindingAdapter
fun View.bindVisibility(visibility: Int?) {
    // Only the raw View constants 0, 4 and 8 are handled. Null or any other value leaves the
    // visibility unchanged.
    when (visibility) {
        0 -> this.visibility = View.VISIBLE
        4 -> this.visibility = View.INVISIBLE
        8 -> this.visibility = View.GONE
        else -> {
        }
    }
}

@BindingAdapter
fun View.bindVisibleOrGone(visible: Boolean?) {
    if (visible != null) visibility = if (visible) View.VISIBLE else View.GONE
}

@BindingAdapter
fun View.bindVisibleOrInvisible(visible: Boolean?) {
    if (visible != null) visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

@BindingAdapter
fun View.bindSelected(selected: Boolean) {
    isSelected = selected
}

@BindingAdapter
fun View.bindBackgroundColor(color: Int?) {
    color?.let {
        setBackgroundColor(color)
    }
}

@BindingAdapter
fun View.bindBackgroundColorResource(@ColorRes color: Int?) {
    color?.let {
        bindBackgroundResource(color)
    }
}

@BindingAdapter
fun View.bindBackgroundDrawable(drawable: Drawable?) {
    ViewCompat.setBackground(this,drawable)
}

@BindingAdapter
fun View.bindBackgroundResource(@DrawableRes res: Int?) {
    res?.let {
        // If the resource yields no drawable, the elvis return leaves the current background in
        // place.
        ViewCompat.setBackground(this,ResourcesCompat.getDrawable(resources,it,null)?:return)
    }
}
