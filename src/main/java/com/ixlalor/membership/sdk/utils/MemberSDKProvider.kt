/*
 * Subclasses FileProvider unchanged, giving the SDK its own provider class.
 */
package com.ixlalor.membership.sdk.utils

import androidx.core.content.FileProvider

class MemberSDKProvider : FileProvider()
