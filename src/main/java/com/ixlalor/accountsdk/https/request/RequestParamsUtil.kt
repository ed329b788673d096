/*
 * Builds request parameter maps for the SDK's HTTP calls. Most builders start from
 * AlitaRequest.addAlitaParams with a method name. They add call-specific fields to the JsonObject
 * from addCommonParams and store that object, serialized, under biz_content. requestOauthParams
 * instead returns a flat client-credentials form.
 */
package com.ixlalor.accountsdk.https.request

import com.google.gson.JsonObject
import com.ixlalor.accountsdk.config.OPAccountConfigProxy

import java.util.HashMap

object RequestParamsUtil {

    fun exchangeNewTokenParams(token: String?): Map<String, String> {
        val params = AlitaRequest.addAlitaParams("account.mob.token.exchange")
        val content: JsonObject = AlitaRequest.addCommonParams().apply {
            // Gson stores a null token as JsonNull, so the serialized content shows "token":null.
            addProperty("token", token)
        }
        // The whole JSON body is nested as one string value in the mutable map returned by
        // addAlitaParams.
        params["biz_content"] = content.toString()
        return params
    }

    fun getAccountBeanParams(token: String?): Map<String, String> {
        val params = AlitaRequest.addAlitaParams("user.get.internal")
        val content: JsonObject = AlitaRequest.addCommonParams().apply {
            addProperty("token", token)
        }
        params["biz_content"] = content.toString()
        return params
    }

    fun requestAlitaDomainParams(countryCode: String?): Map<String, String> {
        val params = AlitaRequest.addAlitaParams("router.mapping.gateway")
        val content: JsonObject = AlitaRequest.addCommonParams().apply {
            addProperty("countryCode", countryCode)
        }
        params["biz_content"] = content.toString()
        return params
    }

    fun requestCheckHepAuth(token: String?): Map<String, String> {
        val params = AlitaRequest.addAlitaParams("account.mob.token.auth")
        val content: JsonObject = AlitaRequest.addCommonParams().apply {
            addProperty("token", token)
        }
        params["biz_content"] = content.toString()
        return params
    }

    fun requestHepAuth(data: HepAuthData?): Map<String, String> {
        val params = AlitaRequest.addAlitaParams("sdk.heytap.authlogin")
        val content: JsonObject = AlitaRequest.addCommonParams().apply {
            // If data is null, all four fields become JSON null instead of the call failing; login
            // is written as a boolean.
            addProperty("packageName", data?.packageName)
            addProperty("token", data?.token)
            addProperty("login", data?.login)
            addProperty("countryCode", data?.countryCode)
        }
        params["biz_content"] = content.toString()
        return params
    }

    /**
     * All four fields are non-null, so requestHepAuth only writes nulls when the whole object is
     * null.
     */
    data class HepAuthData(val packageName: String,
                           val token: String,
                           val login: Boolean,
                           val countryCode: String)


    /**
     * This map has no biz_content and does not go through addAlitaParams. The client id and secret
     * are read from OPAccountConfigProxy on each call.
     */
    fun requestOauthParams(): MutableMap<String, String> {
        val result: MutableMap<String, String> = HashMap()
        result["grant_type"] = "client_credentials"
        result["client_id"] = OPAccountConfigProxy.clientId()
        result["client_secret"] = OPAccountConfigProxy.clientSecret()
        return result
    }
}
