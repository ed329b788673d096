/*
 * Acts as a card widget provider that shows member shelf card data and keeps every shown card in
 * step with shared user data. onCreate registers the provider with USER_DATA_INSTANCE, so each
 * later data change reaches onDataChange and is pushed to every card on screen. onResume remembers
 * the widget code with the highest card id in CardUtil.currentWidgetCode. If no base URL is set,
 * it loads the common config first. It then requests shelf card info, which success hands to
 * CardUtil.setCardData and failure hands to CardUtil.updateShelfCard.
 */
package com.ixlalor.membership.card.provider

import android.content.Context
import android.text.TextUtils
import com.ixlalor.membership.card.data.DataChangeListener
import com.ixlalor.membership.card.data.USER_DATA_INSTANCE
import com.ixlalor.membership.card.packer.UserDataPacker
import com.ixlalor.membership.card.shelf.CardModule
import com.ixlalor.membership.card.util.CardUtil
import com.ixlalor.membership.config.OPMemberConfigProxy
import com.ixlalor.membership.data.AppRepository
import com.ixlalor.membership.data.response.HttpResponse
import com.ixlalor.membership.card.data.ShelfCardInfo
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.cardwidget.util.Logger
import com.oplus.cardwidget.util.getCardId
import com.oplus.cardwidget.util.getCardType
import retrofit2.Call

class UserCardWidgetProvider : AppCardWidgetProvider(), DataChangeListener<UserDataPacker> {

    val TAG = "UserCardWidgetProvider"

    /**
     * Highest card id seen by onResume; it starts at 0, so the first positive id always replaces
     * it.
     */
    private var currentCardId: Int = 0

    override fun onDataChange(data: UserDataPacker) {
        Logger.d(TAG, "onDataChange data is: $data}")
        // Sends the same data to every shown card, not just to CardUtil.currentWidgetCode; if
        // context is null, nothing is posted.
        getShowedCardList().forEach {
            context?.run {
                CardUtil.postUpdateCommand(this, data, it)
            }
        }

    }

    private fun getShelfCardInfo(context: Context) {
        CardModule.getShelfCardInfo(object :
            CardModule.ResultCallback<HttpResponse<ShelfCardInfo>> {
            override fun onUpdate(
                call: Call<HttpResponse<ShelfCardInfo>>,
                result: HttpResponse<ShelfCardInfo>,
                flag: Boolean
            ) {
                // A response without data is ignored, so the card keeps what it already shows.
                if (null != result.data) {
                    CardUtil.setCardData(context.applicationContext, result.data)
                }
            }

            override fun onError(
                call: Call<HttpResponse<ShelfCardInfo>>?,
                errorCode: String?,
                errorMsg: String?,
                flag: Boolean
            ) {
                Logger.d(TAG, "getShelfCardInfo: getShelfCardInfo error")
                // Null info with an empty image map makes CardUtil show cached card data if there
                // is any, otherwise an update with no card data.
                CardUtil.updateShelfCard(context.applicationContext, null, mapOf())
            }

        })
    }


    override fun getCardLayoutName(widgetCode: String): String {
        Logger.d(
            TAG,
            "getCardLayoutName cardTye: ${
                getCardType(widgetCode)
            } cardId is: ${getCardId(widgetCode)}"
        )
        // Every card type and id gets this one layout.
        return "new_card.json"
    }

    override fun onCardsObserve(context: Context, widgetCodes: List<String>) {
        super.onCardsObserve(context, widgetCodes)
        Logger.d(TAG, "onCardsObserve widgetCodes list size is: ${widgetCodes.size}}")
        // Overwrites the target code without touching currentCardId, so a later onResume with a
        // higher id replaces it again.
        CardUtil.currentWidgetCode = widgetCodes.first()
    }

    override fun onCreate(): Boolean {
        val res = super.onCreate()
        Logger.d(TAG, "getCardLayoutName onCreate")
        USER_DATA_INSTANCE.addNotice(this)
        return res
    }

    override fun onResume(context: Context, widgetCode: String) {

        Logger.d(
            TAG,
            "onResume cardTye: ${
                getCardType(widgetCode)
            } cardId is: ${getCardId(widgetCode)}"
        )
        // Only a higher id wins: resuming ids 3, then 5, then 4 leaves 5 and its widget code as
        // the target.
        if (currentCardId < getCardId(widgetCode)) {
            currentCardId = getCardId(widgetCode)
            CardUtil.currentWidgetCode = widgetCode
        }
        // An empty base URL is taken as config not loaded yet; the shelf request runs after both
        // success and network error.
        if (TextUtils.isEmpty(OPMemberConfigProxy.baseUrl())) {
            AppRepository.getInstance()
                .getCommonConfig(object : AppRepository.HttpResponseCallback {
                    override fun onSuccess(info: Any) {
                        getShelfCardInfo(context)
                    }

                    override fun onNetworkError(errorCode: String, errorMsg: String) {
                        getShelfCardInfo(context)
                    }

                }, false)
        } else {
            getShelfCardInfo(context)
        }
    }
}
