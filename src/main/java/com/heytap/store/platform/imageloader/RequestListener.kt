/*
 * Per-request callbacks that receive the loaded bitmap or the cause of a failure.
 */
package com.heytap.store.platform.imageloader

import android.graphics.Bitmap

interface RequestListener {
    fun onResourceReady(resource: Bitmap?)
    fun onFailure(ex: Throwable?)
}
