/*
 * Share method for Twitter, typed to emit OpenResult<Any> through an Observable and bound to
 * TwitterShareService and TwitterShareProvider, for a TwitterEntity.
 */
package com.heytap.store.platform.share.channel.twitter.share

import com.heytap.store.platform.share.channel.twitter.TwitterEntity
import com.heytap.store.platform.share.sdk.entity.OpenResult
import com.heytap.store.platform.share.sdk.share.ShareMethod
import io.reactivex.Observable

internal class TwitterShareMethod : ShareMethod<TwitterEntity, OpenResult<Any>,
        Observable<OpenResult<Any>>, TwitterShareService, TwitterShareProvider>(),
    TwitterShareListener
