/*
 * Holds an empty companion object and an empty ErrorCode object, defining no values.
 */
package com.heytap.store.platform.share.channel.twitter

internal class TwitterConstants {

    companion object

    object ErrorCode

}
