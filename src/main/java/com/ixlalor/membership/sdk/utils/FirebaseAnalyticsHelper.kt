/*
 * Builds and sends Firebase Analytics events for app launches and deep-link URLs. It also keeps an
 * encrypted user id and device id for Firebase's user id and user property. reportLaunchEvent does
 * its work on a background thread: it confirms login through a blocking account query, falls back
 * to a cached id, sets the user id, and pulls UTM values from the launch URL, re-attaching a
 * fragment the URI parser split off. It then adds shared device fields and logs the event.
 * setUserId writes the encrypted id into object state that launch events and the fallback lookup
 * both read, so it must run before those reads can see the current user.
 */
package com.ixlalor.membership.sdk.utils

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.net.toUri
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy
import com.ixlalor.membership.sdk.login.AuthUserInfo
import com.ixlalor.membership.sdk.login.LoginInfoListener
import com.ixlalor.membership.sdk.login.OpAuthHelper
import com.ixlalor.membership.sdk.obus.OBusHelper
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.math.min

object FirebaseAnalyticsHelper {
    
    const val UTM_SOURCE = "utm_source"
    const val UTM_MEDIUM = "utm_medium"
    const val UTM_CAMPAIGN = "utm_campaign"

    /**
     * Holds what AESUtil.encrypt returned for the last non-empty id given to setUserId, or empty
     * after a null or empty id; launch events send it as ssoid and fallbackCachedUserId decrypts
     * it.
     */
    private var encryptUserId = ""
    /**
     * Filled by setUserProperties from the device id and reused on later calls; it stays empty
     * while no device id is available.
     */
    private var encryptImei = ""

    // 1. 定义一个 DTO 对象 (Data Transfer Object)
    data class LoginSnapshot(val isLogin: Boolean, val userId: String?)

    // 仅在值非 null 时写入
    private fun Bundle.put(key: String, value: String?) {
        value?.let { putString(key, it) }
    }
    
    /**
     * 上报应用启动事件
     *
     * @param deepLinkUrl      启动 URL
     * @param isLogin          登录状态
     * @param level            用户等级
     * @param lastLoginMethod  最后登录方式
     */
    fun reportLaunchEvent(
        deepLinkUrl: String?,
        isLogin: Boolean,
        level: Int?,
        lastLoginMethod: String?
    ) {
        // All the work, including a login query that can block for up to three seconds, runs off
        // the calling thread; with no context the event is dropped.
        ThreadUtils.postOnBackgroundThread {
            val context = OPMemberConfigProxy.context() ?: return@postOnBackgroundThread

            // 2. 步骤一：查询实时登录信息
            val realtimeData = queryRealtimeLoginIfNeeded(isLogin)
            
            // Login counts only if both the caller and the live query agree: for example, caller
            // true but account reporting false gives status false.
            var finalIsLogin = isLogin && realtimeData.isLogin
            var finalUserId = realtimeData.userId

            // The user is logged in, yet no id was found even after the cached fallback: an OBus
            // failure event is sent, and the next step then reports the launch as logged out.
            if (isLogin && realtimeData.isLogin && TextUtils.isEmpty(finalUserId)) {
                val fetchUserInfoFailedMap = HashMap<String, String>()
                fetchUserInfoFailedMap["err_code"] = "10000"
                fetchUserInfoFailedMap["error_message"] = "userId_empty"
                OBusHelper.onEvent("user_login_fetch_user_info_failed", fetchUserInfoFailedMap)
            }
            finalIsLogin = finalIsLogin && !TextUtils.isEmpty(finalUserId)
            if (finalIsLogin) {
                // Updates encryptUserId before the bundle below reads it as ssoid.
                setUserId(finalUserId)
            }

            // 3. 步骤二：处理 UTM 参数
            val (utmSource, utmMedium, utmCampaign) = parseUtmParamsWithFragment(deepLinkUrl)
            
            // 4. 步骤三：组装 Bundle
            val bundle = Bundle().apply {
                // The put extension leaves null UTM values out of the bundle entirely.
                put(UTM_SOURCE, utmSource)
                put(UTM_MEDIUM, utmMedium)
                put(UTM_CAMPAIGN, utmCampaign)
                
                // 5. 使用 finalIsLogin (实时结果) 而非 isLogin (输入)
                putString("status", finalIsLogin.toString())
                
                // ssoid, level and reason are sent only for a confirmed login; level is included
                // even when it is zero, and reason only when it is non-empty.
                if (finalIsLogin) {
                    // 6. 使用 finalUserId (实时结果) 加密后的值
                    putString("ssoid", encryptUserId)
                    
                    if (level != null) {
                        putString("level", level.toString())
                    }
                    
                    lastLoginMethod.takeIf { it?.isNotEmpty() == true }?.let {
                        putString("reason", it)
                    }
                }
            }
            
            // 7. 步骤四：上报
            onEvent(context, "rcc_app_starts", setPublicBundleParam(bundle))
        }
    }

    /**
     * 2. 查询实时登录状态的辅助函数 (内部同步阻塞，因为它被 BG 线程调用)
     * 使用 CountDownLatch 和 3000ms 超时
     */
    private fun queryRealtimeLoginIfNeeded(isLoginInput: Boolean): LoginSnapshot {
        // 输入为 false，直接返回，不查询
        if (!isLoginInput) return LoginSnapshot(false, null)

        // 输入为 true，同步阻塞查询
        var resultIsLogin = false // 默认查询失败为 false
        var resultUserId: String? = null
        
        try {
            // Must run off the main thread: the first isLogin check returns at once, and only a
            // logged-in result goes on to await getAccountInfo for up to 3000 ms.
            resultIsLogin = OpAuthHelper.get().isLogin()
            // 未登录则不再往下走
            if (!resultIsLogin) {
                return LoginSnapshot(false, null)
            }

            // The listener counts this down once. If the listener never fires, await times out and
            // the result keeps resultIsLogin true from the first check, paired with a cached id.
            val latch = CountDownLatch(1)

            OpAuthHelper.get().getAccountInfo(object : LoginInfoListener {
                override fun onAccountInfoData(authUserInfo: AuthUserInfo) {
                    // These writes may happen on the listener's thread; the countDown and await
                    // pair makes them visible to the waiting thread.
                    resultIsLogin = authUserInfo.isLogin
                    resultUserId = authUserInfo.userId
                    latch.countDown() // 查询成功，解锁
                }
            })

            // 阻塞等待，最多等 3 秒
            val isSuccess = latch.await(3000, TimeUnit.MILLISECONDS)
            
            // A success with an empty id and a timeout both use the cached id, so a slow account
            // service still yields an id when one was stored earlier.
            if (isSuccess) {
                if (resultUserId.isNullOrEmpty()) {
                    resultUserId = fallbackCachedUserId()
                }
            } else {
                resultUserId = fallbackCachedUserId()
            }

        } catch (e: Exception) {
            Log.w("FirebaseAnalyticsHelper", "queryRealtimeLogin failed: ${e.message}")
            // resultIsLogin keeps its last value here, which is false if isLogin itself threw.
            resultUserId = fallbackCachedUserId()
        }
        
        return LoginSnapshot(resultIsLogin, resultUserId)
    }

    /**
     * Prefers decrypting the in-memory encrypted id, and a decryption failure gives null without
     * trying preferences. Only when encryptUserId is empty does it read the user_id preference,
     * treating an empty stored string as absent.
     */
    private fun fallbackCachedUserId(): String? =
        when {
            encryptUserId.isNotEmpty() -> runCatching { AESUtil.decrypt(encryptUserId) }.getOrNull()
            else -> {
                val context = OPMemberConfigProxy.context() ?: return null
                SPUtils.getString(
                    context,
                    "user_id",
                    ""
                ).takeIf { it.isNotEmpty() }
            }
        }


    /**
     * Returns true, which stops reportUrlEvent from sending, when no pattern is configured, when
     * the URL or pattern fails to parse, or when the whole URI path matches the pattern; matches()
     * needs the entire path to match, not a substring.
     */
    private fun containsRccInPath(url: String): Boolean {
        return try {
            if (TextUtils.isEmpty(OPMemberConfigProxy.rccPattern())) {
                return true
            }
            // 将URL字符串转换为URI对象
            val uri = URI(url)
            // 获取URL的路径部分
            val path = uri.path
            // 编译正则表达式模式
            val pattern = Pattern.compile(OPMemberConfigProxy.rccPattern())
            // 使用正则表达式匹配路径
            val matcher = pattern.matcher(path)
            // 返回匹配结果
            matcher.matches()
        } catch (e: Exception) {
            // 捕获异常并打印堆栈信息
            e.printStackTrace()
            // 返回异常情况下默认为true
            true
        }
    }

    /**
     * Returns three nulls for null, blank or non-hierarchical input. The URL is percent-decoded
     * once before parsing, so an encoded # inside a value becomes a real fragment separator;
     * mergeFragmentIfBelongs then glues the fragment back onto the parameter it followed.
     */
    private fun parseUtmParamsWithFragment(deepLinkUrl: String?): Triple<String?, String?, String?> {
        // 检查 URL 是否为 null 或空
        var validUrl = deepLinkUrl?.takeIf { it.isNotBlank() } ?: return Triple(null, null, null)

        // 解码 URL
        try {
            // Decoding can fail, for example on a lone %, and the raw URL is then used as is.
            validUrl = URLDecoder.decode(validUrl, StandardCharsets.UTF_8.name())
        } catch (e: Exception) {
            // 解码失败，使用原 URL
        }

        val uri = validUrl.toUri()

        // 确保 URI 是有效的层次结构，以便调用 getQueryParameter
        if (!uri.isHierarchical) {
            Log.w("FirebaseAnalyticsHelper", "Cannot parse UTM params from a non-hierarchical URI: $uri")
            return Triple(null, null, null)
        }

        // 1. 正常解析 (哪怕 fragment 是坏掉的，也能解析出前面的参数)
        var source = uri.getQueryParameter(UTM_SOURCE)
        var medium = uri.getQueryParameter(UTM_MEDIUM)
        var campaign = uri.getQueryParameter(UTM_CAMPAIGN)
        
        // 2. 获取 fragment
        val fragment = uri.fragment // 这里可能已经被截断了，比如 "05-Essential"

        // 3. 按需合并
        source = mergeFragmentIfBelongs(validUrl, UTM_SOURCE, source, fragment)
        medium = mergeFragmentIfBelongs(validUrl, UTM_MEDIUM, medium, fragment)
        campaign = mergeFragmentIfBelongs(validUrl, UTM_CAMPAIGN, campaign, fragment)

        return Triple(source, medium, campaign)
    }

    /**
     * Appends the fragment only when, in the decoded URL text, the first # after this parameter's
     * name= comes before the next &, that is, when the parameter was the last one before the #. A
     * value already holding # is returned unchanged, so it never gains a second copy.
     */
    private fun mergeFragmentIfBelongs(url: String, paramName: String, paramValue: String?, fragment: String?): String? {
        // 如果参数本身就没值，或者 fragment 为空，直接返回
        if (paramValue.isNullOrEmpty() || fragment.isNullOrEmpty()) {
            return paramValue
        }

        // 如果参数本身字符串里就包含 #，说明它是完整的（或者原本就带了#），不需要拼接
        // 这种情况防止出现 "key=val#frag#frag" 的情况
        if (paramValue.contains('#')) {
            return paramValue
        }

        // 在原始 URL 中寻找该参数的位置
        // 这一步是关键：我们需要确认被截断的 fragment 是不是属于我们当前的参数
        // 查找参数的起始索引
        val queryParamIndex = url.indexOf('?')
        if (queryParamIndex == -1) {
            // 没有 ? 号，说明没有 query 参数，或者解析异常，不处理
            return paramValue
        }

        // 查找 "paramName=" 在 URL 中的位置
        // 注意：URL 这里必须使用 raw string (可能包含 %20)
        val paramLabel = "$paramName="
        // The search starts at ?, so matching text in the path is ignored.
        val paramIndex = url.indexOf(paramLabel, queryParamIndex)

        if (paramIndex == -1) {
            return paramValue
        }

        // 计算参数值的结束位置
        val valueStartIndex = paramIndex + paramLabel.length
        
        // 找到参数结束的位置：下一个 & 或者 字符串末尾
        // 注意：这里找的是 & 或者 #
        // 如果参数后面紧跟着 & (说明它是中间的参数)，那它的 #frag 绝对不可能是后面参数的 fragment
        val nextAmpersandIndex = url.indexOf('&', valueStartIndex)
        
        // 我们只关心参数值之后的第一个 "#"
        val nextHashIndex = url.indexOf('#', valueStartIndex)

        // 判断逻辑：
        // 如果找到了 '#'
        // 并且 这个 '#' 的位置 < '&' 的位置 (或者后面根本没有 '&')
        // 说明这个 '#' 属于当前参数
        if (nextHashIndex != -1 && (nextAmpersandIndex == -1 || nextHashIndex < nextAmpersandIndex)) {
            // Example: ?utm_source=a&utm_campaign=x%2305 decodes to ...utm_campaign=x#05, and the
            // parser gives campaign x and fragment 05. For utm_campaign no & follows, so the
            // result is x#05. For utm_source an & comes before the #, so it stays a.
            return "$paramValue#$fragment"
        }

        // 否则不拼接
        return paramValue
    }

    /**
     * Writes the name and bundle to logcat at debug level before passing them to Firebase; a null
     * bundle logs the event without parameters.
     */
    fun onEvent(context: Context, eventName: String, bundle: Bundle? = null) {
        Log.d("FirebaseAnalyticsHelper", "onEvent: $eventName, ${bundle?.toString()}")
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle)
    }

    /**
     * 上报URL事件
     *
     * @param url    用户访问的URL
     * @param userId 用户ID
     */
    fun reportUrlEvent(url: String, userId: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // 检查URL路径是否匹配 RCC 规则
        if (containsRccInPath(url) || !OPMemberConfigProxy.isRCCApp()) {
            return
        }
        // Reached only for an RCC app whose URL path does not match the configured pattern; an
        // empty pattern or an unparsable URL has already returned.
        val params = Bundle()

        // 分片存储的阈值：超过100字符就拆分
        val shardThreshold = 100
        // Long URLs are split into 100-character pieces under url, url1, url2 and so on. For
        // example, a 250-character URL gives totalShards (250+99)/100 = 3: url holds 0–99, url1
        // holds 100–199 and url2 holds 200–249.
        if (url.length <= shardThreshold) {
            // 短URL直接存一个key
            params.putString("url", url)
        } else {
            // 拼接主Key（url）+ 片段Key
            // 1. 第一片存主Key
            params.putString("url", url.substring(0, shardThreshold))
            // 2. 循环存剩余片段（每个片段固定100字符，最后一片不足则取剩余）
            val totalShards = (url.length + shardThreshold - 1) / shardThreshold // 向上取整计算总片段数
            for (i in 1 until totalShards) {
                val start = i * shardThreshold // 起始索引=片段序号*100
                val end = min((i + 1) * shardThreshold, url.length) // 结束索引=min(片段序号+1)*100, 总长度)
                params.putString(
                    "url$i",
                    url.substring(start, end)
                ) // Key：url1、url2...
            }
        }
        // 设置操作系统版本
        params.putString("os_version", Build.VERSION.RELEASE)
        // 设置模型
        params.putString("model", DeviceUtils.getPhoneModel())
        // 设置版本号
        params.putInt(
            "version_code",
            DeviceUtils.getAppVersionCode(OPMemberConfigProxy.context().packageName)
        )
        // 设置登录状态
        params.putInt("is_login", if (TextUtils.isEmpty(userId)) 0 else 1)
        // 上报事件
        onEvent(OPMemberConfigProxy.context(), "ec_user_evoke_app", params)
    }

    /**
     * Adds the app version for this package, OS version, model and device name to the given bundle
     * in place and returns that same object; a null bundle passes through unchanged.
     */
    fun setPublicBundleParam(bundle: Bundle?): Bundle? {
        bundle?.putString(
            "service_name",
            DeviceUtils.getAppVersion(
                DeviceUtils.getAppPackageName(
                    OPMemberConfigProxy.context()
                )
            )
        )
        bundle?.putString("coloros_version", DeviceUtils.getOSVersion())
        bundle?.putString("model", DeviceUtils.getPhoneModel())
        bundle?.putString("device_name", DeviceUtils.getPhoneName())
        return bundle;
    }

    /**
     * Does nothing, not even clearing encryptUserId, when no context is available. A null or empty
     * id clears both the cache and Firebase's user id; otherwise Firebase receives the encrypted
     * id and the raw id is not passed to it.
     */
    fun setUserId(userId: String?) {
        val context = OPMemberConfigProxy.context() ?: return
        if (userId.isNullOrEmpty()) {
            encryptUserId = ""
            FirebaseAnalytics.getInstance(context).setUserId(null)
        } else {
            encryptUserId = AESUtil.encrypt(userId)
            FirebaseAnalytics.getInstance(context).setUserId(encryptUserId)
        }
    }

    /**
     * Encrypts the device id only on the first call that finds one, then reuses it; while none is
     * available, imid is set to the empty string.
     */
    fun setUserProperties() {
        if (encryptImei.isEmpty()) {
            val imei = DeviceUtils.getImei(OPMemberConfigProxy.context())
            if (imei.isNotEmpty()) {
                encryptImei = AESUtil.encrypt(imei)
            }
        }
        FirebaseAnalytics.getInstance(OPMemberConfigProxy.context()).setUserProperty("imid", encryptImei)
    }
}
