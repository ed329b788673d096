/*
 * Owns one handler thread per appId. flush and uploadTrackBean only post work to it, so callers
 * return at once and the uploads run one at a time, in the order they were posted.
 */
package com.oplus.nearx.track.internal.upload.worker

import android.os.Handler
import android.os.HandlerThread
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.upload.ITrackUpload

/**
 * Uploads real-time events on its own thread, so they never wait behind timing uploads.
 */
class RealtimeWorker(appId: Long, private val trackUploadManager: ITrackUpload) {

    private val handler = HandlerThread("com.oplus.nearx.track.internal.upload.RealtimeWorker.$appId", 5)
        .run {
            // The thread is started first because its looper exists only once it runs.
            start()
            Handler(looper)
        }

    fun flush(dataType: Int) {
        // Always the REALTIME tables of the given data type, whichever upload type the caller came
        // from.
        handler.post { trackUploadManager.flush(UploadType.REALTIME.value, dataType) }
    }

    fun uploadTrackBean(trackBean: TrackBean) {
        // The bean is uploaded directly, without being read from the database.
        handler.post { trackUploadManager.uploadWithTrackBean(trackBean) }
    }
}
