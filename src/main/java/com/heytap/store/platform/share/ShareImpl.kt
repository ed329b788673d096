/*
 * Provides process-wide singletons of the share entry point and of each channel. Each one is built
 * under a lock on its first .value read, so concurrent callers receive the same object.
 */
package com.heytap.store.platform.share

import com.heytap.store.platform.share.channel.facebook.FaceBookShare
import com.heytap.store.platform.share.channel.twitter.TwitterShare
import com.heytap.store.platform.share.channel.whatsApp.WhatsAppShare
import kotlin.LazyThreadSafetyMode

class ShareImpl private constructor() : IShare {

    companion object {
        val instance: Lazy<ShareImpl> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ShareImpl() }
        /**
         * Each channel instance is independent of instance, so reading one does not create the
         * others.
         */
        val faceBookShare: Lazy<FaceBookShare> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FaceBookShare() }
        val twitterShare: Lazy<TwitterShare> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TwitterShare() }
        val whatsAppShare: Lazy<WhatsAppShare> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhatsAppShare() }
    }
}
