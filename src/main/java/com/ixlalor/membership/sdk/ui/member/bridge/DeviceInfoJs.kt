/*
 * Exposes device identifiers, login state and a few navigation, sharing and binding actions to web
 * page script through @JavascriptInterface methods. Identifier queries go to DeviceUtils or Build,
 * and the login check goes to OpAuthHelper, all returning values straight to the script. Actions
 * that need the host screen go through the MemberBridgeCallBack held in callBack. Only the two
 * share methods post their work to the UI thread first. The class and several members are open, so
 * a subclass can replace individual calls.
 */
package com.ixlalor.membership.sdk.ui.member.bridge

import android.os.Build
import android.webkit.JavascriptInterface

import androidx.annotation.RequiresApi

import com.ixlalor.membership.sdk.config.OPMemberConfigProxy
import com.ixlalor.membership.sdk.data.repository.account.AccountRepository
import com.ixlalor.membership.sdk.login.OpAuthHelper
import com.ixlalor.membership.sdk.runOnUiThread
import com.ixlalor.membership.sdk.ui.member.MemberContract
import com.ixlalor.membership.sdk.utils.DeviceUtils
import com.ixlalor.membership.sdk.utils.OtherUtils

/**
 * callBack is a public var, so each method reads whatever callback is set at the moment script
 * calls it, not necessarily the one passed to the constructor.
 */
open class DeviceInfoJs(var callBack: MemberContract.Model.MemberBridgeCallBack) {
    /*
    device info related
     */
    /**
     * 获取签名后的机器序列号
     *
     * @return 机器序列号
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @JavascriptInterface
    fun getSerialNumber(): String {
        return DeviceUtils.getSignedSerialNumber()
    }

    /**
     * 获取当前设备的GUID
     *
     * @return GUID
     */
    @JavascriptInterface
    fun getDeviceGUID(): String {
        return DeviceUtils.getDeviceGUID()
    }

    /**
     * 获取当前设备的DUID
     *
     * @return DUID
     */
    @JavascriptInterface
    open fun getDeviceDUID(): String? {
        return DeviceUtils.getDeviceDUID()
    }

    /**
     * 获取签名后的设备IMEI
     *
     * @return 签名后的IMEI
     */
    @JavascriptInterface
    fun getDeviceNumber(): String {
        return DeviceUtils.getSignedImei(OPMemberConfigProxy.context())
    }

    /**
     * 判断当前设备类型是 手机，还是 pad
     *
     * @return 是否是 pad
     */
    @JavascriptInterface
    fun isPad(): Boolean {
        return DeviceUtils.isPad()
    }

    /*
    account related
     */
    /**
     * 是否已经登录
     *
     * @return 是否是登录状态
     */
    @JavascriptInterface
    open fun isLogin(): Boolean {
        return OpAuthHelper.get().isLogin()
    }

    /**
     * 检查账户信息 - 账户详情信息
     * 启动登录页面

     * @param callBackMethod H5调用这个方法的方法名字（nativeMethod）-> native回调时调用的方法名
     */
    @JavascriptInterface
    open fun reqAccountInfo(callBackMethod: String?) {
        // The literal "reqAccountInfo" tells the callback which bridge method asked for login. The
        // script's callBackMethod is passed on unchanged, even when it is null.
        callBack.startLoginActivity(callBackMethod, "reqAccountInfo")
    }

    /**
     * 启动帐号详情页面
     */
    @JavascriptInterface
    open fun startAccountSettingsActivity() {
        AccountRepository.getInstance().startUserDetailActivity()
    }

    /*
    other
     */
    /**
     * 通过动态方式启动应用Activity
     *
     * @param url 启动链接
     */
    @JavascriptInterface
    open fun startAppActivity(url: String?) {
        // url may be null and is handed as is to OtherUtils, together with the callback's context.
        OtherUtils.launchActivityWithDynamic(callBack.getContext(), url)
    }

    @JavascriptInterface
    open fun shareImage(image:String?){
        // WebView runs @JavascriptInterface methods off the main thread, so the share request is
        // posted with runOnUiThread before the callback touches any views.
        runOnUiThread {
            callBack.shareImage(image)
        }
    }
    @JavascriptInterface
    open fun shareLink(link:String?){
        runOnUiThread {
            callBack.shareLink(link)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @JavascriptInterface
    fun getSerialNumber1():String{
        // Unlike getSerialNumber, this returns the raw platform serial rather than DeviceUtils'
        // signed form, and any exception from Build.getSerial reaches the script call.
        return Build.getSerial()
    }

    @JavascriptInterface
    fun bindDevice(uniqueId:String?){
        // Unlike the share methods, binding and unbinding call the callback directly on the bridge
        // thread.
        callBack.bindPhone(uniqueId)
    }

    @JavascriptInterface
    fun unBindDevice(uniqueId:String?){
        callBack.unBindPhone(uniqueId)
    }


}
