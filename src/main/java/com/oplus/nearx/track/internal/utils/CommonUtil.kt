/*
 * Chooses the Context used for storage and tells whether the caller is on the main thread.
 * getStorageContext logs the SDK level and encryption mode at error level on every call. It
 * returns the device-protected storage context when the ro.crypto.type property equals "file", and
 * otherwise the given context.
 */
package com.oplus.nearx.track.internal.utils

import android.content.Context
import android.os.Build
import android.os.Looper

/**
 * common Util
 *
 */
internal object CommonUtil {

    private const val TAG = "CommonUtil"
    private const val FILE_TYPE = "file"
    private const val cryptoTypeProperty = "ro.crypto.type"

    /**
     * 返回storage context
     * * 某些手机有分区加密
     * * 在fbe手机下，返回device protected storage context
     *
     * @param context
     * @return 返回具备权限的Context
     */
    fun getStorageContext(context: Context): Context {
        logger.e(
            TAG,
            "currentBuildVersion is ${Build.VERSION.SDK_INT}, isFBEVersion:$isFileBasedEncryption"
        )
        return if (isFileBasedEncryption) {
            context.createDeviceProtectedStorageContext()
        } else {
            context
        }
    }

    /**
     * A getter, so the property is read again on each access rather than cached.
     */
    private val isFileBasedEncryption: Boolean
        get() = FILE_TYPE == SystemProperty.get(cryptoTypeProperty)

    /**
     * False on any thread without a Looper, where myLooper() returns null.
     */
    fun isMainThread(): Boolean = Looper.getMainLooper() == Looper.myLooper()
}
