/*
 * Declares an app-wide service as a router IProvider, covering build and region flags, access
 * tokens and cookies, request bodies, device and store data, cart count, dialogs, sharing and
 * scheme handling. Tokens come in two forms, an RxJava Observable from the API and a plain String,
 * with an expiry check beside them. All members are abstract, so all behaviour lives in the
 * implementing class.
 */
package com.heytap.store.base.core.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.heytap.store.base.core.bean.ActionResponse
import com.heytap.store.base.core.bean.CountryResponse
import com.heytap.store.base.core.bean.IBindInfo
import com.heytap.store.base.core.bean.RegionResponse
import com.heytap.store.base.core.bean.ShareEntity
import com.heytap.store.base.core.bean.StoreResponse
import com.heytap.store.base.core.bean.TokenResponse
import com.heytap.store.platform.htrouter.facade.template.IProvider
import io.reactivex.Observable
import okhttp3.RequestBody

interface IAppService : IProvider {

    /**
     * The context is nullable here, so an implementation must cope with init being called without
     * one.
     */
    override fun init(context: Context?)

    fun versionName(): String

    fun versionCode(): Int

    fun isDebug(): Boolean

    fun isInIndian(): Boolean

    fun isEurope(): Boolean

    fun isNa(): Boolean

    fun isAccessTokenExpired(): Boolean

    /**
     * Delivers a TokenResponse asynchronously through RxJava, while getAccessToken returns a
     * String at once.
     */
    fun getAccessTokenFromApi(): Observable<TokenResponse>

    fun getAccessToken(): String

    fun refreshCookies()

    fun getCertifiedUrl(url: String): String

    fun getCurrentCountryCode(): String

    fun getCurrentStoreDomain(): String

    fun getAddressInfo(): String

    fun getDialIntent( number: String): Intent

    fun currentPinCode(): String

    fun getDeviceBindInfo(context: Context, iBindInfo: IBindInfo)

    fun getSchemeLabel(): String

    fun getStoreViewCode(): String

    fun jumpToGoogleMarket(context: Context)

    fun showGoogleAppReview()

    fun getCartNumCount(): Int

    fun addCartToast()

    fun getAllRegion(): MutableList<RegionResponse>

    fun getVisitorId(): String

    fun createDefaultParameters(): RequestBody

    /**
     * The vararg accepts zero or more pairs, and values are typed Any, so the compiler checks
     * nothing about them.
     */
    fun createParameters(vararg pair: Pair<String, Any>): RequestBody

    /**
     * The callback defaults to null, so callers may leave it out; when given, it takes a String.
     */
    fun applyCountryStoreSetting(
        context: Context,
        isLogin: Boolean,
        storePreFix: String,
        storeSettingBean: StoreResponse,
        commonBean: CountryResponse,
        callback: ((String) -> Unit)? = null
    )

    fun handleOnePlusVersionException()

    fun updateCartNumCount(deeplink: String)

    /**
     * The result is nullable, so callers must handle null.
     */
    fun currentActivity(): Activity?

    fun handleSchemeUrl(activity: Activity, uri: Uri)

    fun showArticleShareDialog(context: Context,shareEntity: ShareEntity)

    fun shareInstagram(context: Context, shareEntity: ShareEntity)

    fun shareWhatsApp(context: Context, shareEntity: ShareEntity)

    /**
     * Parameters are passed as a String-to-String map, so other value types must be converted
     * first.
     */
    fun onEvent( eventName: String,  params: Map<String, String>)

    fun actionResponse(actionResponse: ActionResponse, context: Context)

    fun launchWhatsAppWithOnePlus(context: Context, message: String)

    fun getSignedIMEI(context: Context): String

    fun showNewVersionDialog(enforce: Boolean)

    fun showClearCacheDialog(context: Context, onClearCache: () -> Unit)

    /**
     * The parameter is named activity but typed Context, so any Context is accepted.
     */
    fun showConfirmAddressDialog(activity: Context)

    fun showAddressDialog(context: Context)

    /**
     * As with showConfirmAddressDialog, any Context is accepted here.
     */
    fun startAddAddressActivity(activity: Context)

    /**
     * 拨打电话
     * @param context 上下文
     * @param number 电话号码
     */
    fun startDialPage(context: Context, number: String,)

    /**
     * 发送短信
     * @param context 上下文
     * @param content 短信内容
     */
    fun startSMSShare(context: Context, content: String)

    /**
     * 发送系统分享
     * @param context 上下文
     * @param smsContent 分享内容
     */
    fun startSystemShare(context: Context, smsContent: String)

    /**
     * Display loading Dialog
     */
    fun showLoadingDialog(msg: String)

    /**
     * Hide loading Dialog
     */
    fun hideLoadingDialog()
}
