/*
 * Marker interface that declares no members, implemented by TwitterShareMethod.
 */
package com.heytap.store.platform.share.channel.twitter.share

internal interface TwitterShareListener
