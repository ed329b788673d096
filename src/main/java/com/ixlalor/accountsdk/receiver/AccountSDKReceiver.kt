/*
 * Listens for account broadcasts and relays them as callbacks to registered login listeners, and
 * also lets the SDK trigger the same callbacks directly. The single shared receiver keeps a
 * thread-safe listener list and an intent filter that records whether it is registered. The
 * broadcast path runs through onReceive, which notifies listeners at once. The public handle
 * methods instead post the work to the main dispatcher. The login and logout paths clear the
 * stored token in AppRepository before notifying.
 */
package com.ixlalor.accountsdk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.ixlalor.accountsdk.ILoginListener
import com.ixlalor.accountsdk.OPAuthAccount
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.accountsdk.utils.OPUtils

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The constructor is private and the Singleton holder creates one instance, so the listener list
 * and registration state are shared by every caller in the process.
 */
class AccountSDKReceiver private constructor() : BroadcastReceiver() {
    private object Singleton {
        val holder = AccountSDKReceiver()
    }

    /**
     * This is non-null only between register and unregister, and unregister reads it as the flag
     * that the receiver is currently registered.
     */
    private var mIntentFilter: IntentFilter? = null
    /**
     * A copy-on-write list lets the notify loops walk a snapshot while listeners are added or
     * removed on another thread or from inside a callback.
     */
    private var mListeners: CopyOnWriteArrayList<ILoginListener> = CopyOnWriteArrayList()
    /**
     * This is resolved again on each read, and every notify method passes this context to
     * listeners, not the one given to onReceive.
     */
    private val context: Context
        get() = OPAccountConfigProxy.context()

    /**
     * The token is cleared before listeners are told of the login.
     */
    private fun handleOPLoginAction() {
        AppRepository.getInstance().clearToken()
        notifyLoginEvent()
    }

    /**
     * Each notify method calls one callback on every listener in insertion order, on whatever
     * thread calls it.
     */
    private fun notifyChangedEvent() {
        val context = this.context
        for (listener in mListeners) {
            if (listener == null) {
                continue
            }
            listener.onChanged(context)
        }
    }

    private fun notifyHeyAuthCancelEvent() {
        val context = this.context
        for (listener in mListeners) {
            if (listener == null) {
                continue
            }
            listener.onHeyAuthCancel(context)
        }
    }

    private fun notifyHeyAuthSuccessEvent() {
        val context = this.context
        for (listener in mListeners) {
            if (listener == null) {
                continue
            }
            listener.onHeyAuthSuccess(context)
        }
    }

    private fun notifyLoginCancelEvent() {
        val context = this.context
        for (listener in mListeners) {
            if (listener == null) {
                continue
            }
            listener.onLoginCancel(context)
        }
    }

    private fun notifyLoginEvent() {
        val context = this.context
        for (listener in mListeners) {
            if (listener == null) {
                continue
            }
            listener.onLogin(context)
        }
    }

    private fun notifyLogoutEvent() {
        val context = this.context
        for (listener in mListeners) {
            if (listener == null) {
                continue
            }
            listener.onLogout(context)
        }
    }

    fun addListener(listener: ILoginListener?) {
        if (listener == null) {
            return
        }
        // The contains check and add share one lock, so two threads adding the same listener
        // cannot both insert it.
        synchronized(AccountSDKReceiver::class.java) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener)
            }
        }
    }

    /**
     * Each handle method returns at once, and the callbacks run later on the main thread whatever
     * thread called it.
     */
    fun handleHeyAuthCancelAction() {
        GlobalScope.launch(Dispatchers.Main) {
            notifyHeyAuthCancelEvent()
        }
    }

    fun handleHeyAuthSuccessAction() {
        GlobalScope.launch(Dispatchers.Main) {
            notifyHeyAuthSuccessEvent()
        }
    }

    fun handleLoginAction(bean: AccountBean) {
        GlobalScope.launch(Dispatchers.Main) {
            // Listeners get onChanged before onLogin.
            notifyChangedEvent()
            notifyLoginEvent()
        }
    }

    fun handleLoginCancelAction() {
        GlobalScope.launch(Dispatchers.Main) {
            notifyLoginCancelEvent()
        }
    }

    fun handleLogoutAction() {
        GlobalScope.launch(Dispatchers.Main) {
            // Order is clear the token, then onChanged, then onLogout.
            AppRepository.getInstance().clearToken()
            notifyChangedEvent()
            notifyLogoutEvent()
        }
    }

    fun handleOPAuthSuccessAction() {
        GlobalScope.launch(Dispatchers.Main) {
            handleOPLoginAction()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // When useAccountApp is false, every broadcast is ignored.
        if (!OPUtils.useAccountApp()) {
            return
        }
        // A null intent or an unlisted action matches no branch and does nothing.
        when (intent?.action) {
            ANDROID_ACTION_CHANGED -> notifyChangedEvent()
            ACCOUNT_ACTION_LOGIN -> {
                // A login broadcast acts only if the account instance reports a login for the
                // broadcast's context.
                if (OPAuthAccount.getInstance().isLogin(context)) {
                    handleOPLoginAction()
                }
            }

            ACCOUNT_ACTION_LOGOUT -> {
                // This path clears the token and sends onLogout without the onChanged that
                // handleLogoutAction sends.
                AppRepository.getInstance().clearToken()
                notifyLogoutEvent()
            }

            ACCOUNT_ACTION_CANCEL -> notifyLoginCancelEvent()
        }
    }

    fun register(context: Context?) {
        if (context == null) {
            return
        }
        // Unregistering first means calling register twice leaves a single registration.
        unregister(context)
        mIntentFilter = IntentFilter()
        mIntentFilter!!.addAction(ANDROID_ACTION_CHANGED)
        mIntentFilter!!.addAction(ACCOUNT_ACTION_LOGIN)
        mIntentFilter!!.addAction(ACCOUNT_ACTION_LOGOUT)
        mIntentFilter!!.addAction(ACCOUNT_ACTION_CANCEL)
        context.registerReceiver(this, mIntentFilter)
    }

    fun removeAllListener() {
        mListeners.clear()
    }

    fun removeListener(listener: ILoginListener?) {
        if (listener == null) {
            return
        }
        synchronized(AccountSDKReceiver::class.java) {
            if (mListeners.contains(listener)) {
                mListeners.remove(listener)
            }
        }
    }

    fun unregister(context: Context?) {
        // With a null context, the method returns and mIntentFilter stays set.
        if (context == null) {
            return
        }
        if (mIntentFilter != null) {
            context.unregisterReceiver(this)
        }
        mIntentFilter = null
    }

    companion object {
        const val ANDROID_ACTION_CHANGED = "android.accounts.LOGIN_ACCOUNTS_CHANGED"
        const val ACCOUNT_ACTION_LOGIN = "com.onplus.account.login.broadcast"
        const val ACCOUNT_ACTION_LOGOUT = "com.onplus.account.logout.broadcast"
        const val ACCOUNT_ACTION_CANCEL = "com.onplus.account.cancel.broadcast"

        /**
         * Every caller gets the same object created by the Singleton holder.
         */
        @JvmStatic
        val instance: AccountSDKReceiver = Singleton.holder
    }
}
