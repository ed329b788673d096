/*
 * Reads screen values from a Context's resources. A null Context gives 0, null or the fallback
 * status bar height instead of an exception.
 */
package io.screen

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics

object Screens {

    @JvmStatic
    private fun getDisplayMetrics(context: Context?): DisplayMetrics? = context?.resources?.displayMetrics

    private fun isContextNull(context: Context?) = context == null

    @JvmStatic
    fun getScaledDensity(context: Context?) : Float {
        val displayMetrics = getDisplayMetrics(context)
        // 0f when the Context or its resources are null.
        return displayMetrics?.scaledDensity ?: 0f
    }

    @JvmStatic
    fun getConfiguration(context: Context?): Configuration? = if (isContextNull(context)) null else context?.resources?.configuration

    @JvmStatic
    fun getScreenWidth(context: Context?): Int  {
        val displayMetrics = getDisplayMetrics(context)
        return displayMetrics?.widthPixels ?: 0
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        // Returned unchanged when the Context is null or the reflective lookup below fails.
        var statusBarHeight = 38
        if (!isContextNull(context)) {
            // Read the internal status_bar_height dimension id via reflection.
            try {
                val dimenClass = Class.forName("com.android.internal.R\$dimen")
                val dimenInstance = dimenClass.newInstance()
                val field = dimenClass.getField("status_bar_height")
                // The field holds an int resource id; its string form is parsed back to an int.
                val resourceId = Integer.parseInt(field[dimenInstance].toString())
                statusBarHeight = context?.resources?.getDimensionPixelSize(resourceId) ?: statusBarHeight
            } catch (e: Exception) {
                // Any exception from the lookup, such as a missing class, field or resource, is
                // printed and the default is kept.
                e.printStackTrace()
            }
        }
        return statusBarHeight
    }
}
