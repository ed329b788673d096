package com.ixlalor.membership.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.ixlalor.membership.R
import com.ixlalor.membership.data.response.PrivacyInfo

/**
 * Shows the privacy notice the server sent. It closes only through its two buttons, each of which
 * dismisses it and tells the listener.
 */
class PrivacyDialog(context: Context, info: PrivacyInfo, private val listener: PrivacyDialogListener) :
    Dialog(context) {

    interface PrivacyDialogListener {
        fun onAgree()

        fun onCancel()
    }

    init {
        setContentView(R.layout.dialog_pricy)
        setCancelable(false)
        findViewById<TextView>(R.id.tv_title)?.text = info.title
        findViewById<TextView>(R.id.tv_content)?.text = info.content
        findViewById<TextView>(R.id.dia_btn_agree)?.setOnClickListener {
            dismiss()
            listener.onAgree()
        }
        findViewById<TextView>(R.id.dia_btn_decline)?.setOnClickListener {
            dismiss()
            listener.onCancel()
        }
    }
}
