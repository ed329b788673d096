/*
 * Gson-mapped benefit entry; staticResId lacks SerializedName, so Gson keys it by field name.
 */
package com.ixlalor.membership.shelf.data.entity

import com.google.gson.annotations.SerializedName

data class BenefitInfo(
    @SerializedName("name") var name: String = "",
    @SerializedName("imgUrl") var imageUrl: String = "",
    var staticResId: Int = 0
)
