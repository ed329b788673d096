/*
 * Declares a singleton object that has no members.
 */
package com.oplus.smartenginehelper.sliver

object SliverUtils {
}
