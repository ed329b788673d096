/*
 * A single callback for being told that the common JavaScript has finished loading.
 */
package com.ixlalor.membership.rn

interface JSLoadStateListener {
    fun onCommonJSLoadCompleted()
}
