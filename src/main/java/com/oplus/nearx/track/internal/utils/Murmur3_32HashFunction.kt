/*
 * Hashes a single Int into a 32-bit HashCode. mixK1 scrambles the value, and mixH1 folds it into
 * the seed. makeHashCode then xors in the byte length 4 and spreads the bits with alternating
 * shift-xor and multiply steps.
 */
package com.oplus.nearx.track.internal.utils

internal class Murmur3_32HashFunction(val seed: Int) {

    fun hashInt(value: Int): HashCode {
        var k1 = mixK1(value)
        var h1 = mixH1(seed, k1)
        return makeHashCode(h1, 4)
    }

    companion object {
        fun makeHashCode(h1: Int, length: Int): HashCode {
            var h2 = h1
            h2 = h2 xor length
            h2 = h2 xor (h2.ushr(16))
            // All arithmetic is 32-bit Int with wrapping overflow, which the multiply steps depend
            // on.
            h2 *= -0x7A143595
            h2 = h2 xor (h2.ushr(13))
            h2 *= -0x3D4D51CB
            h2 = h2 xor (h2.ushr(16))

            return HashCode.fromInt(h2)
        }

        private const val C1 = -0x3361d2af
        private const val C2 = 0x1b873593
        private fun mixK1(
            k1: Int
        ): Int {
            var k2 = k1
            k2 *= C1
            k2 = Integer.rotateLeft(k2, 15)
            k2 *= C2
            return k2
        }

        internal fun mixH1(h1: Int, k1: Int): Int {
            var h2 = h1
            h2 = h2 xor k1
            h2 = Integer.rotateLeft(h2, 13)
            h2 = h2 * 5 + -0x19ab949c
            return h2
        }
    }
}
