package com.oplus.nearx.track.internal.storage.db.interfaces

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

/**
 * Where a process that does not upload itself sends its upload requests: the main process's track
 * provider. No provider is declared in this app, which uploads from its main process only.
 */
object TrackEventContract {

    fun getAuthorityPath(): Uri = Uri.parse("content://${GlobalConfigHelper.context.packageName}.track.TrackEventProvider")
}
