/*
 * Holds the one OPAccountConfig given by setConfig and derives every SDK endpoint and credential
 * from it. setConfig must run first, because the field is lateinit and any other call before it
 * throws UninitializedPropertyAccessException. In RELEASE mode the hosts come from XORUtils.
 * Otherwise a fullBaseUrl or fullWebUrl override wins, or else a host is built from suffix. Page
 * URLs append paths to webUrl().
 */
package com.ixlalor.accountsdk.config

import android.content.Context

import com.ixlalor.accountsdk.utils.XORUtils

import kotlin.jvm.JvmStatic

object OPAccountConfigProxy {

    private lateinit var config: OPAccountConfig

    /**
     * Replaces any earlier config, and every later accessor call reads the new one.
     */
    @JvmStatic
    fun setConfig(config: OPAccountConfig) {
        this.config = config
    }

    // Release hosts are stored XOR-encoded and decoded at runtime
    @JvmStatic
    fun baseUrl(): String =
        if (isRelease()) {
            XORUtils.encrypt("", 8)
        } else {
            if (config.fullBaseUrl == null) "https://gateway${config.suffix}.ixlalor.net/"
            else config.fullBaseUrl
        }


    @JvmStatic
    fun accountLoginUrl(): String = webUrl() + "account/sdk/login"

    /**
     * Only the slash before "#" differs when an override is set. A null token is interpolated as
     * the text "null".
     */
    @JvmStatic
    fun accountHeyAuthUrl(token: String?): String =
        if (config.fullWebUrl == null) {
            "${webUrl()}account/sdk/login#auth?token=$token"
        } else {
            "${webUrl()}account/sdk/login/#auth?token=$token"
        }

    @JvmStatic
    fun accountSettingUrl(): String = webUrl() + "account/sdk/setting"

    @JvmStatic
    fun webUrl(): String =
        if (isRelease()) {
            XORUtils.encrypt("", 8)
        } else {
            if (config.fullWebUrl == null) "https://account${config.suffix}.ixlalor.com/"
            else config.fullWebUrl

        }


    @JvmStatic
    fun commonUrl(): String =
        if (isRelease()) {
            XORUtils.encrypt("", 8)
        } else {
            // This reuses the fullBaseUrl override from baseUrl(), so setting it points both at
            // the same host.
            if (config.fullBaseUrl == null) "https://router${config.suffix}.ixlalor.com/"
            else config.fullBaseUrl
        }

    @JvmStatic
    fun isOverSea() = true

    @JvmStatic
    fun isRelease() = config.environment == EnvironmentMode.RELEASE

    @JvmStatic
    fun openLog() = config.openLog()

    @JvmStatic
    fun clientId(): String = config.clientId

    @JvmStatic
    fun clientSecret(): String = config.clientSecret

    @JvmStatic
    fun context(): Context = config.context

    @JvmStatic
    fun loginMode(): LoginMode = config.loginMode

    @JvmStatic
    fun privateKey(): String = config.privateKey
}
