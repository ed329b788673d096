/*
 * Presents the privacy agreement as a bottom-anchored dialog in which the Privacy Policy and User
 * Agreement phrases are links that open PrivacyActivity. The close and back buttons finish the
 * host activity. Agreeing records consent through PrivacyAgreementUtil, runs the callback given to
 * setListener, logs an analytics click and dismisses. onCreateView inflates and wires the layout,
 * and onStart then sizes and positions the window.
 */
package com.ixlalor.membership.sdk.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import com.ixlalor.membership.sdk.R
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy
import com.ixlalor.membership.sdk.ui.privacy.PrivacyActivity
import com.ixlalor.membership.sdk.utils.FirebaseAnalyticsHelper
import com.ixlalor.membership.sdk.utils.PrivacyAgreementUtil

class PrivacyAgreementDialog : DialogFragment() {
    /**
     * Stays null until setListener is called; agreeing then still records consent and dismisses,
     * only without running a callback.
     */
    private var callback: (() -> Unit)? = null

    private var dialogView: View? = null
    private fun initView() {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // Leaving without agreeing closes the whole host activity, not only the dialog.
        dialogView?.findViewById<View>(R.id.iv_close)?.setOnClickListener {
            activity?.finish()
        }
        dialogView?.findViewById<TextView>(R.id.tv_btn_back)?.setOnClickListener {
            activity?.finish()
        }
        dialogView?.findViewById<View>(R.id.tv_btn_agree)?.setOnClickListener {
            PrivacyAgreementUtil.setPrivacyAgreed()
            callback?.invoke()
            val bundle = Bundle().also {
                it.putString("button_name", "I Agree")
            }
            FirebaseAnalyticsHelper.setPublicBundleParam(bundle)
            FirebaseAnalyticsHelper.onEvent(OPMemberConfigProxy.context(), "rcc_notice_popup_clk", bundle)
            dismiss()
        }
        // LinkMovementMethod is what makes the clickable spans react to taps.
        dialogView?.findViewById<TextView>(R.id.tv_content)?.let {
            it.text = parseHtmlWithLinks()
            it.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Converts the HTML string resource into spans, then links the first occurrence of each phrase
     * found by its index in the plain text. Both phrases are 14 characters long, so a start of 9
     * covers indices 9 to 22. The resource must contain both phrases, because indexOf would give
     * -1 and setSpan rejects a negative start.
     */
    private fun parseHtmlWithLinks(): SpannableString {
        val agreementUri =
            "https://uc-h5.vendor.example/agreement/privacy-policy/account/vendor/oversea/v20240815/index.html?language=en-US"
        val userAgreementUri= "https://www.vendor.example/us/legal/user-agreement"
        val htmlText = getString(R.string.str_dialog_privacy_policy)
        val spanned: Spanned = HtmlCompat.fromHtml(htmlText,HtmlCompat.FROM_HTML_MODE_LEGACY)

        val spannableString = SpannableString(spanned)
        val privacyPolicyStart = spanned.toString().indexOf("Privacy Policy")
        val userAgreementStart = spanned.toString().indexOf("User Agreement")

        spannableString.setSpan(CustomClickableSpan(agreementUri), privacyPolicyStart, privacyPolicyStart + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(CustomClickableSpan(userAgreementUri), userAgreementStart, userAgreementStart + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }

    /**
     * dialogView must be assigned before initView, which looks up every child view through it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialogView = inflater.inflate(R.layout.dialog_privacy_agreement, container, false)
        initView()
        return dialogView
    }

    /**
     * Window attributes are set here, where the dialog's window exists, to pin it to the bottom at
     * full width over a transparent background.
     */
    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
    }


    fun setListener(callback: () -> Unit) {
        this.callback=callback
    }

    class CustomClickableSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            PrivacyActivity.startActivity(widget.context, url)
        }

        /**
         * Replaces the link colour set by super with a fixed blue and keeps the underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#0985FF")
            ds.isUnderlineText = true
        }
    }
}
