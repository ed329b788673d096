/*
 * Contract through which the SDK reads build-time values that the host app supplies.
 */
package com.ixlalor.membership.sdk.utils

interface BuildConfigService {

    fun getWanyolDomain(): String
}
