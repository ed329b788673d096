/*
 * Hands out one shared Murmur3_32HashFunction with seed 0, created when the nested holder object
 * is first accessed.
 */
package com.oplus.nearx.track.internal.utils

internal object Hashing {

    fun getHashFunction(): Murmur3_32HashFunction {
        return Murmur3_32Holder.getHashFunction()
    }

    private object Murmur3_32Holder {

        private val murmur3_32 = Murmur3_32HashFunction(0)

        fun getHashFunction(): Murmur3_32HashFunction {
            return murmur3_32
        }
    }
}
