/*
 * Connects the member web page to native code through a generic request channel and a set of
 * direct script methods. sync and async parse a JSON ScriptRequestBody with Gson and dispatch it
 * by method name through handler.invoke. Failures become a ScriptResponseBody with code 1001 for
 * an unknown method and 1000 for any other exception. sync returns that response as a JSON string,
 * and async pushes it back through callBack.callBackScript. The other methods each do one job:
 * they look up or launch diagnostics, report or open notification settings, check installed apps,
 * open store pages, set bar colours from JSON, and read system properties and stored account
 * values.
 */
package com.ixlalor.membership.sdk.ui.member.bridge

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.webkit.JavascriptInterface

import androidx.core.app.NotificationManagerCompat

import com.google.gson.Gson
import com.heytap.usercenter.accountsdk.utils.GsonUtil
import com.ixlalor.membership.sdk.base.bridge.BaseBridge
import com.ixlalor.membership.sdk.base.bridge.BaseBridgeHandler
import com.ixlalor.membership.sdk.base.bridge.ScriptRequestBody
import com.ixlalor.membership.sdk.base.bridge.ScriptResponseBody
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy
import com.ixlalor.membership.sdk.data.bean.MemberStatusBarBean
import com.ixlalor.membership.sdk.ui.member.MemberContract
import com.ixlalor.membership.sdk.utils.AppPackageUtils
import com.ixlalor.membership.sdk.utils.LogUtils
import com.ixlalor.membership.sdk.utils.OtherUtils
import com.ixlalor.membership.sdk.utils.RomUtils
import com.ixlalor.membership.sdk.utils.SPUtils
import com.ixlalor.membership.sdk.utils.StatusBarDefaultColorUtil
import com.ixlalor.membership.sdk.utils.WebViewHelper

class MemberBridge(callBack: MemberContract.Model.MemberBridgeCallBack, handler: MemberBridgeHandler) : BaseBridge(callBack, handler) {

    /**
     * 处理H5的同步调用
     *
     * @return 调用结果
     */
    override fun sync(params: String?): String? {
        var toJson: String?=null
        try {
            LogUtils.d("sync params："+params)
            // Gson returns null for null or empty params, so the following body.method throws a
            // NullPointerException and the caller gets code 1000.
            var body = Gson().fromJson(params, ScriptRequestBody::class.java)
            // A missing method name becomes "" before lookup. The handler's result is cast to
            // String?, so a result of any other type throws and is reported as 1000.
            return handler.invoke(body.method?:"",handler,body,callBack) as String?
        } catch (e: BaseBridgeHandler.NotFoundMethodException) {
            // The method and data fields are left empty because the request is not echoed back in
            // the synchronous error.
            toJson = ScriptResponseBody("", "","1001", e.message).toJson()
        } catch (e: java.lang.Exception) {
            toJson =ScriptResponseBody("", "","1000", e.message).toJson()
        }
        return toJson
    }

    /**
     * 分析AsyncJS调用，只需要分析方法，调用native
     */
    override fun async(params: String?) {
        // body is declared outside try so the catch blocks can echo the method name. If parsing
        // itself failed, body is still null and the method is reported as "".
        var body: ScriptRequestBody?=null
        try {
            LogUtils.d("async params："+params)
            body = Gson().fromJson(params, ScriptRequestBody::class.java)
            // The return value is discarded, so an async result can reach the page only through
            // the handler or callback.
            handler.invoke(body.method?:"",handler,body,callBack)
        } catch (e: BaseBridgeHandler.NotFoundMethodException) {
            callBack.callBackScript(ScriptResponseBody(body?.method?:"", "","1001", e.message))
        } catch (e: java.lang.Exception) {
            callBack.callBackScript(ScriptResponseBody(body?.method?:"", "","1000", e.message))
        }
    }

    /**
     * H5 调用入口
     * 是否应该显示诊断中心，
     * 通过查询对应的Activity，如果找到了，显示诊断，如果没找到，不显示诊断
     *
     * @return 诊断中心是否显示
     */
    @JavascriptInterface
    fun shouldShowDiagnostics(): Boolean {
        var launchIntent = Intent()
        launchIntent.action = "com.oplus.postmanservice.action.self_service"
        launchIntent.putExtra("from", OPMemberConfigProxy.context().packageName)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The self-service action is tried first. If no activity resolves it, the same intent is
        // switched to the health-check action. For example, on a device with only the health-check
        // screen, the first lookup returns null and the method returns the result of the second
        // lookup, which is true.
        if (launchIntent.resolveActivity(OPMemberConfigProxy.context().packageManager) == null) {
            launchIntent.action = "com.oplus.healthcheck.action.main"
        }
        return launchIntent.resolveActivity(OPMemberConfigProxy.context().packageManager) != null
    }

    /**
     * 启动诊断中心，找不到自助服务页面时改用健康检查页面
     */

    @JavascriptInterface
    fun gotoDiagnostics() {
        // This uses a deep-link URI instead of the action that shouldShowDiagnostics checks. The
        // fallback intent is rebuilt from scratch, so it carries neither the URI nor the caller's
        // package name.
        val url = "postmanservice://self_service/main?from=" + OPMemberConfigProxy.context().packageName
        val uri = Uri.parse(url)
        var intent = Intent()
        intent.data = uri
        if (intent.resolveActivity(OPMemberConfigProxy.context().packageManager) == null) {
            intent = Intent()
            intent.action = "com.oplus.healthcheck.action.main"
        }
        // The context from OPMemberConfigProxy is not guaranteed to be an Activity, and starting
        // an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        OPMemberConfigProxy.context().startActivity(intent)
    }

    @JavascriptInterface
    fun areNotificationsEnabled(): Boolean {
        LogUtils.d("MemberBridge","areNotificationsEnabled ")
       return NotificationManagerCompat.from(
            OPMemberConfigProxy.context()).areNotificationsEnabled()
    }

    @JavascriptInterface
    fun showDialog(){
        LogUtils.d("MemberBridge","H5调用显示弹窗逻辑  showDialog ")
        callBack.showDialog()
    }

    @JavascriptInterface
    fun enableNotifications() {
        LogUtils.d("MemberBridge","enableNotifications ")
        OtherUtils.goToNotificationSetting(callBack.getContext(),WebViewHelper.PUSH_NOTIFICATION_RESULT_CODE)
    }

    @JavascriptInterface
    fun isAppInstalled(packageName: String): Boolean {
        return AppPackageUtils.isAppExist(callBack.getContext(), packageName)
    }

    @JavascriptInterface
    fun isStoreAppInstalled(): Boolean {
        // Returns true if either of the two store packages is present. The second check runs only
        // when the first package is missing.
        return AppPackageUtils.isAppExist(callBack.getContext(), "com.ixlalor.mall") ||
                AppPackageUtils.isAppExist(callBack.getContext(), "com.ixlalor.store")
    }

    @JavascriptInterface
    fun openAppStore(packageName: String) {
        try {
            // The market scheme is tried first. If nothing handles it, ActivityNotFoundException
            // switches to the web URL, and that second intent is started without
            // FLAG_ACTIVITY_NEW_TASK. packageName is inserted into both URIs without encoding.
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            callBack.getContext().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            callBack.getContext().startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    @JavascriptInterface
    fun setStatusBarLightMode(json: String){
        var isLightMode = false
        try{
            var memberStatusBar = GsonUtil.fromJson(json, MemberStatusBarBean::class.java)
            // isLightMode is stored before the colour is parsed, so a bad colour keeps the parsed
            // mode. For example, {"isLight":true,"color":"bad"} makes parseColor throw, and the
            // fallback applies the default colour for light mode. If the JSON itself fails to
            // parse, the fallback uses false.
            isLightMode = memberStatusBar.isLight
            callBack.setStatusBarLightMode(isLightMode, Color.parseColor(memberStatusBar.color))
        }catch (e:Exception){
            callBack.setStatusBarLightMode(isLightMode, StatusBarDefaultColorUtil.getStatusBarDefaultColor(isLightMode))
        }
    }

    @JavascriptInterface
    fun setNavigationBarLightMode(json: String){
        var isLightMode = false
        try{
            var memberStatusBar = GsonUtil.fromJson(json, MemberStatusBarBean::class.java)
            // Same fallback rule as the status bar: a null or malformed colour keeps the parsed
            // isLight value and uses the default navigation bar colour for that mode.
            isLightMode = memberStatusBar.isLight
            callBack.setNavigationBarLightMode(isLightMode,  Color.parseColor(memberStatusBar.color))
        }catch (e:Exception) {
            callBack.setNavigationBarLightMode(isLightMode,  StatusBarDefaultColorUtil.getNavigationBarDefaultColor(isLightMode))
        }
    }

    @JavascriptInterface
    fun setToolBarLightMode(json: String){
        var isLightMode = false
        try{
            var memberStatusBar = GsonUtil.fromJson(json, MemberStatusBarBean::class.java)
            isLightMode = memberStatusBar.isLight
            callBack.setToolBarLightMode(isLightMode, Color.parseColor(memberStatusBar.color))
        }catch (e:Exception) {
            // The toolbar default colour does not depend on isLightMode, but the mode passed on
            // still follows the same parse-then-fallback rule.
            callBack.setToolBarLightMode(isLightMode,  StatusBarDefaultColorUtil.getToolBarDefaultColor())
        }

    }

    /**
     * 设置WebView是否强制开启深色模式
     */
    @JavascriptInterface
    fun setWebViewForceDark(enabled: Boolean) {
        callBack.setWebViewForceDark(enabled)
    }

    @JavascriptInterface
    fun getSystemProperty(key: String): String {
        return try {
            // Any error is logged and turned into an empty string, so the script always receives a
            // string.
            RomUtils.getSystemProperty(key)
        } catch (e: Exception) {
            LogUtils.e(e.message)
            ""
        }
    }

    @JavascriptInterface
    fun getUserId(): String?{
      // Reads the stored "user_id" through the config context and defaults to "". getAccountToken
      // reads "account_token" through the callback's context instead.
      return  SPUtils.getString(OPMemberConfigProxy.context(),"user_id","")
    }

    @JavascriptInterface
    fun getAccountToken():String{
        return SPUtils.getString(callBack.getContext(),"account_token","")
    }

}
