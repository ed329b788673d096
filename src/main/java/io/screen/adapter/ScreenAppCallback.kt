/*
 * Forwards configuration changes to the assigned callback and ignores low-memory notifications;
 * callback must be set before the first change.
 */
package io.screen.adapter

import android.content.ComponentCallbacks
import android.content.res.Configuration

internal class ScreenAppCallback : ComponentCallbacks {

   lateinit var callback: (Configuration) -> Unit

   override fun onLowMemory() {

   }

   override fun onConfigurationChanged(newConfig: Configuration) {
      callback.invoke(newConfig)
   }

}
