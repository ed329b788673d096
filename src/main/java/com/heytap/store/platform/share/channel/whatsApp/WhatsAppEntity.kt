/*
 * WhatsApp share entity that subclasses ShareEntity and adds only an empty companion object.
 */
package com.heytap.store.platform.share.channel.whatsApp

import com.heytap.store.platform.share.ShareEntity

/**
 * @see ShareEntity
 */
class WhatsAppEntity : ShareEntity() {

    companion object

}
