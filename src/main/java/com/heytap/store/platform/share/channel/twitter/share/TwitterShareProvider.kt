/*
 * ShareProvider bound to TwitterShareService, with no members of its own.
 */
package com.heytap.store.platform.share.channel.twitter.share

import com.heytap.store.platform.share.sdk.share.ShareProvider

internal class TwitterShareProvider : ShareProvider<TwitterShareService>
