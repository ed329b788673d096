/*
 * Internal class whose only member is an empty companion object.
 */
package com.heytap.store.platform.share.channel.twitter

internal class TwitterHandler {

    companion object

}
