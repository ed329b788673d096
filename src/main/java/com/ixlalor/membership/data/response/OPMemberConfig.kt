/*
 * Carries configuration that Gson parses from both upper-case and camel-case JSON keys, such as
 * client ids, gateway and web URLs, environment and channel names, so it can travel between
 * Android components.
 */
package com.ixlalor.membership.data.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, none of which has a
 * default value.
 */
@Parcelize
data class OPMemberConfig(
    @SerializedName("CLIENT_ID")
    val clientId: String,
    @SerializedName("CLIENT_SECRET")
    val clientCode: String,
    @SerializedName("MEMBER_API_ALITA_GATEWAY_URL")
    val baseUrl: String,
    @SerializedName("RCC_WEB_URL")
    val webUrl: String,
    @SerializedName("ENV")
    val env: String,
    @SerializedName("app")
    val app: String,
    @SerializedName("client")
    val client: String,
    @SerializedName("deviceType")
    val deviceType: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("settingChannel")
    val settingChannel: String,
    @SerializedName("setupWizardChannel")
    val setupWizardChannel: String,
    @SerializedName("isUseNewStyles")
    val isUseNewStyles: Boolean,
    @SerializedName("rccPattern")
    val rccPattern: String
) : Parcelable
