// Stand-in for React Native (com.facebook.react), not the real library: no JS engine or renderer;
// only the members the app calls.
package com.facebook.react.soloader

import com.facebook.soloader.ExternalSoMapping

/**
 * Stand-in for React Native's map of its merged native libraries. No React Native native library
 * exists here, so names map to themselves and there is no JNI_OnLoad to run.
 */
object OpenSourceMergedSoMapping : ExternalSoMapping {
    override fun mapLibName(input: String): String = input

    override fun invokeJniOnload(libraryName: String) {
    }
}
