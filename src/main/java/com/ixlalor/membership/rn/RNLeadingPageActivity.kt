/*
 * Hosts a React Native screen that runs either a downloaded JS bundle or the bundle packed in the
 * app assets. onCreate loads the native libraries and creates the root view. When the network is
 * up, it asks ReactNativeUtils for a bundle named by the repository's component name while a
 * three-second timer races that request. Whichever side finishes first calls showContentView, and
 * the other is then ignored. Offline, or with no component name, the asset bundle is shown at
 * once, and the ReactInstanceManager built there receives this activity's lifecycle, activity
 * results and back presses.
 */
package com.ixlalor.membership.rn

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowCompat
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.PackageList
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.ReactRootView
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.ixlalor.membership.data.AppRepository
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy
import com.ixlalor.membership.sdk.obus.OBusHelper
import com.ixlalor.membership.sdk.utils.DeviceUtils
import com.ixlalor.membership.sdk.utils.SPUtils
import com.ixlalor.membership.sdk.utils.SystemUIUtils
import com.ixlalor.membership.sdk.utils.NetWorkUtils
import java.io.File
import java.util.HashMap

class RNLeadingPageActivity : ComponentActivity(), DefaultHardwareBackBtnHandler {

    private lateinit var mReactRootView: ReactRootView
    private var mReactInstanceManager: ReactInstanceManager? = null

    /**
     * Sends a "page_start_homePage_start" event carrying the stored user id (empty string when
     * none is saved), the signed IMEI, the given page name, the phone model and the Android
     * release.
     */
    private fun bindPathTrack(pageName: String) {
        val map: MutableMap<String, String> = HashMap()
        map["uc"] = SPUtils.getString(OPMemberConfigProxy.context(), "user_id", "")
        val imei = DeviceUtils.getSignedImei(this)
        map["imei"] = imei
        map["pageName"] = pageName
        map["phone_model"] = DeviceUtils.getPhoneModel()
        map["android_version"] = Build.VERSION.RELEASE
        OBusHelper.onEvent("page_start_homePage_start", map)
    }

    /**
     * Builds a fresh ReactInstanceManager and mounts it; both branches are identical except for
     * the bundle source. A non-null file means a downloaded bundle, and null means the
     * "index.android.bundle" asset. The manager starts in RESUMED state with developer support
     * off.
     */
    fun showContentView(reactNativeFile: File?) {
        val packages: MutableList<ReactPackage> = PackageList(this.application).getPackages()
        if (reactNativeFile != null) {
            mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(this.application)
                .setCurrentActivity(this)
                .setJSBundleFile(reactNativeFile.getAbsolutePath())
                .setJavaScriptExecutorFactory(HermesExecutorFactory())
                .setJSMainModulePath("index")
                .addPackages(packages)
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build()
        } else {
            mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(this.application)
                .setCurrentActivity(this)
                .setBundleAssetName("index.android.bundle")
                .setJavaScriptExecutorFactory(HermesExecutorFactory())
                .setJSMainModulePath("index")
                .addPackages(packages)
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build()
        }
        // The root view must already exist from onCreate; it is only set as the content view once
        // the app has been started on it.
        mReactRootView.startReactApplication(mReactInstanceManager, "OnePlusMembershipReactNative", null)
        setContentView(mReactRootView)
    }

    /**
     * A null or empty name skips the download and the timer entirely, so the asset bundle is shown
     * immediately and no page event is sent.
     */
    private fun startReactApp(componentName: String?) {
        if (componentName.isNullOrEmpty()) {
            showContentView(null)
            return
        }
        //3秒后自动跳转
        var isFinished : Boolean = false;
        // If the download has not answered within 3000 ms, onFinish marks the race as lost for the
        // download and falls back to the asset bundle, unless the activity is already closing.
        var timer = object : CountDownTimer(3000,1000){
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                isFinished = true;
                if (isFinishing || isDestroyed) return
                showContentView(null)
            }

        }
        timer.start()
        // The callback may arrive on another thread, or synchronously when a cached bundle exists,
        // so it is moved to the UI thread. A null file still ends up showing the asset bundle.
        ReactNativeUtils.getReactNativeFile(this.applicationContext, componentName) { file ->
            runOnUiThread {
                // Once the timer has fired, a late download result is dropped, so showContentView
                // runs once per start. When the file wins, cancelling the timer stops its
                // fallback.
                if (!isFinished) {
                    timer.cancel()
                    if (isFinishing || isDestroyed) return@runOnUiThread
                    showContentView(file)
                }
            }
        }
        bindPathTrack("RNLeadingPageActivity")
    }


    /**
     * Called by React Native when JS does not handle a back press; the screen simply closes.
     */
    override fun invokeDefaultOnBackPressed() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so native modules that started activities receive their responses.
        mReactInstanceManager?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemUIUtils.setStatusBarLightMode(this, true)
        // On API 35 and up, the layout is drawn edge to edge and the navigation bar gets a fixed
        // background colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setNavigationBarColor(Color.parseColor("#F0F1F3"))
        }
        // Back presses are passed to React Native first, but the activity finishes regardless of
        // what JS does with them.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                mReactInstanceManager?.onBackPressed()
                finish()
            }
        })
        // Native libraries must be loaded before ReactRootView or the Hermes executor are created.
        SoLoader.init(this, OpenSourceMergedSoMapping)
        mReactRootView = ReactRootView(this)
        val networkConnected = NetWorkUtils.isNetworkConnected(this)
        if (!networkConnected) {
            startReactApp("");
            return
        }
        // Online, the module the boot switch named at app start is downloaded, or its cached bundle used.
        startReactApp(AppRepository.getInstance().rnComponentName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager exists only after showContentView ran; if the activity dies before that,
        // only the root view is unmounted.
        mReactInstanceManager?.onHostDestroy(this)
        mReactRootView.unmountReactApplication()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // The menu key opens the React Native developer options dialog whenever a manager exists,
        // and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager?.showDevOptionsDialog()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        mReactInstanceManager?.onHostPause(this)
    }

    override fun onResume() {
        super.onResume()
        // The activity itself is passed as the back-button handler, which routes unhandled backs
        // to invokeDefaultOnBackPressed.
        mReactInstanceManager?.onHostResume(this, this)
    }
}
