/*
 * Mutable holder for everything one card rendering needs, from user details, level and credits to
 * banner, background images and the two click targets; every property is a var, so a shared
 * instance can be edited in place.
 */
package com.ixlalor.membership.card.data

import androidx.annotation.DrawableRes
import com.ixlalor.membership.R

class CardData(
    var userName: String?,
    var userIcon: String?,
    var isBirthday: Boolean = false,
    @DrawableRes var levelDrawable: Int = R.drawable.ic_explorer,
    var isMemberPro: Boolean = false,
    var credits: Int = 0,
    var bannerText: String?,
    var bannerUri: String?,
    var bgUri: String?,
    var bannerTextColor: String?,
    var bgClickAction: ActionInfo?,
    var bannerClickAction: ActionInfo?,
) {

    /**
     * A plain class has no generated toString, so this one lists every property; the packer logs
     * this string on each pack.
     */
    override fun toString(): String {
        return "CardData(userName=$userName, userIcon=$userIcon, isBirthday=$isBirthday, levelDrawable=$levelDrawable, isMemberPro=$isMemberPro, credits=$credits, bannerText=$bannerText, bannerUri=$bannerUri, bgUri=$bgUri, bannerTextColor=$bannerTextColor, bgClickAction=$bgClickAction, bannerClickAction=$bannerClickAction)"
    }
}
