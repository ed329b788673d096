package com.heytap.store.platform.web

import androidx.fragment.app.FragmentActivity
import com.heytap.store.platform.listener.ShareMenuCallback
import org.json.JSONObject

/**
 * activity, text, link and type must all be assigned before invoke, or the lateinit access throws.
 * A denial is reported with the same storage-permission message as the save listeners.
 */
class ShareMenuPermissionListener : (Boolean) -> Unit {

    internal lateinit var activity: FragmentActivity
    internal lateinit var text: String
    internal lateinit var link: String
    internal lateinit var type: String
    internal var callback: ShareMenuCallback? = null

    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            ShowShareMenuManager.shareMenuGranted(ShowShareMenuManager.instance, activity, type, link, text, callback)
        } else {
            callback?.fail(JSONObject(), "denial storage permissions")
        }
    }
}
