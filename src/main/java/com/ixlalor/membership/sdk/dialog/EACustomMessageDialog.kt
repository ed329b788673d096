/*
 * Shows a prompt asking the user to turn on notifications, filled from an EaCustomMessageBean, and
 * reports each showing and each tap twice: as a Firebase Analytics event and through the
 * presenter's reportNotificationGuide with an action name. onCreate prepares a transparent
 * full-screen window, then initView finds the views, wires the buttons, fills the content through
 * setData and reports the exposure. The views exist only after setContentView runs in onCreate.
 */
package com.ixlalor.membership.sdk.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.button.MaterialButton
import com.ixlalor.membership.sdk.R
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy
import com.ixlalor.membership.sdk.data.bean.EaCustomMessageBean
import com.ixlalor.membership.sdk.glide.GlideManager
import com.ixlalor.membership.sdk.ui.member.MemberActivity
import com.ixlalor.membership.sdk.ui.member.MemberContract
import com.ixlalor.membership.sdk.utils.FirebaseAnalyticsHelper
import com.ixlalor.membership.sdk.utils.LogUtils
import com.ixlalor.membership.sdk.utils.OtherUtils

/**
 * message is a public var, so a new bean can be set and then shown through setData once the views
 * exist; presenter receives every guide report.
 */
class EACustomMessageDialog(ctx: Context, var message: EaCustomMessageBean?,private val presenter: MemberContract.Presenter) :
    Dialog(ctx, R.style.Member_Ship_FadeDialog_Theme) {

    private var button: MaterialButton? = null
    private var picture: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvDesc: TextView? = null
    private fun initView() {
        LogUtils.d("MemberActivity", "initView == ")
        button = findViewById(R.id.btn_stay_connected)
        picture = findViewById(R.id.iv_message)
        tvTitle = findViewById(R.id.tv_title)
        tvDesc = findViewById(R.id.tv_desc)
        // The confirm button opens the notification settings but leaves the dialog open; its click
        // report uses the button label, the description text and the guideId, with an empty string
        // in place of any null.
        button?.setOnClickListener {
            OtherUtils.goToNotificationSetting(context, MemberActivity.NOTIFICATION_REQUEST_CODE)
            var buttonName = button?.text?.toString() ?: ""
            var itemName = tvDesc?.text?.toString() ?: ""
            var info = message?.guideId ?: ""
            reportClick(buttonName, itemName, info)
            presenter.reportNotificationGuide(message?.guideId, "HOME", "APP_PUSH_NOTICE_GUIDE")
        }
        val closeButton = findViewById<AppCompatImageView>(R.id.iv_dialog_close)
        closeButton?.setOnClickListener {
            this.dismiss()
            var itemName = tvDesc?.text?.toString() ?: ""
            var info = message?.guideId ?: ""
            reportClick("close", itemName, info)
            presenter.reportNotificationGuide(message?.guideId, "HOME", "CLOSE_ALERT")
        }
        // Exposure is reported after the content is filled, once per onCreate; guideId becomes an
        // empty string for analytics but goes to the presenter as it is, null included.
        setData(message)
        var info = message?.guideId ?: ""
        reportExp(info)
        presenter.reportNotificationGuide(message?.guideId, "HOME", "SHOW_ALERT")
    }

    private fun reportClick(buttonName: String, itemName: String, info: String) {
        val params = Bundle()
        params.putString("current_screen", "rcc_homepage")
        params.putString("module", "notification")
        params.putString("button_name", buttonName)
        params.putString("item_name", itemName)
        params.putString("info", info)
        val bundleParam = FirebaseAnalyticsHelper.setPublicBundleParam(params)
        FirebaseAnalyticsHelper.onEvent(OPMemberConfigProxy.context(), "rcc_popup_clk", bundleParam)
    }

    private fun reportExp(info: String) {
        val params = Bundle()
        params.putString("current_screen", "rcc_homepage")
        params.putString("module", "notification")
        params.putString("info", info)
        val bundleParam = FirebaseAnalyticsHelper.setPublicBundleParam(params)
        FirebaseAnalyticsHelper.onEvent(OPMemberConfigProxy.context(), "rcc_popup_exp", bundleParam)
    }

    /**
     * requestWindowFeature has to come before setContentView, because Android throws once content
     * has been added; outside touches are ignored, so the dialog closes through its close icon or
     * the back key.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_ea_message_notifation)
        setCanceledOnTouchOutside(false)
        val window: Window? = this.window
        val decorView: View? = window?.decorView
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        initView()

    }

    /**
     * The title shows only when it is non-blank, so a null, empty or spaces-only title is hidden
     * with GONE. The description and the button fall back to fixed English text only on null, so
     * an empty string from the config is shown as empty. Example: a null guideConfig gives no
     * title, the default offer text and the Stay connected label.
     */
    fun setData(bean: EaCustomMessageBean?) {
        val config = bean?.guideConfig
        if (!config?.title.isNullOrBlank()) {
            tvTitle?.apply {
                visibility = View.VISIBLE
                text = config?.title
            }
        } else {
            tvTitle?.apply {
                visibility = View.GONE
            }
        }
        tvDesc?.apply {
            text = config?.text ?: "Turn on notifications to never miss out on great offers."
        }

        button?.apply {
            text = config?.ctaText ?: "Stay connected"
        }
        picture?.let { img->
            GlideManager.loadImage(context, config?.imageUrl, img)
        }
    }



}
