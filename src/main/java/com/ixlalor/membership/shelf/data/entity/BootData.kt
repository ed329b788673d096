/*
 * Gson-mapped boot settings: "switch" defaults to true, rnModuleName to an empty string.
 */
package com.ixlalor.membership.shelf.data.entity

import com.google.gson.annotations.SerializedName

data class BootData(
    @SerializedName("switch")
    var switch: Boolean = true,
    @SerializedName("rnModuleName")
    var rnModuleName: String = ""
)
