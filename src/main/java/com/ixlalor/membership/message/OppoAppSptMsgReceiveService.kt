/*
 * Receives data messages through the push SDK service it extends and passes each one unchanged to
 * the base class.
 */
package com.ixlalor.membership.message

import android.content.Context
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService

class OppoAppSptMsgReceiveService : DataMessageCallbackService() {
    override fun processMessage(context: Context, message: DataMessage) {
        super.processMessage(context, message)
    }
}
