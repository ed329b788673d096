/*
 * Open RequestListener whose callbacks do nothing, so subclasses override only what they need.
 */
package com.heytap.store.platform.imageloader

import android.graphics.Bitmap

open class SimpleRequestListener : RequestListener {
    override fun onResourceReady(resource: Bitmap?) {

    }

    override fun onFailure(ex: Throwable?) {

    }
}
