package com.heytap.store.platform.tools

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

/**
 * Gives the store components the application without an init call: it is taken from the running
 * ActivityThread on first use and kept.
 */
object ContextGetterUtils {
    @SuppressLint("StaticFieldLeak")
    private var app: Application? = null

    @SuppressLint("PrivateApi")
    @JvmStatic
    fun getApp(): Application {
        app?.let { return it }
        val application = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication")
            .invoke(null) as Application
        app = application
        return application
    }

    @JvmStatic
    fun getContext(): Context = getApp()

    @JvmStatic
    fun context(): Context = getApp()

    @JvmStatic
    fun getApplicationContext(): Context = getApp().applicationContext
}
