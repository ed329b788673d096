/*
 * Turns a permission result into an action: a grant downloads the picture at imgUrl and saves it
 * to the album through the manager, and a refusal reports failure to the callback.
 */
package com.heytap.store.platform.web

import androidx.fragment.app.FragmentActivity
import com.heytap.store.platform.listener.SavePictureCallback
import org.json.JSONObject

class SavePictureStoragePermissionListener : (Boolean) -> Unit {

    /**
     * Both lateinit fields must be set before invoke(true); a refusal reads neither.
     */
    internal lateinit var activity: FragmentActivity
    internal lateinit var imgUrl: String
    internal var callback: SavePictureCallback? = null

    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            SavePictureToAlbumManager.savePictureFromUrlGranted(
                SavePictureToAlbumManager.instance,
                activity,
                imgUrl,
                callback
            )
        } else {
            callback?.fail(JSONObject(), "denial storage permissions")
        }
    }
}
