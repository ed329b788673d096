package com.heytap.store.platform.share.channel.facebook

import com.facebook.CallbackManager

class FacebookConstants {

    companion object {
        /**
         * Null until setCallbackManager runs, and again once a share or OAuth service releases it;
         * outside code cannot assign it directly.
         */
        var callbackManager: CallbackManager? = null
            private set
        fun setCallbackManager(callback: CallbackManager?) {
            callbackManager = callback
        }
    }

    internal object ErrorCode
}
