/*
 * A RecyclerView linear layout manager that can cap its own measured height and that swallows
 * exceptions thrown during child layout. The cap comes from an optional dimension resource; -1
 * turns it off.
 */
package com.heytap.store.base.core.manager

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import com.heytap.store.platform.tools.ResourcesUtils

class MaxHeightLinearLayoutManager(
    context: Context,
    orientation: Int,
    @DimenRes
    private val maxHeightRes: Int = -1
) : LinearWrapperLayoutManager(context, orientation, false) {

    /**
     * Any exception from the parent layout pass is printed and dropped, so layout stops early
     * instead of crashing the app.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setMeasuredDimension(
        childrenBounds: Rect?,
        wSpec: Int,
        hSpec: Int
    ) {
        // If maxHeightRes is set, hSpec is replaced by an AT_MOST spec of that dimension's pixel
        // offset, read from resources on every measure. So children that need 800px against a
        // 300px resource measure at 300px at most.
        super.setMeasuredDimension(
            childrenBounds,
            wSpec,
            if (this.maxHeightRes != -1)
                View.MeasureSpec.makeMeasureSpec(ResourcesUtils.getDimensionPixelOffsetById(this.maxHeightRes), View.MeasureSpec.AT_MOST)
            else hSpec
        )
    }
}
