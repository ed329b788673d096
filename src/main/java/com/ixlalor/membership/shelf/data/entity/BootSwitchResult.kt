/*
 * Gson-mapped reply pairing a "ret" string with BootData, null when "data" is absent.
 */
package com.ixlalor.membership.shelf.data.entity

import com.google.gson.annotations.SerializedName

data class BootSwitchResult(
    @SerializedName("ret") var ret: String = "",
    @SerializedName("data") var data: BootData ?= null
)
