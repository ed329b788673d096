// Stand-in for the launcher card SDK (com.oplus.cardwidget; the launcher is a host), not the real
// SDK: only the members the app calls.
package com.oplus.cardwidget.util

/*
 * Stand-in for the launcher card SDK's widget-code helpers. The stand-in launcher names each card
 * it shows "<card type>&<card id>", e.g. "1&3"; a part that is missing or not a number reads as 0.
 */

fun getCardType(widgetCode: String): Int = part(widgetCode, 0)

fun getCardId(widgetCode: String): Int = part(widgetCode, 1)

private fun part(widgetCode: String, index: Int): Int =
    widgetCode.split('&').getOrNull(index)?.toIntOrNull() ?: 0
