/*
 * Contract for a component that performs setup work when handed the Application instance.
 */
package com.heytap.store.base.core.initializer

import android.app.Application

/**
 * @description : 应用Application初始化
 */
interface ApplicationInitializer {
    fun initialize(application: Application)
}
