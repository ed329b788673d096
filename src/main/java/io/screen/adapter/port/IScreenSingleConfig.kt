/*
 * Lets an activity supply its own ScreenConfig instead of the shared one.
 */
package io.screen.adapter.port

import io.screen.adapter.ScreenConfig

/**
 * 单独Activity支持
 */
interface IScreenSingleConfig {
   fun getScreenConfig(): ScreenConfig
}
