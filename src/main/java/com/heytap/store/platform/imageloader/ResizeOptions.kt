/*
 * Holds the two integer constants ONE and TWO and nothing else.
 */
package com.heytap.store.platform.imageloader

class ResizeOptions {
    companion object{
        const val ONE = 1
        const val TWO = 2
    }
}
