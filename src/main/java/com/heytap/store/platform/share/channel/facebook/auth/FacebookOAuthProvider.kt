/*
 * OAuthProvider bound to FacebookOAuthService, with no members of its own.
 */
package com.heytap.store.platform.share.channel.facebook.auth

import com.heytap.store.platform.share.sdk.oauth.OAuthProvider

internal class FacebookOAuthProvider : OAuthProvider<FacebookOAuthService>
