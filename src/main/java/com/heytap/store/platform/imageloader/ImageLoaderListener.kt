/*
 * Global callbacks for loaded bitmaps, loaded SVG drawables, and load errors, each error paired
 * with the requested URL string.
 */
package com.heytap.store.platform.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.PictureDrawable

interface ImageLoaderListener {

    fun onBitmapLoaded(bitmap: Bitmap?)

    fun onLoadError(throwable: Throwable?, url: String)

    fun onSvgLoaded(drawable: PictureDrawable?)

}
