/*
 * Declares the single operation every upload transport provides: execute a request and return a
 * TrackResponse.
 */
package com.oplus.nearx.track.internal.upload.net.control

import com.oplus.nearx.track.internal.upload.net.model.TrackResponse

/**
 * 网络请求接口
 */
internal interface IUploadNetwork {
    fun execute(): TrackResponse
}
