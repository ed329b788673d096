/*
 * Implements GestureDetector.OnGestureListener so that subclasses override only the callbacks they
 * need: each plain callback does nothing or returns false. onFling compares the start and end
 * positions, picks up, down, left or right, and passes both events and both velocities unchanged
 * to the matching onSwipe hook. That hook's result becomes the fling's return value.
 */
package io.core.callback.extend

import android.view.GestureDetector
import android.view.MotionEvent

open class GestureAdapter : GestureDetector.OnGestureListener {
    override fun onDown(e: MotionEvent): Boolean = false

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean = false

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false

    override fun onLongPress(e: MotionEvent) {

    }

    // Dispatches the fling to the swipe handler of its dominant direction.
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // With no start event, no direction can be worked out, so the fling is reported as
        // unhandled.
        e1 ?: return false
        // Each delta is the distance travelled toward its own direction. Opposite deltas are
        // negatives of each other, so only one vertical delta and one horizontal delta can be
        // positive.
        val deltaUp = e1.y - e2.y
        val deltaDown = e2.y - e1.y
        val deltaLeft = e1.x - e2.x
        val deltaRight = e2.x - e1.x
        // A direction wins only if it is strictly greater than the other three. For a start at
        // (100,100) and an end at (130,40), up is 60 and right is 30, so onSwipeUp runs. Equal
        // vertical and horizontal travel, or no travel at all, reaches else and returns false.
        return when {
            deltaUp > deltaDown
                    && deltaUp > deltaLeft
                    && deltaUp > deltaRight -> onSwipeUp(e1, e2, velocityX, velocityY)
            deltaDown > deltaUp
                    && deltaDown > deltaLeft
                    && deltaDown > deltaRight -> onSwipeDown(e1, e2, velocityX, velocityY)
            deltaLeft > deltaUp
                    && deltaLeft > deltaDown
                    && deltaLeft > deltaRight -> onSwipeLeft(e1, e2, velocityX, velocityY)
            deltaRight > deltaUp
                    && deltaRight > deltaDown
                    && deltaRight > deltaLeft -> onSwipeRight(e1, e2, velocityX, velocityY)
            else -> false
        }
    }

    /**
     * Each swipe hook returns false by default, so a direction that is not overridden leaves the
     * fling unhandled.
     */
    open fun onSwipeLeft(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean = false

    open fun onSwipeRight(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean = false

    open fun onSwipeDown(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean = false

    open fun onSwipeUp(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean = false
}
