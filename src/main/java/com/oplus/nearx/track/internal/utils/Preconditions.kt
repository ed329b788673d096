/*
 * Checks an argument without throwing: a false expression only logs, at debug level, an
 * IllegalArgumentException built from errorMessage.toString().
 */
package com.oplus.nearx.track.internal.utils

internal object Preconditions {

    fun checkArgument(expression: Boolean, errorMessage: Any) {
        if (!expression) {
            IllegalArgumentException(errorMessage.toString()).apply {
                logger.d("Preconditions", localizedMessage, this)
            }
        }
    }
}
