/*
 * Shuffles a list of IpInfo in place by weight. Each item's weight is its own weight plus
 * weightExtract(ip), floored at 0. From the front, each slot is filled by drawing one of the
 * remaining items with chance proportional to that weight. The drawn item is then moved into the
 * slot.
 */
package com.heytap.common.util

import okhttp3.httpdns.IpInfo
import java.util.Random

fun MutableList<IpInfo>.weightedShuffle(weightExtract: (String) -> Int = { 0 }): List<IpInfo> {
    if (isEmpty()) {
        return ArrayList()
    }
    if (size == 1) {
        // Lists of size one come back as the same instance. Longer lists are reordered in place
        // and also returned.
        return this
    }
    var total = 0
    this.forEach {
        total += (it.weight + weightExtract.invoke(it.ip)).coerceAtLeast(0)
    }
    return weightedSelectFrom(0, total, weightExtract)
}

private fun MutableList<IpInfo>.weightedSelectFrom(startIndex: Int, total: Int, weightExtract: (String) -> Int): List<IpInfo> {
    if (startIndex >= size) {
        return this
    }
    // The draw falls in 1..total. For example, with weights 3 and 1 the total is 4: draws 1–3 pick
    // the first item and a draw of 4 picks the second. When every remaining weight is 0, no
    // running sum reaches the draw, so the rest keep their order.
    val randomWeight = Random().nextInt(kotlin.math.max(1, total)) + 1
    var sum = 0
    for (i in startIndex until size) {
        val item = this[i]
        sum += (item.weight + weightExtract.invoke(item.ip)).coerceAtLeast(0)
        if (sum >= randomWeight) {
            this.removeAt(i)
            this.add(startIndex, item)
            // Each recursion level fixes one slot, so the depth grows with the list size.
            return weightedSelectFrom(startIndex + 1, total - (item.weight + weightExtract.invoke(item.ip)).coerceAtLeast(0), weightExtract)
        }
    }
    return this
}
