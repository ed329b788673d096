/*
 * Declares an empty internal singleton object, visible only inside this module.
 */
package com.oplus.channel.client.utils

internal object Constants
