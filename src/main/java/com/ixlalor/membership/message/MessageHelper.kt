/*
 * Holds the app's Firebase messaging token and sends it to the backend. The token starts as the
 * value saved in preferences. When refreshFirebaseToken's async task completes, the new token
 * replaces it and is saved if it is not blank, and the upload is then tried on a background
 * thread. uploadFCMToken is the one gate for uploading: it needs a non-blank token and privacy
 * consent.
 */
package com.ixlalor.membership.message

import com.google.firebase.messaging.FirebaseMessaging
import com.heytap.store.platform.tools.LogUtils
import com.ixlalor.membership.AppApplication
import com.ixlalor.membership.data.AppRepository
import com.ixlalor.membership.data.storge.pref.PrefUtils
import com.ixlalor.membership.sdk.login.OpAuthHelper
import com.ixlalor.membership.sdk.utils.PrivacyAgreementUtil
import com.ixlalor.membership.sdk.utils.RomUtils
import com.ixlalor.membership.sdk.utils.ThreadUtils

class MessageHelper private constructor() {
    /**
     * Read once when the singleton is created; afterwards only refreshFirebaseToken changes it.
     */
    var fcmToken: String = PrefUtils.getString(AppApplication.getContext(), FCM_TOKEN, "") ?: ""
        private set

    companion object {
        private val instance: MessageHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MessageHelper() }
        private const val FCM_TOKEN = "fcmToken"
        private const val MESSAGE_SWITCH_KEY = "message_switch_key"

        @JvmStatic
        fun get(): MessageHelper = instance
    }

    fun refreshFirebaseToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                LogUtils.error("refresh firebase token failed, " + task.exception)
                return@addOnCompleteListener
            }
            LogUtils.d(MessageHelper::class.java.simpleName, "firebase token：" + (if (task.result.isNullOrEmpty()) "empty" else "***"))
            // A null result becomes "", which is kept in memory but not saved, so the stored token
            // stays unchanged.
            fcmToken = task.result ?: ""
            if (fcmToken.isNotBlank()) {
                PrefUtils.applyString(AppApplication.getContext(), FCM_TOKEN, fcmToken)
            }
            ThreadUtils.postOnBackgroundThread {
                // In the "US" region (compared ignoring case) the upload runs whether or not the
                // user is logged in; in other regions it needs a login.
                if ("US".equals(RomUtils.getOnePlusPhoneRegion(), true)) {
                    uploadFCMToken()
                } else if (OpAuthHelper.get().isLogin()) {
                    uploadFCMToken()
                }
            }
        }
    }

    fun uploadFCMToken() {
        if (fcmToken.isNotBlank() && PrivacyAgreementUtil.isPrivacyAgreed(AppApplication.getContext())) {
            // The flag is set before the repository call, so it records that an upload was
            // started, not that it finished.
            PrefUtils.applyBoolean(AppApplication.getContext(), "is_upload_fcmtoken", true)
            AppRepository.getInstance().updateFCMToken(null)
        }
    }

    /**
     * The completion listener runs for both outcomes and does not check the task result.
     */
    private fun subscribeFcmTopic(topic: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
            .addOnCompleteListener {
                LogUtils.log("subscribe topic $topic success")
            }
    }

    private fun unsubscribeFcmTopic(topic: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
            .addOnCompleteListener {
                LogUtils.log("unsubscribe topic $topic success")
            }
    }
}
