/*
 * Forwards activity results to the Facebook CallbackManager stored in FacebookConstants, and does
 * nothing while none is set.
 */
package com.heytap.store.platform.share.channel.facebook

import android.content.Intent

class FacebookHandler {

    companion object {
        @JvmStatic
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            FacebookConstants.callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
