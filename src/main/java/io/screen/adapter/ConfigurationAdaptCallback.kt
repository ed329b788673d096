/*
 * Passes each new configuration, together with the application and the adapter's config, to the
 * metrics delegate, which re-reads display values and then reapplies the scale; both lateinit
 * fields must be set first.
 */
package io.screen.adapter

import android.app.Application
import android.content.res.Configuration

internal class ConfigurationAdaptCallback : (Configuration) -> Unit {

   lateinit var adapter: ScreenAdapter
   lateinit var application: Application

   override fun invoke(newConfig: Configuration) {
      applyConfiguration(newConfig)
   }

   fun applyConfiguration(newConfig: Configuration) {
      adapter.metricsDelegate.updateFromApplication(
         application,
         newConfig,
         adapter.config
      )
   }
}
