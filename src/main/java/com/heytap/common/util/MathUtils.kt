package com.heytap.common.util

import com.heytap.common.iinterface.IWeight
import java.util.Random

object MathUtils {
    private const val RAD_TO_DEG = 57.295784f
    private const val DEG_TO_RAD = 0.017453292f

    private val random = Random()

    fun maxInt(a: Int, b: Int): Int {
        return if (a > b) a else b
    }
    fun <T : IWeight> pickWeighted(values: List<T>?): T? {
        // Null or empty input gives null.
        if (values.isNullOrEmpty()) {
            return null
        }
        // build a sum map for weighted pick
        val size = values.size
        var sum = 0
        val sumRange = Array(size) { IntArray(2) { 0 } }
        for (i in 0 until size) {
            // Negative weights count as zero.
            sum += maxInt(0, values[i].weight())
            sumRange[i][0] = i
            sumRange[i][1] = sum
        }
        val random = Random()
        // rnd spans 0 until sum; when every weight is zero the first item is returned.
        val rnd = if (sum > 0) random.nextInt(sum) else 0
        for (i in sumRange.indices) {
            if (rnd < sumRange[i][1]) {
                return values[sumRange[i][0]]
            }
        }
        return values[0]
    }
}
