/*
 * Rescales a context's display metrics so a fixed design size fills the real screen.
 * updateFromApplication caches the real display metrics, status bar height and scaled density that
 * computeScale and applyMetrics read, so it must run before the other entry points yield a
 * meaningful scale. applyMetrics derives the target density and writes it, with the matching dpi,
 * font scale and width in dp, into both the metrics and the configuration before pushing them to
 * the context's resources.
 */
package io.screen.adapter

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import io.screen.Screens
import io.screen.adapter.pattern.AdapterPattern

internal class ScreenMetricsUpdateDelegate {

   private var displayMetrics: DisplayMetrics? = null
   private var baseScaledDensity: Float = 0f
   private var offsetHeight = 0   // 屏幕offset, 手机刘海屏等
   private var density: Float = 0f

   fun applyMetrics(context: Context, configuration: Configuration?, config: ScreenConfig) {
      configuration ?: return
      val metrics = context.resources.displayMetrics
      // Example: width pattern, 1080 real pixels and config density 360 give a target density of
      // 3.0.
      val targetDensity = computeScale(config)

      // At 3.0 this is 160 * 3 = 480.
      val densityDpi = (DisplayMetrics.DENSITY_DEFAULT * targetDensity).toInt()         // 更新dpi
      // Keeps the user's font ratio: base scaled density 2.2 over real density 2.0 is 1.1, so a
      // target of 3.0 gives 3.3.
      val scaleScaledDensity = baseScaledDensity / density * targetDensity    // 更新字体scale

      val screenWidthDp = Screens.getScreenWidth(context) / targetDensity              // 更新config中string尺寸

      // Only the first call fixes this ratio of the metrics density to the target.
      if (ScreenConfig.globalDensity == 0f) ScreenConfig.globalDensity = metrics.density / targetDensity

      metrics.density = targetDensity
      metrics.scaledDensity = scaleScaledDensity
      metrics.densityDpi = densityDpi

      configuration.densityDpi = densityDpi
      configuration.screenWidthDp = screenWidthDp.toInt()


      context.resources.updateConfiguration(
         configuration,
         metrics
      )
   }

   fun applyCurrentConfiguration(
      context: Context,
      screenConfig: ScreenConfig
   ) {
      applyMetrics(context, context.resources.configuration, screenConfig)
   }

   fun updateFromApplication(
      application: Application,
      newConfig: Configuration?,
      config: ScreenConfig
   ) {
      // Refreshed on every configuration change so rotation or display changes are seen before
      // rescaling.
      displayMetrics = Screens.getDisplayMetrics(application)
      offsetHeight = Screens.getStatusBarHeight(application)
      baseScaledDensity = Screens.getScaledDensity(application)
      density = displayMetrics?.density ?: 0f

      applyMetrics(
         application,
         newConfig ?: Screens.getConfiguration(application),
         config
      )
   }

   fun applyToContext(
      context: Context,
      configGlobal: ScreenConfig
   ) {
      applyMetrics(context, Screens.getConfiguration(context), configGlobal)
      val appContext = context.applicationContext
      if (context != appContext) {
         // Also rescales the application context so its resources use the same values.
         applyMetrics(appContext!!, Screens.getConfiguration(appContext), configGlobal)
      }
   }


   private fun computeScale(config: ScreenConfig): Float {
      val sizePixels = when (config.pattern) {
         // Height pattern excludes the status bar: 2340 pixels minus 80 leaves 2260.
         AdapterPattern.DESIGN_HEIGHT -> (displayMetrics?.heightPixels ?: 0) - offsetHeight
         else -> displayMetrics?.widthPixels
      }
      return computeScaleFromPixels(sizePixels, config.density)
   }

   private fun computeScaleFromPixels(pixels: Int?, configDensity: Float): Float {
      // A null or negative pixel count yields 0f.
      return if (pixels == null || pixels < 0) 0f else pixels / configDensity
   }
}
