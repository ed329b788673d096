/*
 * Holds a comparator that orders android.util.Pair parameters by their first element using
 * String.compareTo; a null pair throws NullPointerException.
 */
package com.heytap.httpdns.webkit.extension.util

import android.util.Pair
import java.util.Comparator

class UrlBuilder private constructor() {
    companion object {
        private val PARAMS_COMPARATOR = object : Comparator<Pair<String, String>> {
            override fun compare(o1: Pair<String, String>?, o2: Pair<String, String>?): Int {
                val x = o1!!.first
                val y = o2!!.first
                return x.compareTo(y)
            }
        }
    }
}
