/*
 * Runs an onboarding page that either sends the user into an account flow or closes with result
 * code 10021. initView first checks the network, then wires the buttons and a two-column benefit
 * grid, and starts two requests: the page content and a boot switch. Either request can close the
 * page. Join starts the account flow with request code 99, and onActivityResult reads back a JSON
 * login result. After a login result of success, success without cloud or retry, it shows a
 * privacy dialog, whose Agree binds the device and whose Cancel reports a not-bound state.
 */
package com.ixlalor.membership.leadingpage

import android.content.Intent
import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ixlalor.membership.BaseActivity
import com.ixlalor.membership.R
import com.ixlalor.membership.card.data.BootData
import com.ixlalor.membership.data.AppRepository
import com.ixlalor.membership.data.LoginCallbackData
import com.ixlalor.membership.data.LoginResultConstant
import com.ixlalor.membership.data.response.LeadPageInfoResult
import com.ixlalor.membership.data.response.LeadingPageInfo
import com.ixlalor.membership.dialog.LoadingDialog
import com.ixlalor.membership.dialog.PrivacyDialog
import com.ixlalor.membership.message.MessageHelper
import com.ixlalor.membership.sdk.utils.FirebaseAnalyticsHelper
import com.ixlalor.membership.sdk.utils.NetWorkUtils
import com.ixlalor.membership.utils.LogUtils
import com.ixlalor.membership.utils.UIUtils
import okhttp3.ResponseBody
import retrofit2.Call

class LeadingPageActivity : BaseActivity() {

    /**
     * Set only after isInfoComplete passes. showPrivacyDialog reads it, so it stays null when
     * loading failed.
     */
    private var leadingPageInfo: LeadingPageInfo? = null
    private var benefitAdapter: BenefitAdapter? = null
    private var privacyDialog: PrivacyDialog? = null
    /**
     * Created lazily by showLoading, and dismissed on either request callback and again in
     * onDestroy.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_leading_page

    override fun initView() {
        // Returning here skips every listener and both requests, so a page without network never
        // fetches anything.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            setResult(10021)
            finish()
            Log.e("LeadingPageActivity", "no network,finish")
            return
        }

        findViewById<AppCompatTextView>(R.id.btn_skip)?.setOnClickListener {
            // Skip reports the not-bound state first, which checkNotBind drops when no push token
            // exists, then closes with 10021.
            checkNotBind()
            setResult(10021)
            finish()
            FirebaseAnalyticsHelper.onEvent(this, "Skip_button_click")
        }


        findViewById<AppCompatButton>(R.id.btn_join)?.setOnClickListener {
            try {
                // Request code 99 is the value onActivityResult matches. Any exception from the
                // launch, not only a missing activity, closes the page with 10021.
                UIUtils.startLaunchAccountFromBoot(this, 99)
                FirebaseAnalyticsHelper.onEvent(this, "Join_in_rcc_click")
            } catch (e: Exception) {
                Log.e("LeadingPageActivity", "activityNotFoundException: ${e.message ?: ""}")
                setResult(10021)
                finish()
            }
        }

        // Benefits RecyclerView
        val benefitRcyc = findViewById<RecyclerView>(R.id.benefit_rcy)
        // Two columns, filled row by row, so adapter position parity tells the column.
        val layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        benefitRcyc?.layoutManager = layoutManager

        benefitRcyc?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // Even positions sit in the left column and get a 12dp right gap, while odd
                // positions get a 12dp left gap, giving 24dp between the columns. For example,
                // position 3 takes the else branch. A view with no adapter position yields -1, and
                // -1 % 2 is -1 in Kotlin, so it also takes the else branch.
                if (position % 2 == 0) {
                    outRect.right = UIUtils.dip2px(this@LeadingPageActivity, 12f)
                } else {
                    outRect.left = UIUtils.dip2px(this@LeadingPageActivity, 12f)
                }
            }

        })

        benefitAdapter = BenefitAdapter()
        benefitRcyc?.adapter = benefitAdapter

        // Both requests run independently and in no fixed order, and either one can finish the
        // activity.
        loadLeadingPage()

        loadSwitch()

        trackViews()
    }

    private fun trackViews() {
        FirebaseAnalyticsHelper.onEvent(this, "Join_in_rcc_view")
        FirebaseAnalyticsHelper.onEvent(this, "Skip_button_view")
    }

    private fun loadSwitch() {
        AppRepository.getInstance().getBootSwitchResult(object : AppRepository.BootSwitchCallback {
            override fun onSuccess(switchData: BootData?) {
                if (switchData != null) {
                    // Only an explicit false switch closes the page. Null data or a network error
                    // leaves it open.
                    if (!switchData.switch) {
                        setResult(10021)
                        finish()
                    }
                }
            }

            override fun onNetworkError(errorCode: String?, errorMessage: String?) {
                Log.e("loadSwitch, onNetworkError ", errorMessage ?: "")
            }
        })
    }

    private fun loadLeadingPage() {
        showLoading()
        AppRepository.getInstance().getLeadingPage(object : AppRepository.ResultCallback<LeadPageInfoResult> {
            override fun onResponse(call: Call<LeadPageInfoResult>, result: LeadPageInfoResult) {
                val leadingpage = result.data
                loadingDialog?.dismiss()

                // A response without data is handled the same way as a request error.
                if (leadingpage == null) {
                    showLoadFailure()
                    return
                }
                if (isInfoComplete(leadingpage)) {
                    this@LeadingPageActivity.leadingPageInfo = leadingpage
                    // The info is stored before the views are filled because showPrivacyDialog
                    // reads privacy from this field later. A page that never loaded shows no
                    // privacy dialog after login.
                    populateViews(leadingPageInfo!!)
                } else
                    showLoadFailure()
            }
            override fun onError(call: Call<LeadPageInfoResult>, errorCode: String?, errorMessage: String?) {
                loadingDialog?.dismiss()
                Log.e("onNetworkError ", errorMessage ?: "")
                showLoadFailure()
            }
        })

    }

    private fun showLoading() {
        // One dialog instance is reused across calls.
        if (loadingDialog == null)
            loadingDialog = LoadingDialog(this)
        loadingDialog?.show()
    }


    private fun checkNotBind() {
        // A blank push token means there is nothing to report, so no request is sent.
        if (MessageHelper.get().fcmToken.isBlank())
            return
        // NotBindCallback only logs, so a failed report does not change what the page does.
        AppRepository.getInstance().notBind(NotBindCallback())
    }

    private fun showLoadFailure() {
        // Shared exit for null data, incomplete data and request errors. All of them give the
        // caller 10021.
        setResult(10021)
        finish()
        Log.e("LeadingPageActivity", "onLoadFromNetFailed")
    }

    /**
     * Every field shown on the page is required: title, subtitle and tips non-empty, at least one
     * benefit, and privacy with a non-empty title and content. Any gap closes the page through
     * showLoadFailure.
     */
    private fun isInfoComplete(leadingpage: LeadingPageInfo): Boolean {
        if (leadingpage.title.isNullOrEmpty() || leadingpage.subtitle.isNullOrEmpty() || leadingpage.tips.isNullOrEmpty()) {
            return false
        }

        if (leadingpage.benefits.isNullOrEmpty()) {
            return false
        }

        if (leadingpage.privacy == null) {
            return false
        } else if (leadingpage.privacy!!.title.isNullOrEmpty() || leadingpage.privacy!!.content.isNullOrEmpty())
            return false

        return true
    }

    private fun populateViews(data: LeadingPageInfo) {
        if (data.title.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_title)?.text = data.title
        }

        if (data.subtitle.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_des)?.text = data.subtitle
        }

        if (data.tips.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_tips)?.text = data.tips
        }

        if (data.benefits.isNotEmpty()) {
            data.let { info ->
                val list = ArrayList<BenefitAdapter.BenefitItem>()
                info.benefits.forEach {
                    list.add(BenefitAdapter.BenefitItem(it.name, it.imageUrl))
                }
                benefitAdapter?.setData(list)
                benefitAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.d("LeadingPageActivity", "onActivityResult requestCode: $requestCode, resultCode: $resultCode")

        // Only the account flow started by Join is handled. The result code is ignored and only
        // the notifyResult extra counts.
        if (requestCode == 99) {
            val notifyResult = data?.getStringExtra("notifyResult")
            Log.d("LeadingPageActivity", "callback: $notifyResult")

            if (notifyResult != null) {
                // Any result value outside the three below leaves the page open with no dialog and
                // no result set.
                val loginCallbackData = Gson().fromJson(notifyResult, LoginCallbackData::class.java)
                Log.d("LeadingPageActivity", "loginCallbackData.result: ${loginCallbackData.result}")

                // Result codes after which the privacy dialog is shown
                if (loginCallbackData.result == LoginResultConstant.LOGIN_SUCCEED ||
                    loginCallbackData.result == LoginResultConstant.LOGIN_SUCCEED_NO_ClOUD ||
                    loginCallbackData.result == LoginResultConstant.LOGIN_RETRY
                ) {
                    showPrivacyDialog()
                }
            }
        }
    }


    private fun showPrivacyDialog() {
        // The page may already be closing from the switch check or a load failure by the time the
        // login flow returns.
        if(isFinishing)
            return
        if(leadingPageInfo?.privacy == null)
            return
        // The dialog is built once and reused, keeping the privacy data it first received.
        if (privacyDialog == null)
            privacyDialog = PrivacyDialog(
                this,
                leadingPageInfo?.privacy!!,
                object : PrivacyDialog.PrivacyDialogListener {
                    override fun onAgree() {
                        // Agree binds the device and Cancel reports not-bound. Both return
                        // RESULT_OK, unlike every 10021 exit.
                        bindService()
                        setResult(RESULT_OK)
                        finish()
                        FirebaseAnalyticsHelper.onEvent(applicationContext, "Agree_button_click")
                    }

                    override fun onCancel() {
                        checkNotBind()
                        setResult(RESULT_OK)
                        finish()
                        FirebaseAnalyticsHelper.onEvent(applicationContext, "Cancel_button_click")
                    }

                })

        privacyDialog?.show()

        // These view events are logged on every show, including repeat shows of the same dialog.
        FirebaseAnalyticsHelper.onEvent(this, "Cancel_button_view")
        FirebaseAnalyticsHelper.onEvent(this, "Agree_button_view")

    }


    private fun bindService() {
        val callback = BindServiceCallback()
        // The callback only logs, so a bind failure is not surfaced to the user and does not
        // affect the result already set.
        AppRepository.getInstance().bindDevice(true, callback)
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs are dismissed here because either may still be showing when the activity
        // finishes from a callback.
        loadingDialog?.dismiss()
        privacyDialog?.dismiss()
    }

    /**
     * Nested and stateless, so it holds no reference to the activity that may already be finished
     * when the reply arrives.
     */
    class NotBindCallback : AppRepository.HttpResponseCallback {
        override fun onSuccess(t: Any?) {
            LogUtils.d("notBind, response.body():$t"  )
        }

        override fun onNetworkError(errorCode: String?, errorMessage: String?) {
            LogUtils.d("notBind:$errorCode" + "_" + "$errorMessage")
        }

    }

    /**
     * Like NotBindCallback, it only logs the outcome and holds no reference to the activity.
     */
    class BindServiceCallback : AppRepository.BindDeviceCallback {
        override fun bindService(body: ResponseBody) {
            Log.d("LeadingPageActivity", "bindService, ok")
        }

        override fun networkError(errorCode: String, errorMessage: String) {
            Log.d("LeadingPageActivity", "bindService, networkError")
        }

    }
}
