/*
 * Handles Firebase messages and token changes for the app. A message with a "data" field is parsed
 * as a JSON PushEntity, and a blank title or content is filled from the notification block. It is
 * then shown with the entity's url and reported as an event. A message without that field shows
 * only its notification block, with no link and no event. A new token calls MessageHelper's
 * refresh, which saves the token and may upload it.
 */
package com.ixlalor.membership.message

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.heytap.store.platform.tools.GsonUtils
import com.heytap.store.platform.tools.LogUtils
import com.heytap.usercenter.accountsdk.utils.GsonUtil
import com.ixlalor.membership.AppApplication
import com.ixlalor.membership.R
import com.ixlalor.membership.notification.NotificationUtils
import com.ixlalor.membership.sdk.obus.OBusHelper

class PushService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        LogUtils.d("push message: ${remoteMessage.data}")
        val map = remoteMessage.data
        val data = map.getOrDefault("data", "")
        // A message with neither a "data" field nor a notification block shows nothing.
        if (data.isNotEmpty()) {
            try {
                // 解析FCM payload
                val pushEntity: PushEntity =
                    GsonUtil.fromJson(data, PushEntity::class.java) ?: return
                // For example, data {"title":""} with a notification title "Sale" shows "Sale".
                if (pushEntity.title.isNullOrBlank()) {
                    pushEntity.title = remoteMessage.notification?.title
                }
                if (pushEntity.content.isNullOrBlank()) {
                    pushEntity.content = remoteMessage.notification?.body
                }
                showNotification(pushEntity, remoteMessage.messageId ?: "")
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        } else {
            if (remoteMessage.notification != null) {
                val title = remoteMessage.notification?.title
                val content = remoteMessage.notification?.body
                NotificationUtils.showNotification(
                    AppApplication.getContext(),
                    title,
                    content,
                    "",
                    remoteMessage.messageId ?: ""
                )
            }
        }
    }

    override fun onNewToken(deviceToken: String) {
        super.onNewToken(deviceToken)
        // The token passed in is not used here; the helper asks Firebase for the current token
        // itself.
        MessageHelper.get().refreshFirebaseToken()
    }

    private fun showNotification(pushEntity: PushEntity, messageId: String) {
        // 通知title
        val title = (pushEntity.title ?: "").ifEmpty { getString(R.string.app_name) }
        // 通知内容
        val content = pushEntity.content
        // 通知的跳转链接
        val eventUrl = pushEntity.url
        NotificationUtils.showNotification(
            AppApplication.getContext(),
            title,
            content,
            eventUrl,
            messageId
        )
        // The event carries the whole entity serialized back to JSON and the message id, which is
        // "" when Firebase gave none.
        OBusHelper.onEvent(
            "message_push_message_received", mapOf(
                "message_title" to (title ?: ""),
                "data" to GsonUtils.toJson(pushEntity),
                "message_id" to messageId
            )
        )
    }
}
