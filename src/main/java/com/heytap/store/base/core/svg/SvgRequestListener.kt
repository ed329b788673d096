/*
 * Callback for SVG decoding: one method gets the decoded drawable, the other the error.
 */
package com.heytap.store.base.core.svg

import android.graphics.drawable.PictureDrawable

interface SvgRequestListener {
    /**
     * SVG解码成功时回调
     */
    fun onReady(pictureDrawable: PictureDrawable?)

    /**
     * SVG解码失败时回调
     */
    fun onFailure(throwable: Throwable?)
}
