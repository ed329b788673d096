/*
 * Gives the rest of the SDK one static place to read the OPMemberConfig it was handed. Each
 * accessor reads the stored config when called and fills in a default where a value is null.
 * @JvmStatic lets Java callers use the methods without going through INSTANCE.
 */
package com.ixlalor.membership.sdk.config

import android.content.Context
import com.ixlalor.membership.sdk.listener.BindIDAcquireCallBack

internal object OPMemberConfigProxy {
    /**
     * setConfig must run first: because this is lateinit, any accessor called before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var config: OPMemberConfig

    @JvmStatic
    fun setConfig(config: OPMemberConfig) {
        this.config = config
    }

    @JvmStatic
    fun context(): Context = config.context

    @JvmStatic
    fun baseUrl(): String = baseUrlOrEmpty

    private val baseUrlOrEmpty: String
        get() = config.baseUrl?:""

    @JvmStatic
    fun webUrl(): String = webUrlOrEmpty

    fun deviceType(): String = config.deviceType?:"3"

    /**
     * Gives the same value as webUrl(), including an empty string when no web URL is set.
     */
    @JvmStatic
    fun homeUrl(): String = webUrl()

    private val webUrlOrEmpty: String
        get() = config.webUrl?:""
    @JvmStatic
    fun client(): String = config.clientId?:"3"

    @JvmStatic
    fun channel(): String? = config.channel

    @JvmStatic
    fun getBindIdAcquireCallback(): BindIDAcquireCallBack? = config.bindIDAcquireCallBack

    @JvmStatic
    fun storeViewCode(): String = config.storeViewCode?:""

    @JvmStatic
    fun appCode(): String = config.appCode?:"70"

    /**
     * True only when the channel exactly equals the package-style string; a null channel gives
     * false.
     */
    @JvmStatic
    fun isRCCApp(): Boolean = "com.ixlalor.membership" == config.channel

    /**
     * The environment checks are separate: TEST and RELEASE each need an exact match, and
     * pre-release is read from its own flag.
     */
    @JvmStatic
    fun isTestEnv(): Boolean = config.environment == MEnvironment.TEST

    @JvmStatic
    fun isRelease(): Boolean = config.environment == MEnvironment.RELEASE

    @JvmStatic
    fun isPreRelease(): Boolean = config.isPreRelease

    @JvmStatic
    fun openLog(): Boolean = config.openLog()

    @JvmStatic
    fun rccPattern(): String = config.rccPattern?:""
}
