/*
 * HTRouterHandler turns a prepared Postcard into a result according to its route type. Providers
 * are returned as they are, and fragment-like types are instantiated by reflection. Activity
 * routes get an Intent, which is started on the main thread. getService builds a provider postcard
 * through LogisticsCenter, runs completion on it, and returns its provider. Access goes through
 * requireInstance, which needs the companion's initialized flag to be true. The companion's
 * application and mainHandler fields supply the context for services and the handler for posting
 * to the main thread.
 */
package com.heytap.store.platform.htrouter.launcher

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.heytap.store.platform.htrouter.base.InternalGlobalLogger
import com.heytap.store.platform.htrouter.core.LogisticsCenter
import com.heytap.store.platform.htrouter.exception.InitException
import com.heytap.store.platform.htrouter.facade.Postcard
import com.heytap.store.platform.htrouter.facade.callback.NavigationCallback
import com.heytap.store.platform.htrouter.facade.enums.RouteType
import com.heytap.store.platform.htrouter.facade.template.IProvider
import com.heytap.store.platform.htrouter.utils.TextUtils

/**
 * @Description:
 *
 * HTRouterHandler is the core class of routing, encapsulating the routing navigation.
 */
class HTRouterHandler private constructor() {
    fun getService(service: Class<out IProvider?>): Any? {
        try {
            // A null postcard means no provider is registered under the class name, and null is
            // returned.
            val postCard: Postcard? = LogisticsCenter.buildProvider(service.name)
            if (null == postCard) {
                return null
            }
            // The application is used as the context, because service lookups come without a
            // caller context.
            postCard.context = application
            LogisticsCenter.completion(postCard)
            return postCard.provider
        } catch (ex: java.lang.Exception) {
            InternalGlobalLogger.getInstance().logError("HTRouter::", ex.message)
            return null
        }
    }

    fun navigate(postcard: Postcard, requestCode: Int, callback: NavigationCallback?): Any? {
        val currentContext: Context? = postcard.context
        when (postcard.type) {
            RouteType.PROVIDER -> {
                return postcard.provider
            }
            RouteType.FRAGMENT, RouteType.CONTENT_PROVIDER, RouteType.BROADCAST -> {
                try {
                    // The destination needs a public no-argument constructor. Only Fragment
                    // instances get the bundle as arguments; the other types are returned without
                    // it.
                    val fragment = postcard.destination!!.getConstructor().newInstance()
                    if (fragment is Fragment) {
                        fragment.arguments = postcard.bundle
                    }
                    // A failed instantiation is logged and falls through to the final return null.
                    return fragment
                } catch (ex: Exception) {
                    InternalGlobalLogger.getInstance().logError(
                        "HTRouter::",
                        "Fetch Fragment instance error, ${TextUtils.formatStackTrace(ex.stackTrace)}"
                    )
                }
            }
            RouteType.ACTIVITY -> {

                // Without a context or a destination no Intent can be built, so the failure is
                // logged and null is returned.
                if (currentContext == null || postcard.destination == null) {
                    InternalGlobalLogger.getInstance().logError(
                        "HTRouter::",
                        "Navigation to ACTIVITY failed! context is [${currentContext}]" +
                                ", destination is [${postcard.destination}]"
                    )
                    return null
                }
                val intent = Intent(currentContext, postcard.destination)
                intent.putExtras(postcard.bundle)

                // A flags value of 0 leaves the Intent's default flags alone. Any other value
                // replaces them.
                if (0 != postcard.flags) {
                    intent.flags = postcard.flags
                }

                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // so it is added to any flags set above.
                if (currentContext !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                // A non-empty action becomes the intent action.
                if (!postcard.action.isNullOrEmpty()) {
                    intent.action = postcard.action
                }
                // The start is run or posted on the main thread, so this branch always reaches the
                // final return null rather than returning the activity.
                runOnMainThread { startActivity(requestCode, currentContext, intent, postcard, callback) }
            }
            else -> return null
        }
        return null
    }

    /**
     * Runs the code at once on the main thread. From any other thread it is posted through
     * mainHandler.
     */
    private fun runOnMainThread(runnable: Runnable) {
        val looper = Looper.getMainLooper()
        if (looper.thread != Thread.currentThread()) {
            mainHandler?.post(runnable)
        } else {
            runnable.run()
        }
    }

    private fun startActivity(requestCode: Int, currentContext: Context, intent: Intent, postcard: Postcard, callback: NavigationCallback?) {
        // A result request needs an Activity to receive the result. With any other context only a
        // warning is logged.
        if (requestCode > 0) {
            if (currentContext is Activity){
                ActivityCompat.startActivityForResult(currentContext, intent, requestCode, postcard.optionsCompat)
            } else {
                InternalGlobalLogger.getInstance().logWarn("HTRouter::","Must use [navigation(activity,...)] to support startActivityResult")
            }
        } else {
            ContextCompat.startActivity(currentContext, intent, postcard.optionsCompat)
        }

        // Example: enterAnim = R.anim.a and exitAnim = -1 skips the override. The override runs
        // only when both values are set and the context is an Activity.
        if (-1 != postcard.enterAnim && -1 != postcard.exitAnim && currentContext is Activity) {
            currentContext.overridePendingTransition(postcard.enterAnim, postcard.exitAnim)
        }

        // onArrival is called after the start call returns, on the thread that ran startActivity.
        callback?.onArrival(postcard)

    }

    companion object {
        @Volatile
        private var instance: HTRouterHandler? = null
        var mainHandler: Handler? = null
        var application: Application? = null

        @Volatile
        var initialized: Boolean = false

        private fun getInstanceOrCreate(): HTRouterHandler? {
            if (instance == null) {
                synchronized(HTRouterHandler::class.java) {
                    if (instance == null) {
                        instance = HTRouterHandler()
                    }
                }
            }
            return instance
        }

        /**
         * Double-checked creation is guarded by the initialized flag, so no instance exists until
         * it is true.
         */
        @Synchronized
        fun requireInstance(): HTRouterHandler {
            if (initialized) {
                return getInstanceOrCreate()!!
            } else {
                throw InitException("HTRouter::Init::Invoke init first")
            }

        }
    }
}
