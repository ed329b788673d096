/*
 * Glide bitmap request listener that reports a loaded bitmap and then loads uri a second time
 * directly into imageView with the shared options. The caller must set imageView, uri and
 * requestOptions before Glide calls back, because reading an unset lateinit property throws. On
 * success, the global ImageLoader listener is notified before requestListener, and only when
 * notifyListener is true. On failure, requestListener is called first, and the global listener
 * then gets the uri as a string.
 */
package com.heytap.store.platform.imageloader

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlin.jvm.internal.Ref

class GlideLoadListener : com.bumptech.glide.request.RequestListener<Bitmap> {
    var requestListener: RequestListener? = null
    /**
     * The element is read inside onResourceReady, so the options it holds at callback time are the
     * ones applied.
     */
    lateinit var requestOptions: Ref.ObjectRef<RequestOptions>
    lateinit var imageView: ImageView
    lateinit var uri: Uri
    var notifyListener = false
    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        if (notifyListener) {
            ImageLoader.getListener()?.onBitmapLoaded(resource)
        }
        requestListener?.onResourceReady(resource)
        // The bitmap Glide delivered is not placed in the view; a new request for uri fills
        // imageView instead.
        with(imageView) {
            Glide.with(this)
                .load(uri)
                .apply(requestOptions.element)
                .into(this)
        }
        // Returning false lets Glide continue delivering the bitmap to its own target.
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
