/*
 * Holds one OPMemberConfig and exposes its fields as static getters for Java callers. Each getter
 * returns the field's value, or an empty string when no config has been set yet or the field is
 * null.
 */
package com.ixlalor.membership.config

import com.ixlalor.membership.data.response.OPMemberConfig

object OPMemberConfigProxy {
    /**
     * This is null until setConfig runs, so any getter called before setup returns "". Each later
     * setConfig call replaces the whole instance, and getters read whichever instance is current.
     */
    private var config: OPMemberConfig? = null


    @JvmStatic
    fun appId(): String {
        return config?.app ?: ""
    }

    @JvmStatic
    fun baseUrl(): String {
        return config?.baseUrl ?: ""
    }

    @JvmStatic
    fun client(): String {
        return config?.client ?: ""
    }

    @JvmStatic
    fun clientCode(): String {
        return config?.clientCode ?: ""
    }

    @JvmStatic
    fun clientId(): String {
        return config?.clientId ?: ""
    }

    @JvmStatic
    fun deviceType(): String {
        return config?.deviceType ?: ""
    }

    @JvmStatic
    fun env(): String {
        return config?.env ?: ""
    }

    @JvmStatic
    fun rccPattern(): String {
        return config?.rccPattern ?: ""
    }

    /**
     * Replaces the held config outright. Nothing from a previous config is merged into it.
     */
    @JvmStatic
    fun setConfig(config: OPMemberConfig) {
        this.config = config
    }

    @JvmStatic
    fun settingChannel(): String {
        return config?.settingChannel ?: ""
    }

    @JvmStatic
    fun setupWizardChannel(): String {
        return config?.setupWizardChannel ?: ""
    }

    @JvmStatic
    fun webUrl(): String {
        return config?.webUrl ?: ""
    }

}
