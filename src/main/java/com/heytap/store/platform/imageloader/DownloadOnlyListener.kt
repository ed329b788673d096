/*
 * Adapts Glide's file request callbacks to a DownloadListener. A ready file goes to onSuccess and
 * a failed load's GlideException goes to onFailure. When listener is null, neither outcome is
 * reported anywhere.
 */
package com.heytap.store.platform.imageloader

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import java.io.File

class DownloadOnlyListener : com.bumptech.glide.request.RequestListener<File> {

    var listener: DownloadListener? = null

    override fun onResourceReady(
        resource: File,
        model: Any,
        target: Target<File>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        listener?.onSuccess(resource)
        // Both callbacks return false, so Glide still hands the outcome to the request's target.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<File>,
        isFirstResource: Boolean
    ): Boolean {
        listener?.onFailure(e)
        return false
    }
}
