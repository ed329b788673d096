/*
 * Share entity for Twitter that adds nothing beyond ShareEntity.
 */
package com.heytap.store.platform.share.channel.twitter

import com.heytap.store.platform.share.ShareEntity

class TwitterEntity : ShareEntity() {

    companion object

}
