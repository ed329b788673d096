/*
 * Holds the member level from the member info call; null when the response omits it.
 */
package com.ixlalor.membership.sdk.data.bean

import com.google.gson.annotations.SerializedName

class MemberInfoResult(
    @SerializedName("level")
    val level: Int?
)
