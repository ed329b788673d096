/*
 * Turns shelf card info into CardData and sends it to the card widgets, either directly or through
 * USER_DATA_INSTANCE. setCardData shows cached card data if present, otherwise data built from the
 * response without images, then starts the image download. updateShelfCard maps response fields to
 * CardData and posts it to currentWidgetCode. It stores that data in preferences only when local
 * image paths are supplied. With null info and no image paths, it falls back to the cached data.
 */
package com.ixlalor.membership.card.util

import android.content.Context
import com.ixlalor.membership.R
import com.ixlalor.membership.card.data.CardData
import com.ixlalor.membership.card.data.ShelfCardInfo
import com.ixlalor.membership.card.data.USER_DATA_INSTANCE
import com.ixlalor.membership.card.packer.UserDataPacker
import com.ixlalor.membership.data.storge.pref.AppSharePrefHelper
import com.ixlalor.membership.sdk.utils.RomUtils
import com.ixlalor.membership.utils.ImageUtils
import com.ixlalor.membership.utils.LogUtils
import com.oplus.cardwidget.domain.action.CardWidgetAction

object CardUtil {
    /**
     * Target of the two-argument postUpdateCommand; the provider sets it, and it stays empty until
     * then.
     */
    var currentWidgetCode: String = ""

    private val TAG = "UserCardWidgetProvider"


    @JvmStatic
    fun postUpdateCommand(context: Context, data: UserDataPacker) {
        postUpdateCommand(context, data, currentWidgetCode)
    }

    /**
     * Goes through the shared data instance rather than posting directly, so its listeners, such
     * as the provider, push to every shown card.
     */
    private fun updateShelfCard(data: CardData) {
        USER_DATA_INSTANCE.updateData(UserDataPacker(data))
    }

    @JvmStatic
    fun updateShelfCard(context: Context, info: ShelfCardInfo?, imageLocalPaths: Map<String, String>) {
        // Read up front but only used when info is null.
        val cacheCardData = AppSharePrefHelper.getInstance().getShelfCardInfo()
        var cardData: CardData? = null
        if (info != null) {
            val userInfo = info.memberCard?.userInfo
            val cardConfigInfo = info.memberCard?.cardConfig
            // Mapping rules: birthdayStatus 1 means birthday, memberStatus 2 means pro, a missing
            // point becomes 0, and a missing level becomes 0 and so the explorer icon. Banner text
            // and action come from the first operation item, and image fields from the path map,
            // with "" when a key is absent.
            cardData = CardData(
                userName = userInfo?.userName,
                userIcon = imageLocalPaths.getOrDefault(
                    "avatar",
                    ""
                ),
                isBirthday = userInfo?.birthdayStatus == 1,
                levelDrawable = getLevelIcon(userInfo?.growthLevel ?: 0),
                isMemberPro = userInfo?.memberStatus == 2,
                credits = userInfo?.point ?: 0,
                bannerText = info.operation?.items?.getOrNull(0)?.title,
                bannerUri = imageLocalPaths.getOrDefault(
                    "operations_img", ""
                ),
                bgUri = imageLocalPaths.getOrDefault(
                    "shelf_card_bg", ""
                ),
                bannerTextColor = cardConfigInfo?.font?.bannerTitleColor,
                bgClickAction = info.actionInfo,
                bannerClickAction = info.operation?.items?.getOrNull(0)?.actionInfo
            )
            // Data built with an empty map, as setCardData's call passes, is posted but not
            // cached.
            if (imageLocalPaths.isNotEmpty()) {
                AppSharePrefHelper.getInstance().setShelfCardInfo(cardData)
            }
            CardUtil.postUpdateCommand(context, UserDataPacker(cardData))
        } else if (imageLocalPaths.isEmpty() && cacheCardData != null) {
            // No info and no images: cached data is shown through the listeners instead of posting
            // an empty card.
            USER_DATA_INSTANCE.updateData(UserDataPacker(cacheCardData))
        } else {
            // Posts a packer holding null card data, for example after an error when nothing is
            // cached.
            CardUtil.postUpdateCommand(context, UserDataPacker(cardData))
        }
    }

    fun postUpdateCommand(context: Context, data: UserDataPacker, widgetCode: String) {
        LogUtils.d(TAG, "postUpdateCommand currentWidgetCode=$widgetCode")
        CardWidgetAction.postUpdateCommand(context, data, widgetCode)
    }

    private fun getLevelIcon(levelType: Int): Int {
        // Only levels outside 0 to 2 use this icon, which depends on whether the region is "IN".
        val levelIcon = if ("IN" == RomUtils.getOnePlusPhoneRegion()) R.drawable.ic_new_maestro else R.drawable.ic_new_supreme
        when (levelType) {
            // Example: growthLevel 1 gives the insider icon, and 5 gives the region icon.
            0 -> return R.drawable.ic_new_explorer
            1 -> return R.drawable.ic_new_insider
            2 -> return R.drawable.ic_new_elite
            else -> return levelIcon
        }
    }

    @JvmStatic
    fun setCardData(context: Context, data: ShelfCardInfo) {
        LogUtils.d(TAG, "setMemberStyle fromCache=$data")
        val cacheCardData = AppSharePrefHelper.getInstance().getShelfCardInfo()
        // When a cache exists, the fresh response is not shown here and only goes to the image
        // download below.
        if (cacheCardData != null) {
            CardUtil.updateShelfCard(cacheCardData)
        } else {
            CardUtil.updateShelfCard(context.applicationContext, data, mapOf())
        }
        // Download failures are logged and not thrown, so the update already posted above still
        // stands.
        try {
            ImageUtils.downloadImage(context, data)
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }
}
