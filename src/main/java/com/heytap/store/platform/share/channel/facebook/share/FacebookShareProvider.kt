/*
 * ShareProvider bound to FacebookShareService, with no members of its own.
 */
package com.heytap.store.platform.share.channel.facebook.share

import com.heytap.store.platform.share.sdk.share.ShareProvider

internal class FacebookShareProvider : ShareProvider<FacebookShareService>
