/*
 * Handles synchronous script events: Gson parses the JSON event into a ScriptRequestBody, its
 * method name is dispatched through the handler's invoke along with the mutable callBack, and the
 * handler's string is the reply; async events are only logged.
 */
package com.ixlalor.accountsdk.ui.login.bridge

import com.google.gson.Gson
import com.ixlalor.accountsdk.base.bridge.BaseBridge
import com.ixlalor.accountsdk.base.bridge.BridgeCode
import com.ixlalor.accountsdk.base.bridge.NotFoundMethod
import com.ixlalor.accountsdk.base.bridge.ScriptRequestBody
import com.ixlalor.accountsdk.base.bridge.ScriptResponseBody
import com.ixlalor.accountsdk.utils.Logger

class LoginBridge(handler: LoginBridgeHandler, var callBack: LoginBridgeCallBack?) : BaseBridge(handler) {

    override fun sync(event: String?): String? {
        return try {
            Logger.d("onSyncEvent：$event")
            val body = Gson().fromJson(event, ScriptRequestBody::class.java)
            handler.invoke(body.method, handler, body, callBack) as String?
        } catch (e: NotFoundMethod) {
            // An unregistered method name answers with CODE_SERVICE_NOT_FIND_METHOD and echoes the
            // raw event, while any other exception answers with code 500 and the event plus the
            // exception message.
            ScriptResponseBody("", "", BridgeCode.CODE_SERVICE_NOT_FIND_METHOD, event ?: "").toJson()
        } catch (e: Exception) {
            val msg = "$event\n${e.message}"
            Logger.d("onSyncEvent Exception:$msg")
            ScriptResponseBody("", "", 500, msg).toJson()
        }
    }

    override fun async(event: String?) {
        Logger.d("onAsyncEvent：$event")
    }

}
