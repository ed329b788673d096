/*
 * Reads pattern and density from the builder on each access, so later builder changes show
 * through.
 */
package io.screen.adapter

import io.screen.adapter.pattern.AdapterPattern
import io.screen.adapter.port.IScreenConfig

internal class ScreenConfig(private val builder: Builder) : IScreenConfig {

   val pattern: AdapterPattern get() = builder.pattern
   val density: Float get() = builder.density

   internal class Builder : IScreenConfig {

      lateinit var pattern: AdapterPattern
      var density: Float = 0f
   }

   companion object {
      /**
       * Written by the metrics delegate only while still zero.
       */
      var globalDensity: Float = 0f
   }

}
