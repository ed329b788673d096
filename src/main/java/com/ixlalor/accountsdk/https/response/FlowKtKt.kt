package com.ixlalor.accountsdk.https.response

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Re-emits every value; a [BaseResponse] that is not successful ends the flow with a [BusinessException].
 */
fun <T> Flow<T>.checkResponse(): Flow<T> {
    return flow {
        collect {
            val emitValue = it
            if (emitValue is BaseResponse<*>) {
                if (!emitValue.isSuccess()) {
                    throw BusinessException(emitValue.errCode, emitValue.errMsg)
                }
            }
            emit(emitValue)
        }
    }
}
