/*
 * Declares a memberless class whose internal constructor limits creation to its own module.
 */
package com.oplus.smartenginehelper.entity.appusage

class DrawData internal constructor() {
}
