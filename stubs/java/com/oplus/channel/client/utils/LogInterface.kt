// Stand-in for the launcher card SDK's channel client (com.oplus.channel), not the real SDK: only
// the members the app calls.
package com.oplus.channel.client.utils

/**
 * Stand-in for the launcher card SDK's log sink (the SDK is the launcher's, not served by any
 * registry): what LogUtil forwards each level to.
 */
interface LogInterface {
    fun isEnabled(): Boolean

    fun d(tag: String?, msg: String)

    fun e(tag: String?, msg: String)

    fun w(tag: String?, msg: String)
}
