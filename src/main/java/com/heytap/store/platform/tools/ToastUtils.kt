package com.heytap.store.platform.tools

import android.view.Gravity
import android.widget.Toast

/**
 * Shows short messages and keeps one toast at a time. Each call cancels the previous toast before
 * it builds and shows the new one.
 */
object ToastUtils {
    private lateinit var toast: Toast
    @JvmOverloads
    fun showResource(
        resId: Int, duration: Int = Toast.LENGTH_SHORT,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        // The string is resolved through ResourcesUtils, so an invalid id fails before any toast
        // is touched.
        showText(ResourcesUtils.getStringById(resId), duration, xOffset, yOffset)
    }

    @JvmOverloads
    fun showText(
        charSequence: CharSequence,
        duration: Int = Toast.LENGTH_SHORT,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        if (::toast.isInitialized) {
            toast.cancel()
        }
        // The text and duration passed to makeText are replaced by the two setters that follow.
        toast = Toast.makeText(ContextGetterUtils.getContext(), "", Toast.LENGTH_SHORT)
        toast.setText(charSequence)
        toast.setDuration(duration)
        // Both offsets at zero keep the default toast placement. For example, offsets (0, 100)
        // anchor the toast at bottom centre, shifted by 100 on the y axis.
        if (xOffset != 0 || yOffset != 0) {
            toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, xOffset, yOffset)
        }
        toast.show()
    }
}
