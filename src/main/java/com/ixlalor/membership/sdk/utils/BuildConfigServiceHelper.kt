/*
 * Holds a single process-wide BuildConfigService, and each setBuildConfigService call replaces the
 * previous one. Until one is set, getBuildConfigService logs an error and returns null.
 */
package com.ixlalor.membership.sdk.utils

import android.util.Log

object BuildConfigServiceHelper {

    private var buildConfigService: BuildConfigService? = null

    fun setBuildConfigService(buildConfigService: BuildConfigService) {
        this.buildConfigService = buildConfigService
    }

    fun getBuildConfigService(): BuildConfigService? {
        if (buildConfigService == null)
            Log.e("BuildConfigServiceHelper", "Not setImpl")
        return buildConfigService
    }

}
