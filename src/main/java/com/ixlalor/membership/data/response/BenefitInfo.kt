/*
 * Gson model for a benefit's name and image URL, plus a local image resource id that defaults to
 * zero.
 */
package com.ixlalor.membership.data.response

import com.google.gson.annotations.SerializedName

data class BenefitInfo(
    @SerializedName("name") var name: String = "",
    @SerializedName("imgUrl") var imageUrl: String = "",
    var staticResId: Int = 0, // ✅ 静态本地图
)
