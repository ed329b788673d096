/*
 * Holds the script-callable methods of the login bridge. The init block registers each method name
 * with getMethod, and LoginBridge.sync later picks one by the request's method field, passing the
 * request body and the callback. Each method either reads JSON params and forwards them to the
 * LoginBridgeCallBack, or gathers app data and returns it as JSON. Every method returns a
 * serialized ScriptResponseBody string.
 */
package com.ixlalor.accountsdk.ui.login.bridge

import com.ixlalor.accountsdk.base.bridge.BaseBridgeHandler
import com.ixlalor.accountsdk.base.bridge.ScriptRequestBody
import com.ixlalor.accountsdk.base.bridge.ScriptResponseBody
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.accountsdk.utils.JsonUtils
import com.ixlalor.accountsdk.utils.OPUtils
import org.json.JSONObject

class LoginBridgeHandler : BaseBridgeHandler() {

    /**
     * Each name matches a method below, and each call passes the same three classes, mirroring the
     * handler, body and callback that LoginBridge.sync hands to invoke.
     */
    init {
        getMethod("LOGIN_SUCCESS", LoginBridgeHandler::class.java, ScriptRequestBody::class.java, LoginBridgeCallBack::class.java)
        getMethod("LOGIN_CANCEL", LoginBridgeHandler::class.java, ScriptRequestBody::class.java, LoginBridgeCallBack::class.java)
        getMethod("FINISH_LOGIN_PAGE", LoginBridgeHandler::class.java, ScriptRequestBody::class.java, LoginBridgeCallBack::class.java)
        getMethod("FORCE_LOGOUT_ACCOUNT", LoginBridgeHandler::class.java, ScriptRequestBody::class.java, LoginBridgeCallBack::class.java)
        getMethod("SHOW_TOAST", LoginBridgeHandler::class.java, ScriptRequestBody::class.java, LoginBridgeCallBack::class.java)
        getMethod("HEY_AUTH_SUCCESS", LoginBridgeHandler::class.java, ScriptRequestBody::class.java, LoginBridgeCallBack::class.java)
        getMethod("GET_COMMON_HEADER", LoginBridgeHandler::class.java, ScriptRequestBody::class.java, LoginBridgeCallBack::class.java)
        getMethod("GET_SYSTEM_LANGUAGE", LoginBridgeHandler::class.java, ScriptRequestBody::class.java, LoginBridgeCallBack::class.java)
        getMethod("CONTROL_LOAD_VIEW", LoginBridgeHandler::class.java, ScriptRequestBody::class.java, LoginBridgeCallBack::class.java)
        getMethod("START_NORMAL_ACTIVITY", LoginBridgeHandler::class.java, ScriptRequestBody::class.java, LoginBridgeCallBack::class.java)
        getMethod("GET_HEY_TOKEN", LoginBridgeHandler::class.java, ScriptRequestBody::class.java, LoginBridgeCallBack::class.java)
        getMethod("GET_ALITA_DOMAIN", LoginBridgeHandler::class.java, ScriptRequestBody::class.java, LoginBridgeCallBack::class.java)
    }


    //h5页面登陆成功，执行登录逻辑
    fun LOGIN_SUCCESS(data: ScriptRequestBody?, callBack: LoginBridgeCallBack?): String {
        // params must be a JSON object string holding both token and info; getString throws
        // JSONException if either key is absent, so the callback is not reached.
        val json = JSONObject(data?.params)
        callBack?.onLoginSuccess(json.getString("token"), json.getString("info"))
        return ScriptResponseBody("", "").toJson()
    }

    //h5页面取消登陆
    fun LOGIN_CANCEL(data: ScriptRequestBody?, callBack: LoginBridgeCallBack?): String {
        // With a null callback nothing is notified, yet the script still receives the empty
        // ScriptResponseBody.
        callBack?.onLoginCancel()
        return ScriptResponseBody("", "").toJson()
    }


    //关闭登陆页面
    fun FINISH_LOGIN_PAGE(data: ScriptRequestBody?, callBack: LoginBridgeCallBack?): String {
        callBack?.finishLoginPage()
        return ScriptResponseBody("", "").toJson()
    }

    //h5页面通知登出
    fun FORCE_LOGOUT_ACCOUNT(data: ScriptRequestBody?, callBack: LoginBridgeCallBack?): String {
        callBack?.logout()
        return ScriptResponseBody("", "").toJson()
    }

    //显示系统toast
    fun SHOW_TOAST(data: ScriptRequestBody?, callBack: LoginBridgeCallBack?): String {
        // Expects params such as {"toast":"Saved"}; the toast value is forwarded unchanged.
        val json = JSONObject(data?.params);
        callBack?.showToast(json.getString("toast"))
        return ScriptResponseBody("", "").toJson()
    }

    //h5页面hey授权成功
    fun HEY_AUTH_SUCCESS(data: ScriptRequestBody?, callBack: LoginBridgeCallBack?): String {
        val json = JSONObject(data?.params)
        // Only the token key is read here, unlike LOGIN_SUCCESS, which also needs info.
        callBack?.onHeyAuthSuccess(json.getString("token"))
        return ScriptResponseBody("", "").toJson()
    }

    //通用header
    fun GET_COMMON_HEADER(data: ScriptRequestBody?, callBack: LoginBridgeCallBack?): String {
        // Reads the package name and app name through the context held by OPAccountConfigProxy,
        // giving a body like {"packageName":"...","appName":"..."}.
        val params = JsonUtils.buildJsonString("packageName", OPAccountConfigProxy.context().packageName, "appName", OPUtils.getCurrentAppName(OPAccountConfigProxy.context()))
        return ScriptResponseBody("", params).toJson()
    }

    //获取应用语言
    fun GET_SYSTEM_LANGUAGE(data: ScriptRequestBody?, callBack: LoginBridgeCallBack?): String {
        // The language string from OPUtils is returned under the key lang.
        val params = JsonUtils.buildJsonString("lang", OPUtils.getLanguage())
        return ScriptResponseBody("", params).toJson()
    }

    //控制加载框的显示
    fun CONTROL_LOAD_VIEW(data: ScriptRequestBody?, callBack: LoginBridgeCallBack?): String {
        val json = JSONObject(data?.params)
        // getBoolean accepts a JSON boolean or the strings "true" or "false" in any case; any
        // other value throws.
        callBack?.controlLoading(json.getBoolean("show"))
        return ScriptResponseBody("", "").toJson()
    }

    /**
     * 普通的跳转
     */
    fun START_NORMAL_ACTIVITY(data: ScriptRequestBody?, callBack: LoginBridgeCallBack?): String {
        // The url value is passed as is to startNormalActivity, and how it is opened is left to
        // the callback.
        val json = JSONObject(data?.params)
        callBack?.startNormalActivity(json.getString("url"))
        return ScriptResponseBody("", "").toJson()
    }

    //获取hey token
    fun GET_HEY_TOKEN(data: ScriptRequestBody?, callBack: LoginBridgeCallBack?): String {
        // Ignores both params and callback; the token comes from the AppRepository singleton and
        // is wrapped as {"token": value}.
        val hepToken = AppRepository.getInstance().getHepToken()
        return ScriptResponseBody("", JsonUtils.buildJsonString("token", hepToken)).toJson()
    }

    //获取alita域名
    fun GET_ALITA_DOMAIN(data: ScriptRequestBody?, callBack: LoginBridgeCallBack?): String {
        // Same pattern as GET_HEY_TOKEN, with the value keyed as domain.
        val domain = AppRepository.getInstance().getAlitaDomain()
        return ScriptResponseBody("", JsonUtils.buildJsonString("domain", domain)).toJson()
    }

}
