/*
 * Reports a finished upload batch: its appId, events, event count and success flag.
 */
package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent

interface OnTrackUploadCallBack {
    fun onUploadCompleted(appId: Long, eventList: List<ITrackEvent>, event_num: Int, status: Boolean)
}
