/*
 * Process-wide holder for an optional ImageLoaderListener. The load listeners call getListener and
 * skip notification when it returns null.
 */
package com.heytap.store.platform.imageloader

object ImageLoader {
    private var listener: ImageLoaderListener? = null

    fun getListener(): ImageLoaderListener? = listener
}
