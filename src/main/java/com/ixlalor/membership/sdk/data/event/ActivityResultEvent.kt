/*
 * A mutable pair of nullable method and params strings, which @Keep keeps intact through code
 * shrinking.
 */
package com.ixlalor.membership.sdk.data.event

import androidx.annotation.Keep

@Keep
data class ActivityResultEvent(var method: String?, var params: String?) {
}
