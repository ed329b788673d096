/*
 * Connects a member web page screen to backend member services. The view supplies the context, the
 * account token and the package source. Page scripts call in through the bridge callbacks, and the
 * presenter either forwards UI requests to the view or calls the repository with callback objects
 * whose results go to the view, to analytics or to logs. It also writes a fixed set of device and
 * account cookies into the shared WebView cookie store, either directly or on an IO thread.
 * onCreate registers it with the default EventBus so that activity results reach the page, and
 * onDestroy must undo that, because the bus keeps a reference to this presenter until then.
 */
package com.ixlalor.membership.sdk.ui.member

import android.content.Context
import android.text.TextUtils
import android.webkit.CookieManager

import com.ixlalor.membership.sdk.OPMember
import com.ixlalor.membership.sdk.base.bridge.ScriptResponseBody
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy
import com.ixlalor.membership.sdk.data.DataResult
import com.ixlalor.membership.sdk.data.bean.EaCustomMessageBean
import com.ixlalor.membership.sdk.data.bean.MemberBindResultBean
import com.ixlalor.membership.sdk.data.bean.MemberInfoResult
import com.ixlalor.membership.sdk.data.event.ActivityResultEvent
import com.ixlalor.membership.sdk.data.repository.account.AccountRepository
import com.ixlalor.membership.sdk.data.repository.member.IMemberRepository
import com.ixlalor.membership.sdk.ui.member.bridge.MemberBridge
import com.ixlalor.membership.sdk.ui.member.bridge.MemberBridgeHandler
import com.ixlalor.membership.sdk.ui.member.bridge.OnePlusAnalyticsWebJs
import com.ixlalor.membership.sdk.utils.DeviceUtils
import com.ixlalor.membership.sdk.utils.FirebaseAnalyticsHelper
import com.ixlalor.membership.sdk.utils.LogUtils
import com.ixlalor.membership.sdk.utils.SPUtils
import com.ixlalor.membership.sdk.utils.ShareUtil

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves both as the screen's presenter and as the callback target of the script bridge, so calls
 * from the page and from the screen share the same view and repository.
 */
class MemberPresenter(
    val view: MemberContract.View,
    private val memberRepository: IMemberRepository
) :
    MemberContract.Presenter, MemberContract.Model.MemberBridgeCallBack {
    /**
     * Kotlin resolves the bare context used by the share methods to this getter, so sharing always
     * uses the view's current context.
     */
    override fun getContext(): Context {
        return view.context
    }

    /**
     * Each call builds a new bridge bound to this presenter with a fresh handler, so callers never
     * share one instance.
     */
    override fun getJsBridge(): MemberBridge {
        return MemberBridge(this, MemberBridgeHandler())
    }

    override fun getAnalyticsWebJs(): OnePlusAnalyticsWebJs {
        return OnePlusAnalyticsWebJs()
    }

    override fun bindPathTrack(s: String) {
        view.bindPathTrack(s)
    }

    override fun callBackScript(responseBody: ScriptResponseBody?) {
        view.callBackScript(responseBody)
    }

    override fun shareLink(link: String?) {
        ShareUtil.shareLink(context,link)
    }

    override fun getNotificationData(type: String?) {
        LogUtils.d(TAG,"getNotificationData == start $type")
        // The token is read from the view at call time, and a successful result, even a null list,
        // goes to the view unchanged.
        val accountToken = view.accountToken

        memberRepository.getNotificationData(accountToken, type, object : DataResult<List<EaCustomMessageBean>>{
            override fun onSuccess(result: List<EaCustomMessageBean>?) {
                view.notificationData(result)
                LogUtils.d(TAG,result.toString())
            }

            // Failures and network errors leave the view untouched, so it receives no notification
            // data in those cases.
            override fun onFailure(errorCode: String, msg: String) {
            }

            override fun onNetError(netErrorCode: Int, msg: String) {
            }

        })
    }

    /**
     * The url serves only as the analytics label, and the request itself uses just the token. Each
     * outcome reports one launch event: success carries the member level, and failures carry a
     * "code_msg" text, so code "401" with message "expired" gives "401_expired".
     */
    override fun getMemberInfo(url: String?,token: String?) {
        memberRepository.getMemberInfo(token, object : DataResult<MemberInfoResult> {
            override fun onSuccess(result: MemberInfoResult?) {
                FirebaseAnalyticsHelper.reportLaunchEvent(url, true,result?.level,null)
            }

            override fun onFailure(errorCode: String, msg: String) {
                FirebaseAnalyticsHelper.reportLaunchEvent(url, true,null,"${errorCode}_${msg}")
            }

            override fun onNetError(netErrorCode: Int, msg: String) {
                FirebaseAnalyticsHelper.reportLaunchEvent(url, true,null,"${netErrorCode}_${msg}")
            }

        })
    }

    override fun startLoginActivity(redirect: String?, source: String?) {
        // The source gets an underscore and the current time in milliseconds appended, so "home"
        // becomes something like "home_1700000000000". A null source turns into "null_" plus the
        // time through string concatenation.
        AccountRepository.getInstance()
            .startLoginActivity(context,redirect,source+"_"+System.currentTimeMillis())
    }

    override fun forceLogout() {
        AccountRepository.getInstance()
            .logout(view.context)
    }

    /**
     * Runs on the main thread because the view's callBackScript drives the page. It turns the
     * event's method and params into a script response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResultEvent(activityResultEvent: ActivityResultEvent) {
        val responseBody = ScriptResponseBody(activityResultEvent.method, activityResultEvent.params)
        view.callBackScript(responseBody)
    }

    override fun onCreate() {
        // EventBus throws if the same subscriber registers twice, so this guard makes repeated
        // onCreate calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Chains two requests. When the bind result's module state reports canBind, bindPhone runs
     * with the same bindSource. The == true check treats a null flag as false, and each step sends
     * a trace string to the view.
     */
    override fun getDeviceBindResult(token: String?, bindSource: String?) {
        memberRepository.getDeviceBindResult(token,bindSource,object : DataResult<MemberBindResultBean>{
            override fun onSuccess(result: MemberBindResultBean?) {
                bindPathTrack("getDeviceBindResult onSuccess")
                result?.moduleState?.let {module ->
                    if(module.canBind == true){
                        bindPathTrack("bindPhone begin")
                        bindPhone(bindSource)
                    }
                }
            }
            override fun onFailure(errorCode: String, msg: String) {
                bindPathTrack("getDeviceBindResult onFailure")
            }

            override fun onNetError(netErrorCode: Int, msg: String) {
                bindPathTrack("getDeviceBindResult onFailure")
            }

        })
    }

    override fun updateFCMToken(accountToken: String) {
        // The stored messaging token comes from preferences. If it is missing or empty, the method
        // returns before any request is made.
        val fcmToken =SPUtils.getString(OPMemberConfigProxy.context(), "fcmToken", "")
        if(TextUtils.isEmpty(fcmToken)){
            return
        }
        memberRepository?.updateFCMToken(accountToken, fcmToken, object : DataResult<Any>{
            override fun onSuccess(result: Any?) {

            }

            override fun onFailure(errorCode: String, msg: String) {

            }

            override fun onNetError(netErrorCode: Int, msg: String) {

            }

        })
    }

    override fun unBindPhone(phone: String?) {
        // The account token comes from preferences under "account_token", not from the view.
        val accountToken =SPUtils.getString(OPMemberConfigProxy.context(), "account_token", "")
        memberRepository.unBindPhone(accountToken,object : DataResult<Any>{
            override fun onSuccess(result: Any?) {
                LogUtils.e(result?.toString())
            }

            override fun onFailure(errorCode: String, msg: String) {
            }

            override fun onNetError(netErrorCode: Int, msg: String) {
            }

        })
    }

    override fun bindPhone(bindSource: String?) {
        // Uses the same preference token as unBindPhone and passes bindSource through unchanged.
        val accountToken =SPUtils.getString(OPMemberConfigProxy.context(), "account_token", "")
        memberRepository?.bindPhone(accountToken, bindSource, object : DataResult<Any> {
            override fun onSuccess(result: Any?) {
                LogUtils.e("$result")
            }

            override fun onFailure(errorCode: String, msg: String) {
            }

            override fun onNetError(code: Int, msg: String) {
            }
        })

    }

    override fun reportNotificationGuide(
        guideId: String?,
        guideScene: String?,
        userAction: String?
    ) {
        // Nothing is reported while the view has no token.
        val token = view.accountToken
        if(TextUtils.isEmpty(token)){
            return
        }
        // Null guide values are sent as empty strings.
        memberRepository.reportNotificationGuide(token,guideId?:"",
            guideScene?:"",userAction?:"",object : DataResult<Any>{
            override fun onSuccess(result: Any?) {
            }

            override fun onFailure(errorCode: String, msg: String) {
            }

            override fun onNetError(netErrorCode: Int, msg: String) {
            }
        })
    }

    /**
     * Defers syncCookie until the Completable is subscribed and then runs it on the RxJava IO
     * scheduler. Without a subscriber no cookie is written, and an exception from syncCookie
     * arrives as the Completable's error.
     */
    override fun setCookieAsync(accountToken: String?): Completable {
        return Completable.fromAction {
            syncCookie(accountToken)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Cookie acceptance is turned on before writing, and every domain gets the identical cookie
     * set. The final flush makes the cookie store persist what was set.
     */
    override fun syncCookie(accountToken: String?) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        setCookieHeader(".ixlalor.com", accountToken, cookieManager)
        setCookieHeader(".oneplus.in", accountToken, cookieManager)
        setCookieHeader(".ixlalor.net", accountToken, cookieManager)
        // The test environment adds one more full set of cookies.
        if(OPMemberConfigProxy.isTestEnv()){
            setCookieHeader("", accountToken, cookieManager)
        }
        cookieManager.flush()
    }

    /**
     * Writes one cookie per name–value pair for the given domain. A later setCookie with the same
     * name replaces the earlier value, and the device values are read again on every sync.
     */
    private fun setCookieHeader(domain: String,
                                accountToken: String?, cookieManager: CookieManager
    ){
        cookieManager.setCookie(domain, "oneplusclient=3")
        cookieManager.setCookie(domain, "oneplusdn=" + DeviceUtils.getPhoneName())
        cookieManager.setCookie(domain, "oneplusdm=" + DeviceUtils.getPhoneModel())
        cookieManager.setCookie(domain, "oneplusdi=" + DeviceUtils.getDeviceId(OPMemberConfigProxy.context()))
        cookieManager.setCookie(domain, "onepluslang=" + DeviceUtils.getLanguage())
        cookieManager.setCookie(domain, "oneplusvs=" + DeviceUtils.getAppVersion(OPMemberConfigProxy.context().packageName))
        cookieManager.setCookie(domain, "onepluspn=" + view.packageFrom)
        cookieManager.setCookie(domain, "oneplustheme=" + DeviceUtils.getBlackMode(OPMemberConfigProxy.context()))
        // A null or empty token becomes an empty string, so the cookie is "oneplusacid=" rather
        // than "oneplusacid=null".
        val encryptAccountToken = if (TextUtils.isEmpty(accountToken)) "" else accountToken
        cookieManager.setCookie(domain, "oneplusacid=$encryptAccountToken")
        cookieManager.setCookie(domain, "oneplusadid=" + OPMember.getInstance().adId)
        cookieManager.setCookie(domain, "onepluschannel=" + OPMemberConfigProxy.channel())
        cookieManager.setCookie(domain, "oneplusosvs=" + DeviceUtils.getOSVersion())
        // The user id is read from preferences and is empty when it has not been stored.
        val encryptId = SPUtils.getString(OPMemberConfigProxy.context(), "user_id", "")
        cookieManager.setCookie(domain, "encryptId=$encryptId")
        val shopToken = if (TextUtils.isEmpty(accountToken)) "" else accountToken
        cookieManager.setCookie(domain, "ONEPLUSID=$shopToken")
        // This cookie is written only when logging is enabled. Its value is "prerelease" in
        // pre-release builds and empty otherwise.
        if(OPMemberConfigProxy.openLog()){
            cookieManager.setCookie(domain, "opsenv=${if(OPMemberConfigProxy.isPreRelease()) "prerelease" else ""}")
        }
    }

    override fun setStatusBarLightMode(dark: Boolean, color: Int) {
        view.setStatusBarLightMode(dark, color)
    }

    override fun setNavigationBarLightMode(dark: Boolean, color: Int) {
        view.setNavigationBarLightMode(dark, color)
    }

    override fun setToolBarLightMode(dark: Boolean, color: Int) {
        view.setToolBarLightMode(dark, color)
    }

    override fun showDialog() {
        view.showDialog()
    }

    override fun startFullScreen(hide: Boolean) {
        view.startFullScreen(hide)
    }

    override fun setWebViewForceDark(forceDark: Boolean) {
        view.setWebViewForceDark(forceDark)
    }

    /**
     * The decision is left to DeviceUtils, based on the view's context and package source.
     */
    override fun enableGetImei(): Boolean {
        return DeviceUtils.enableGetImei(view.context, view.packageFrom)
    }

    override fun businessProcessing(data: String?) {
        view.businessProcessing(data)
    }

    override fun shareImage(image: String?) {
        ShareUtil.shareImage(context,image)
    }

    override fun startBack() {
        view.startBack()
    }

    override fun showProgressBar(show: Boolean) {
    }

    companion object {
        private val TAG = MemberPresenter::class.java.simpleName
    }

}
