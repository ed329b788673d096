/*
 * Takes every resource lookup unchanged from the defaults in ResourcesDelegate.
 */
package com.heytap.store.platform.tools

object ResourcesUtils : ResourcesDelegate
