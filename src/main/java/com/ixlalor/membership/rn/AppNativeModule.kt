/*
 * Exposes native Android services to React Native JavaScript under the module name
 * "AppNativeModule". Most methods read a helper, copy the result into a bridge type and hand it
 * back through a Callback. Other methods act by side effect, such as starting activities,
 * finishing the current one or logging analytics events. A reflection group reads fields and calls
 * methods by class and member name. Results the bridge cannot carry are kept in objectMap and sent
 * to JS as a string key, and string arguments that match a key are swapped back for the stored
 * object. Account launch is a two-step exchange: startLaunchAccountFromBoot stores a request code
 * and callback, and the activity listener answers when a result with that code comes back.
 */
package com.ixlalor.membership.rn

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableNativeMap
import com.google.firebase.analytics.FirebaseAnalytics
import com.heytap.store.platform.tools.ContextGetterUtils
import com.heytap.store.platform.tools.NetworkUtils
import com.ixlalor.membership.data.AppRepository
import com.ixlalor.membership.data.network.AppNetworkUtils
import com.ixlalor.membership.message.MessageHelper
import com.ixlalor.membership.sdk.obus.OBusHelper
import com.ixlalor.membership.sdk.ui.privacy.PrivacyActivity
import com.ixlalor.membership.sdk.utils.BarUtils
import com.ixlalor.membership.sdk.utils.DeviceUtils
import com.ixlalor.membership.sdk.utils.FirebaseAnalyticsHelper
import com.ixlalor.membership.sdk.utils.PrivacyAgreementUtil
import com.ixlalor.membership.sdk.utils.RomUtils
import com.ixlalor.membership.utils.LogUtils
import com.ixlalor.membership.utils.UIUtils

/**
 * NativePackage creates it, and the init block ties it to activity results of the given React
 * context.
 */
class AppNativeModule(var context: ReactApplicationContext) :
    ReactContextBaseJavaModule(
        context
    ) {
    /**
     * Set only by startLaunchAccountFromBoot, and kept after use, so each later matching result
     * reaches the same callback.
     */
    var launchAccountCallback: Callback? = null
    /**
     * Until set, -1 matches no result, since Android delivers results only for non-negative
     * request codes.
     */
    var launchAccountRequestCode = -1
    /**
     * Handle table shared by the reflection methods and convertParams, keyed by toString(); two
     * objects with equal strings share a key and the later one wins, and nothing here removes
     * entries.
     */
    var objectMap: MutableMap<String, Any?> = HashMap<String, Any?>()
    private val activityEventListener: ActivityEventListener =
        object : BaseActivityEventListener() {
            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
                if (launchAccountRequestCode == requestCode) {
                    var notifyResult: String? = null
                    // notifyResult stays null when there is no Intent or it has no "notifyResult"
                    // extra, and JS then receives null.
                    if (null != data) notifyResult = data.getStringExtra("notifyResult")
                    if (null != launchAccountCallback) launchAccountCallback!!.invoke(notifyResult)
                }
            }
        }

    init {
        // Without this registration onActivityResult is never called, and the account callback
        // would never fire.
        context.addActivityEventListener(activityEventListener)
    }

    override fun getName() = "AppNativeModule"

    // Values the bridge cannot carry are kept in objectMap and passed to JS by their string key
    private fun convertObject(obj: Any?, callback: Callback) {
        try {
            // Used only as a probe: it throws for types the bridge cannot write, and its return
            // value is discarded.
            Arguments.fromJavaArgs(arrayOf<Any?>(obj))
            callback.invoke(obj)
        } catch (e: RuntimeException) {
            // Reached only for values the bridge rejected, so JS gets the key and later passes it
            // back to convertParams or invokeNative* to reach the object.
            val key = obj.toString()
            objectMap[key] = obj
            callback.invoke(key)
        }
    }

    private fun convertParams(params: ReadableArray): Array<Any?> {
        val list = ArrayList<Any?>()
        for (i in 0 until params.size()) {
            // Numbers are always read as Double, so a JS 3 arrives as 3.0, while arrays and maps
            // stay as bridge readable objects.
            val type = params.getType(i)
            if (type == ReadableType.String) {
                val value = params.getString(i)
                val innerObj = objectMap[value]
                // A string that is a key in objectMap becomes the stored object, and any other
                // string passes through unchanged.
                if (null != innerObj) list.add(innerObj) else list.add(value)
            } else if (type == ReadableType.Null) list.add(null) else if (type == ReadableType.Boolean) list.add(
                java.lang.Boolean.valueOf(
                    params.getBoolean(
                        i
                    )
                )
            ) else if (type == ReadableType.Array) list.add(params.getArray(i)) else if (type == ReadableType.Map) list.add(
                params.getMap(i)
            ) else if (type == ReadableType.Number) list.add(
                params.getDouble(
                    i
                )
            )
        }
        return list.toTypedArray<Any?>()
    }

    /** 以下 RN  使用接口 */
    @ReactMethod
    fun startLaunchAccountFromBoot(launchAccountRequestCode: Int, callback: Callback) {
        // A new call overwrites the earlier code and callback, so only the latest request is
        // answered.
        this.launchAccountRequestCode = launchAccountRequestCode
        launchAccountCallback = callback
        val currentActivity = reactApplicationContext.currentActivity
        // With no current activity nothing is launched and the callback is never invoked.
        if (null != currentActivity) {
            UIUtils.startLaunchAccountFromBoot(currentActivity, launchAccountRequestCode)
        }
    }

    @ReactMethod
    fun getCloudSwitchParams(callback: Callback) {
        val params = WritableNativeMap()
        // Each string entry of the request params is copied into a bridge map, and the three
        // methods below repeat this for other param sets.
        val switchParams = AppNetworkUtils.cloudSwitchParams("boot").params
        for (mutableEntry in switchParams.entries) {
            val key: String = mutableEntry.key
            val value: String? = mutableEntry.value
            params.putString(key, value)
        }
        callback.invoke(params)
    }

    @ReactMethod
    fun getNavigationBarHeight(callback: Callback) {
        callback.invoke(BarUtils.getNavigationBarHeight())
    }

    @ReactMethod
    fun isGestureNavigationEnabled(callback: Callback) {
        callback.invoke(BarUtils.isGestureNavigationEnabled(context))
    }

    @ReactMethod
    fun getCurrentReactContext(callback: Callback) {
        // Stores the context under its own string so JS can pass that string as strObject to
        // invokeNativeField or invokeNativeMethod.
        objectMap[context.toString()] = context
        callback.invoke(context.toString())
    }

    @ReactMethod
    fun getNotBindParams(callback: Callback) {
        val params = WritableNativeMap()
        val map = AppNetworkUtils.notBindParams().params
        for (mutableEntry in map.entries) {
            val key: String = mutableEntry.key
            val value: String? = mutableEntry.value
            params.putString(key, value)
        }
        callback.invoke(params)
    }

    @ReactMethod
    fun getLeadingParams(callback: Callback) {
        val params = WritableNativeMap()
        val map = AppNetworkUtils.leadingPageParams().params
        for (mutableEntry in map.entries) {
            val key: String = mutableEntry.key
            val value: String? = mutableEntry.value
            params.putString(key, value)
        }
        callback.invoke(params)
    }

    @ReactMethod
    fun getBindDeviceParams(callback: Callback) {
        val params = WritableNativeMap()
        val map = AppNetworkUtils.bindingDeviceParams(true).params
        for (mutableEntry in map.entries) {
            val key: String = mutableEntry.key
            val value: String? = mutableEntry.value
            params.putString(key, value)
        }
        callback.invoke(params)
    }

    @ReactMethod
    fun startPrivacyActivity(url: String, btnName: String) {
        val currentActivity = reactApplicationContext.currentActivity
        if (null != currentActivity) {
            // The click event is logged only when an activity exists, together with the launch.
            PrivacyActivity.startActivity(currentActivity, url)
            FirebaseAnalyticsHelper.onEvent(
                currentActivity, "Rules_button_click",
                Bundle().apply {
                    putString("button_name", btnName)
                }
            )
        }
    }

    @ReactMethod
    fun getUrl(path: String, callback: Callback) {
        callback.invoke(AppRepository.getInstance().getRNBaseUrl(path))
    }

    @ReactMethod
    fun agreeTerms() {
        PrivacyAgreementUtil.setPrivacyAgreed()
        // The FCM token is uploaded right after consent only when the region equals "US", ignoring
        // case.
        if ("US".equals(RomUtils.getOnePlusPhoneRegion(), ignoreCase = true)) {
            MessageHelper.get().uploadFCMToken()
        }
    }

    @ReactMethod
    fun getFcmToken(callback: Callback) {
        callback.invoke(MessageHelper.get().fcmToken)
    }

    @ReactMethod
    fun updateFCMToken() {
        MessageHelper.get().uploadFCMToken()
    }

    @ReactMethod
    fun getBuildVersionCode(callback: Callback) {
        // SDK_INT is the platform API level, not the app's version code.
        callback.invoke(Build.VERSION.SDK_INT)
    }

    @ReactMethod
    fun invokeNativeStaticField(className: String, fieldName: String, callback: Callback) {
        try {
            val clazz = Class.forName(className)
            val field = clazz.getDeclaredField(fieldName)
            field.isAccessible = true
            // Passing null reads a static field, and an instance field fails here and lands in the
            // catch.
            val result = field[null]
            convertObject(result, callback)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including an unknown class or field, reaches JS as null, the same as a
            // field whose value is null.
            callback.invoke(null)
        }
    }

    @ReactMethod
    fun invokeNativeStaticMethod(
        className: String,
        methodName: String,
        params: ReadableArray,
        callback: Callback
    ) {
        try {
            val clazz = Class.forName(className)
            val args = convertParams(params)
            // Matches by name and argument count only, among the class's own declared methods, so
            // of two overloads with equal arity the first listed wins; no match throws and yields
            // null.
            val method = clazz.declaredMethods.first { it.name == methodName && it.parameterTypes.size == args.size }
            method.isAccessible = true
            // With an empty args array the call takes the no-argument form.
            val result = if (args.size == 0) method.invoke(null) else method.invoke(null, *args)
            convertObject(result, callback)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.invoke(null)
        }
    }

    @ReactMethod
    fun invokeNativeField(strObject: String, className: String, fieldName: String, callback: Callback) {
        try {
            // If strObject is not a stored key, the string itself becomes the target, which works
            // only for fields of String.
            val obj = objectMap[strObject] ?: strObject
            val clazz = Class.forName(className)
            val field = clazz.getDeclaredField(fieldName)
            field.isAccessible = true
            val result = field[obj]
            convertObject(result, callback)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.invoke(null)
        }
    }

    @ReactMethod
    fun invokeNativeMethod(
        strObject: String,
        className: String,
        methodName: String,
        params: ReadableArray,
        callback: Callback
    ) {
        try {
            // The target object is resolved the same way as in invokeNativeField, and the method
            // is chosen the same way as in invokeNativeStaticMethod.
            val obj = objectMap[strObject] ?: strObject
            val clazz = Class.forName(className)
            val args = convertParams(params)
            val method = clazz.declaredMethods.first { it.name == methodName && it.parameterTypes.size == args.size }
            method.isAccessible = true
            val result = if (args.size == 0) method.invoke(obj) else method.invoke(obj, *args)
            convertObject(result, callback)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.invoke(null)
        }
    }

    @ReactMethod
    fun onEvent(eventName: String, params: ReadableMap) {
        LogUtils.d("onEvent $eventName, $params")
        val bundle = Bundle()
        val map = params.toHashMap()
        for (mutableEntry in map.entries) {
            // Every value is flattened with toString(), so numbers and nested maps reach Firebase
            // as strings.
            bundle.putString(mutableEntry.key, mutableEntry.value.toString())
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle)
    }

    @ReactMethod
    fun bindPathTrack(pathName: String) {
        val trackMap = HashMap<String, String>()
        // Collects the device identifiers and page name into one string map for the homepage start
        // event.
        trackMap["imei"] = DeviceUtils.getSignedImei(ContextGetterUtils.getContext())
        trackMap["pageName"] = pathName
        trackMap["phone_model"] = com.ixlalor.membership.utils.DeviceUtils.getPhoneModel()
        trackMap["android_version"] = Build.VERSION.RELEASE
        OBusHelper.onEvent("page_start_homePage_start", trackMap)
    }

    @ReactMethod
    fun isNa(callback: Callback) {
        callback.invoke("US".equals(RomUtils.getOnePlusPhoneRegion(), ignoreCase = true))
    }

    @ReactMethod
    fun isNetworkConnected(callback: Callback) {
        callback.invoke(NetworkUtils.isNetworkAvailable(context))
    }

    @ReactMethod
    fun finishAndResult(resultCode: Int) {
        // Without a current activity the call does nothing.
        val activity = reactApplicationContext.currentActivity ?: return
        activity.setResult(resultCode)
        activity.finish()
    }

    @ReactMethod
    fun pageOBusEvent(errorMsg: String, pageName: String) {
        val props = HashMap<String, String>()
        props.put("pageName", pageName)
        props.put("error_message", errorMsg)
        OBusHelper.onEvent("ui_native_error_rn_page", props)
    }

    /**
     * These values reach JS as module constants, read from the region and language helpers when
     * React Native asks.
     */
    override fun getConstants(): Map<String, Any?>? {
        val constants: MutableMap<String, Any?> = HashMap()
        constants["PHONE_REGION"] = RomUtils.getOnePlusPhoneRegion()
        constants["SIMPLE_LANGUAGE_CODE"] = com.ixlalor.membership.utils.DeviceUtils.getSimpleLanguage()
        return constants
    }
}
