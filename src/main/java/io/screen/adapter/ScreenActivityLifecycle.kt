/*
 * Routes activity lifecycle events to one callback: created, started, resumed, paused and stopped
 * each invoke it with the activity, so adaptation is reapplied on every such transition, while
 * state saving and destruction do nothing.
 */
package io.screen.adapter

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class ScreenActivityLifecycle : Application.ActivityLifecycleCallbacks {

   /**
    * Must be assigned before the first lifecycle event arrives.
    */
   lateinit var callback: (Activity) -> Unit

   override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
      callback.invoke(activity)
   }

   override fun onActivityStarted(activity: Activity) {
      callback.invoke(activity)
   }

   override fun onActivityResumed(activity: Activity) {
      callback.invoke(activity)
   }

   override fun onActivityPaused(activity: Activity) {
      callback.invoke(activity)
   }

   override fun onActivityStopped(activity: Activity) {
      callback.invoke(activity)
   }

   override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {


   }

   override fun onActivityDestroyed(activity: Activity) {

   }
}
