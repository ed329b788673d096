/*
 * Resolves default bar colors from the SDK's color resources through the shared configured
 * context, choosing between two colors by whether the bar shows white text.
 */
package com.ixlalor.membership.sdk.utils

import com.ixlalor.membership.sdk.R
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy

object StatusBarDefaultColorUtil {

    fun getStatusBarDefaultColor(isStatusBarWhiteText: Boolean): Int {
        return if (isStatusBarWhiteText) {
            OPMemberConfigProxy.context().resources.getColor(R.color.color_white_nav)
        } else {
            // The non-white status bar case uses the same resource as getToolBarDefaultColor, so
            // changing that color affects both.
            OPMemberConfigProxy.context().resources.getColor(R.color.color_black_tool_bar)
        }
    }

    fun getToolBarDefaultColor(): Int {
        return OPMemberConfigProxy.context().resources.getColor(R.color.color_black_tool_bar)
    }

    fun getNavigationBarDefaultColor(isNavigationBarWhiteText: Boolean): Int {
        return if (isNavigationBarWhiteText) {
            OPMemberConfigProxy.context().resources.getColor(R.color.color_white_nav)
        } else {
            OPMemberConfigProxy.context().resources.getColor(R.color.color_black_nav)
        }
    }
}
