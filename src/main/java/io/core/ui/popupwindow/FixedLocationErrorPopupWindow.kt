/*
 * Sets a popup's height to the space between the anchor view's visible bottom edge and the screen
 * bottom, minus the navigation bar when that bar is visible, just before the popup is shown.
 * Subclasses can return false from shouldAdjustHeight to keep their own height.
 */
package io.core.ui.popupwindow

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.PopupWindow

import com.heytap.store.base.core.activitylifecycle.ActivityHelper
import com.heytap.store.platform.tools.DeviceUtils
import com.heytap.store.platform.tools.SystemUIUtils

/**
 * <p>
 * 根据锚点位置计算高度，并扣除可见导航栏高度的PopupWindow
 *
 * </p>
 */
open class FixedLocationErrorPopupWindow:PopupWindow() {

    /**
     * Uses the anchor's on-screen rectangle. For example, a screen height of 2400 with the anchor
     * bottom at 400 gives 2000, and a visible 120-pixel navigation bar leaves 1880.
     */
    fun adjustHeight(view: View) {
        var rect = Rect()
        view.getGlobalVisibleRect(rect)
        val currActivity = ActivityHelper.currentActivity()
        var popupHeight = DeviceUtils.getScreenHeight() - rect.bottom
        currActivity?.let {
            var navigationBar =
                currActivity.findViewById<View>(android.R.id.navigationBarBackground);
            navigationBar?.let {
                if (navigationBar.visibility == View.VISIBLE) {
                    popupHeight -= SystemUIUtils.getNavigationBarHeight()
                }
            }
        }
        height = popupHeight
    }

    /**
     * 子类中是否调整高度（部分布局主动适应）
     */
    open fun shouldAdjustHeight(): Boolean {
        return true;
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        if (shouldAdjustHeight()) {
            adjustHeight(parent)
        }
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        if (shouldAdjustHeight()) {
            adjustHeight(anchor)
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }
}
