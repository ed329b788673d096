/*
 * Keeps one draggable image over an activity's content by adding it straight to the window's decor
 * view. showFloatingView creates the view, places it at the last saved position or at screen
 * center, and attaches the touch listener. hideFloatingView saves the current position and removes
 * the view, so a later show, even on another activity, puts it back where it was. A release near
 * the press point counts as a tap and opens DebugToolsActivity with the activity given to the last
 * show.
 */
package com.ixlalor.membership.debugtool

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixlalor.membership.R
import com.ixlalor.membership.utils.UIUtils
import kotlin.math.abs

@SuppressLint("StaticFieldLeak")
object FloatingService {
    /**
     * This holds the view added to the last activity passed to showFloatingView; hideFloatingView
     * sets it back to null.
     */
    private var mFloatView: ImageView? = null
    /**
     * A value of -1 means no saved position, so a view left exactly at -1 would be re-centered on
     * the next show.
     */
    private var startX = -1
    private var startY = -1

    /**
     * 设置悬浮窗的拖动和点击监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initOnTouchListener(activity: Activity) {
        mFloatView?.setOnTouchListener(object : View.OnTouchListener {
            var lastX = 0
            var lastY = 0
            var paramX = 0
            var paramY = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // Stores the press point in screen coordinates and the view's origin at that
                    // moment.
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX.toInt()
                        lastY = event.rawY.toInt()
                        paramX = v.x.toInt()
                        paramY = v.y.toInt()
                    }
                    // Offsets are measured from the press point, not from the last move, so errors
                    // do not add up. For example, a press at (100,200) on a view at (50,60), then
                    // a move to (130,190), puts the view at (80,50).
                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX.toInt() - lastX
                        val dy = event.rawY.toInt() - lastY
                        v.x = (paramX + dx).toFloat()
                        v.y = (paramY + dy).toFloat()
                    }
                    MotionEvent.ACTION_UP ->                         //判断是否为点击事件
                        if (abs(event.rawX - lastX) < 5 && abs(event.rawY - lastY) < 5) {
                            DebugToolsActivity.launch(activity)
                        }
                }
                // All events are consumed, so the view gets no other click handling.
                return true
            }
        })
    }

    /**
     * 将bitmap裁剪成圆形
     *
     * @param bitmap 需要裁剪的bitmap对象
     * @return 返回圆形的bitmap对象
     */
    fun getCroppedBitmap(bitmap: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width,
            bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        // The circle is centered at (w/2,h/2) with radius w/2, so for a 100×60 bitmap the radius
        // is 50 and the top and bottom are cut flat.
        canvas.drawCircle((bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat(),
            (bitmap.width / 2).toFloat(), paint)
        // SRC_IN keeps bitmap pixels only where the circle was drawn.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * 隐藏悬浮窗
     *
     * @param activity
     */
    fun hideFloatingView(activity: Activity) {
        if (mFloatView != null) {
            // The position is saved before removal, so the next show restores it.
            startX = mFloatView!!.x.toInt()
            startY = mFloatView!!.y.toInt()
            val viewGroup = activity.window.decorView as ViewGroup
            viewGroup.removeView(mFloatView)
        }
        mFloatView = null
    }

    /**
     * 显示悬浮窗
     *
     * @param activity
     */
    fun showFloatingView(activity: Activity) {
        mFloatView = ImageView(activity)
        val bitmap = BitmapFactory.decodeResource(activity.resources,
            R.drawable.debug_tool_icon)
        mFloatView!!.setImageBitmap(bitmap)
        // The view is sized to the decoded bitmap's pixel size.
        val layoutParams = FrameLayout.LayoutParams(bitmap.width, bitmap.height)
        if (startX == -1) {
            // Centers the view the first time; for example, a 1080-px-wide screen and a 120-px
            // bitmap give 480.
            startX = (UIUtils.getScreenWidth() - bitmap.width) / 2
        }
        if (startY == -1) {
            startY = (activity.resources.displayMetrics.heightPixels - bitmap.height) / 2
        }
        mFloatView!!.x = startX.toFloat()
        mFloatView!!.y = startY.toFloat()
        val viewGroup = activity.window.decorView as ViewGroup
        viewGroup.addView(mFloatView, layoutParams)
        // The listener keeps this activity and uses it to launch the tools screen.
        initOnTouchListener(activity)
    }
}
