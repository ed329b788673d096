/*
 * Turns one CardData into widget DSL instructions by binding activity launches to the card
 * background and banner, then setting text, images and visibility on named views. Privacy consent
 * together with login decides the layout: with both, the name, level and credits show and the
 * not-logged-in view hides, and otherwise the reverse. Blank icon and background URIs fall back to
 * bundled drawables chosen by dark mode. A null CardData hides the user views and shows a plain
 * card background.
 */
package com.ixlalor.membership.card.packer

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixlalor.membership.AppApplication
import com.ixlalor.membership.Constants
import com.ixlalor.membership.R
import com.ixlalor.membership.card.data.ActionInfo
import com.ixlalor.membership.card.data.CardData
import com.ixlalor.membership.sdk.login.OpAuthHelper
import com.ixlalor.membership.sdk.utils.PrivacyAgreementUtil
import com.ixlalor.membership.utils.DeviceUtils
import com.ixlalor.membership.utils.LogUtils
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.smartenginehelper.dsl.DSLCoder
import com.oplus.smartenginehelper.entity.StartActivityClickEntity

class UserDataPacker(
    private val cardData: CardData?
) : BaseDataPack() {

    /**
     * A null actionInfo binds nothing, so that view gets no click handler. Otherwise the extras
     * are serialized into one JSON list string and passed as a single param of an activity launch
     * aimed at the info's package.
     */
    private fun DSLCoder.setOnClickEvent(actionInfo: ActionInfo?, widgetViewId: String) {
        actionInfo?.let {
            var startActivityParams = ""
            // If serialization fails, the error is only printed and the launch is still bound,
            // with an empty params string.
            try {
                startActivityParams =
                    Gson().toJson(it.extras, object : TypeToken<List<ActionInfo.ExtrasInfo>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val startActivityClickEntity = StartActivityClickEntity().apply {
                setPackageName(it.packageName)
                // When the info has no action, the default widget main-page action is used.
                setAction(it.action ?: "com.ixlalor.member.action.main.page.widget")
                setCategory(Intent.CATEGORY_DEFAULT)
                putParam("extra_start_activity_params", startActivityParams)
                // The activity starts in a fresh task, and any existing task for it is cleared.
                addFlag(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            setOnClick(widgetViewId, startActivityClickEntity)
        }
    }

    override fun onPack(coder: DSLCoder): Boolean {
        LogUtils.d("UserDataPacker", "onPack: $cardData")
        cardData?.let { data ->
            coder.setOnClickEvent(data.bgClickAction, "member_card_ly")
            coder.setOnClickEvent(data.bannerClickAction, "member_banner")

            coder.setText("member_nick_name", data.userName ?: "")

            // The avatar stays visible even when logged out, because it then shows a default
            // drawable.
            coder.setVisibility("member_user_image", View.VISIBLE)

            // privacy agreement accepted and user logged in
            val isAgree = PrivacyAgreementUtil.isPrivacyAgreed(AppApplication.getContext())
                    && OpAuthHelper.get().isLogin()
            // A remote icon is used only with consent, login and a non-blank URI. In every other
            // case the avatar drawable follows dark mode.
            if (isAgree && !data.userIcon.isNullOrBlank()) {
                coder.setImageUri("member_user_image", data.userIcon ?: "")
            } else {
                if (DeviceUtils.getBlackMode(AppApplication.getContext()) == Constants.DARK_MODE) {
                    coder.setImageResource("member_user_image", R.drawable.ic_avatar_dark)
                } else {
                    coder.setImageResource("member_user_image", R.drawable.ic_avatar_normal)
                }
            }

            // Level image and credits are set on every path. The isAgree branch below only decides
            // whether they show.
            coder.setImageResource("member_level", data.levelDrawable)
            coder.setVisibility("member_user_birthday", if (data.isBirthday) View.VISIBLE else View.GONE)

            coder.setText("member_credits", data.credits.toString())

            if (isAgree) {
                coder.setVisibility("member_nick_name", View.VISIBLE)
                coder.setVisibility("member_level", View.VISIBLE)
                coder.setVisibility("member_credits", View.VISIBLE)
                coder.setVisibility("member_not_login", View.GONE)
            } else {
                coder.setVisibility("member_nick_name", View.GONE)
                coder.setVisibility("member_level", View.GONE)
                coder.setVisibility("member_credits", View.GONE)
                coder.setVisibility("member_not_login", View.VISIBLE)
            }
            // A null or blank background URI falls back to the dark or light bundled background.
            if (data.bgUri.isNullOrBlank()) {
                if (DeviceUtils.getBlackMode(AppApplication.getContext()) == Constants.DARK_MODE) {
                    coder.setImageResource("member_card_bg", R.drawable.rcc_dark_bg)
                } else {
                    coder.setImageResource("member_card_bg", R.drawable.rcc_light_bg)
                }
            } else {
                coder.setImageUri("member_card_bg", data.bgUri ?: "")
            }
            // Banner text is set in both branches, but the text color is applied only alongside a
            // remote banner image. For example, the shared initial instance has an empty
            // bannerUri, so its #FFFFFF color is never parsed and the bundled banner drawable
            // shows.
            if (!data.bannerUri.isNullOrBlank()) {
                coder.setText("member_banner_text", data.bannerText ?: "")
                if (!data.bannerTextColor.isNullOrBlank()) {
                    coder.setTextColor("member_banner_text", Color.parseColor(data.bannerTextColor))
                }
                coder.setImageUri("member_banner", data.bannerUri ?: "")
            } else {
                coder.setText("member_banner_text", data.bannerText ?: "")
                coder.setImageResource("member_banner", R.drawable.rcc_card_banner_bg)
            }
        } ?: run {
            // With no card data, every user view is hidden, the not-logged-in hint included, and
            // no click actions are bound.
            coder.setVisibility("member_user_image", View.GONE)
            coder.setVisibility("member_user_birthday", View.GONE)
            coder.setVisibility("member_nick_name", View.GONE)
            coder.setVisibility("member_level", View.GONE)
            coder.setVisibility("member_credits", View.GONE)
            coder.setVisibility("member_not_login", View.GONE)
            coder.setImageResource("member_card_bg", R.drawable.rcc_card)
        }
        // Reports success on both paths.
        return true
    }
}
