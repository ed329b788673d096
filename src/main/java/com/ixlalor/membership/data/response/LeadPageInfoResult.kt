/*
 * Gson result pairing a ret status string with an optional LeadingPageInfo payload.
 */
package com.ixlalor.membership.data.response

import com.google.gson.annotations.SerializedName

data class LeadPageInfoResult(
    @SerializedName("ret")
    var ret: String = "",

    @SerializedName("data")
    var data: LeadingPageInfo? = null,
)
