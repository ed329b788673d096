/*
 * Forwards each activity it is invoked with to the adapter's applyToActivity; adapter must be
 * assigned before the first call.
 */
package io.screen.adapter

import android.app.Activity

internal class ActivityAdaptCallback : (Activity) -> Unit {

   lateinit var adapter: ScreenAdapter

   override fun invoke(activity: Activity) {
      adaptActivity(activity)
   }

   fun adaptActivity(activity: Activity) {
      adapter.applyToActivity(activity)
   }
}
