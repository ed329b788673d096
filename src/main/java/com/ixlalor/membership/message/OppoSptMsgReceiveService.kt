/*
 * Receives data messages through the compatible push SDK callback service, giving each to the base
 * class with the application context instead of the caller's.
 */
package com.ixlalor.membership.message

import android.content.Context
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService

class OppoSptMsgReceiveService : CompatibleDataMessageCallbackService() {
    override fun processMessage(context: Context, message: DataMessage) {

        super.processMessage(context.applicationContext, message)
    }

}
