/*
 * Chooses per activity which configuration to apply: IScreenConfigNeglect activities are skipped,
 * IScreenSingleConfig ones supply their own config, and every other activity gets the shared
 * config.
 */
package io.screen.adapter

import android.app.Activity
import io.screen.adapter.port.IScreenConfigNeglect
import io.screen.adapter.port.IScreenSingleConfig

internal class ScreenAdapter {

   lateinit var config: ScreenConfig
   lateinit var metricsDelegate: ScreenMetricsUpdateDelegate

   fun applyToActivity(activity: Activity) {
      // 如果不支持适配,则返回
      if (activity is IScreenConfigNeglect) return

      // This path rescales only the activity's own resources, not the application context.
      if (activity is IScreenSingleConfig) {
         val conf = activity.getScreenConfig()
         metricsDelegate.applyCurrentConfiguration(activity, conf)
      } else {
         metricsDelegate.applyToContext(activity, config)
      }
   }

   companion object
}
