/*
 * Turns a permission result into an action: a grant decodes the stored base64 image and saves it
 * through the manager inside doAsync, and a refusal reports failure to the callback.
 */
package com.heytap.store.platform.web

import androidx.fragment.app.FragmentActivity
import com.ixlalor.membership.sdk.doAsync
import com.heytap.store.platform.listener.SavePictureCallback
import org.json.JSONObject

class SavePictureBase64PermissionListener : (Boolean) -> Unit {

    /**
     * activity and base64 are lateinit, so both must be set before invoke(true); a refusal reads
     * neither.
     */
    internal lateinit var activity: FragmentActivity
    internal lateinit var base64: String
    /**
     * A null fileName makes the save fall back to a time-based display name.
     */
    internal var fileName: String? = null
    internal var callback: SavePictureCallback? = null

    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            SavePictureToAlbumManager.instance.doAsync {
                SavePictureToAlbumManager.saveBase64PictureGranted(
                    SavePictureToAlbumManager.instance,
                    activity,
                    base64,
                    fileName,
                    callback
                )
            }
        } else {
            callback?.fail(JSONObject(), "denial storage permissions")
        }
    }
}
