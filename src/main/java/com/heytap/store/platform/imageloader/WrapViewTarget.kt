/*
 * Sizes imageView from a bitmap Glide delivers. The caller sets imageView and adjustHeight, and
 * then one layout dimension is recomputed from the view's current other dimension. The view should
 * already be laid out, because a width or height of 0 gives a scaled size of 0.
 */
package com.heytap.store.platform.imageloader

import android.graphics.Bitmap
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Resizes one dimension of the image view so that it keeps the loaded bitmap's aspect ratio.
 */
class WrapViewTarget : SimpleTarget<Bitmap>() {
    lateinit var imageView: ImageView
    var adjustHeight: Boolean = false
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val width = resource.width
        val height = resource.height
        Log.d(
            "WrapViewTarget",
            "width:$width,height:$height"
        )
        val scaledSize: Int
        if (adjustHeight) {
            // For example, a 200x100 bitmap in a 400-wide view gives 100 * (40 / 20) = 200 px of
            // height. The 0.1f factors cancel out, and float division keeps the ratio from being
            // truncated to an integer.
            scaledSize = (height * (imageView.width * 0.1f / (width * 0.1f))).toInt()
            val layoutParams: ViewGroup.LayoutParams = imageView.layoutParams
            layoutParams.height = scaledSize
            // Assigning layoutParams back makes the view request a new layout with the changed
            // size.
            imageView.layoutParams = layoutParams
        } else {
            scaledSize = (width * (imageView.height * 0.1f / (height * 0.1f))).toInt()
            val layoutParams: ViewGroup.LayoutParams = imageView.layoutParams
            layoutParams.width = scaledSize
            imageView.layoutParams = layoutParams
        }
    }

}
