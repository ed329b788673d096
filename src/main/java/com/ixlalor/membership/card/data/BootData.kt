/*
 * Gson-mapped boot settings: a switch flag defaulting to true, plus rnModuleName.
 */
package com.ixlalor.membership.card.data

import com.google.gson.annotations.SerializedName

data class BootData(
    @SerializedName("switch")
    var switch: Boolean = true,

    @SerializedName("rnModuleName")
    var rnModuleName: String = ""
)
