/*
 * Holds the Android context, logger, shared preferences, device info and executor in one
 * constructor-built group of read-only properties.
 */
package com.heytap.httpdns.env

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.Logger
import com.heytap.common.iinterface.IDevice
import java.util.concurrent.ExecutorService

class DeviceResource(
    val context: Context,
    val logger: Logger,
    val preferences: SharedPreferences,
    val device: IDevice,
    val executor: ExecutorService
)
