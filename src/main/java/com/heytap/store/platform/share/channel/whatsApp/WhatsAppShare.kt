/*
 * WhatsApp implementation of IShare, declaring nothing beyond an empty companion object.
 */
package com.heytap.store.platform.share.channel.whatsApp

import com.heytap.store.platform.share.IShare

class WhatsAppShare : IShare {

    companion object

}
