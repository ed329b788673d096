/*
 * Glide bitmap request listener that forwards outcomes without touching any view. Each outcome
 * goes to requestListener first and then, if notifyListener is true, to the global ImageLoader
 * listener, which gets the uri string on failure. uri must be set before that failure path runs,
 * or the lateinit read throws.
 */
package com.heytap.store.platform.imageloader

import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target

class RequestBuilderListener : com.bumptech.glide.request.RequestListener<Bitmap> {
    var requestListener: RequestListener? = null
    lateinit var uri: Uri
    var notifyListener = false
    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        requestListener?.onResourceReady(resource)
        if (notifyListener) {
            ImageLoader.getListener()?.onBitmapLoaded(resource)
        }
        // Returning false leaves Glide free to deliver the bitmap to its target.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>,
        isFirstResource: Boolean
    ): Boolean {
        requestListener?.onFailure(e)
        if (notifyListener) {
            ImageLoader.getListener()?.onLoadError(e, uri.toString())
        }
        return false
    }

}
