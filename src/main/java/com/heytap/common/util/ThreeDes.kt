/*
 * Holds only the "DESede" algorithm name, inside a nested internal CBC object.
 */
package com.heytap.common.util

object ThreeDes {

    internal object CBC {

        private const val algorithm = "DESede"
    }
}
