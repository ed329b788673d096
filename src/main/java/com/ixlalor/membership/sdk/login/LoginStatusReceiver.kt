/*
 * Broadcast receiver that logs the user out through AccountRepository when one of three
 * account-logout actions arrives.
 */
package com.ixlalor.membership.sdk.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixlalor.membership.sdk.data.repository.account.AccountRepository

class LoginStatusReceiver : BroadcastReceiver() {

    private val ACTION_HT_ACCOUNT_LOGOUT_1 = "com.heytap.usercenter.account_logout"

    private val ACTION_HT_ACCOUNT_LOGOUT_2 = "com.oppo.usercenter.account_logout"

    private val ACTION_HT_ACCOUNT_LOGOUT_3 = "oppo.intent.action.usercenter.ACCOUNT_LOGOUT"


    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action is ignored, and the possibly null context is passed on
        // unchanged.
        when (intent?.action) {
            ACTION_HT_ACCOUNT_LOGOUT_1,
            ACTION_HT_ACCOUNT_LOGOUT_2,
            ACTION_HT_ACCOUNT_LOGOUT_3 -> {
                AccountRepository.getInstance().logout(context)
            }
        }
    }
}
