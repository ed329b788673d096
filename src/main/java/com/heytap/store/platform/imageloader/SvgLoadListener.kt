/*
 * Bridges SVG request results to the loader's listeners. A ready drawable reaches only the global
 * ImageLoader listener, and only when notifyListener is true. requestListener hears about
 * failures, after the global listener, but never receives the drawable.
 */
package com.heytap.store.platform.imageloader

import android.graphics.drawable.PictureDrawable
import android.net.Uri
import com.heytap.store.base.core.svg.SvgRequestListener

class SvgLoadListener : SvgRequestListener {
    var requestListener: RequestListener? = null
    lateinit var uri: Uri
    var notifyListener = false
    override fun onReady(drawable: PictureDrawable?) {
        if (notifyListener) {
            ImageLoader.getListener()?.onSvgLoaded(drawable)
        }
    }

    override fun onFailure(ex: Throwable?) {
        if (notifyListener) {
            ImageLoader.getListener()?.onLoadError(ex, uri.toString())
        }
        requestListener?.onFailure(ex)
    }

}
