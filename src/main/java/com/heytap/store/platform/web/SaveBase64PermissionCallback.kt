package com.heytap.store.platform.web

import com.ixlalor.membership.sdk.doAsync
import com.heytap.store.platform.listener.DownloadFileListener
import org.json.JSONObject

class SaveBase64PermissionCallback : Function1<Boolean, Unit> {
    lateinit var base64Data: String
    lateinit var fileName: String
    var listener: DownloadFileListener? = null
    /**
     * granted is the permission result; base64Data and fileName must be set before a true result, or
     * reading them throws.
     */
    override operator fun invoke(granted: Boolean) {
        if (granted) {
            DownLoadManager.doAsync {
                DownLoadManager.convertToFileAndProcess(base64Data, fileName,listener)
            }
        } else {
            listener?.fail(JSONObject(), "denial storage permissions")
        }
    }
}
