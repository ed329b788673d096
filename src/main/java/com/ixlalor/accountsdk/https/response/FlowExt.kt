package com.ixlalor.accountsdk.https.response

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Re-emits every value; a [BaseResponse] that is not successful ends the flow with a [BusinessException].
 */
fun <T> Flow<T>.checkResponse(): Flow<T> {
    return flow {
        collect {
            if (it is BaseResponse<*>) {
                if (!it.isSuccess()) {
                    throw BusinessException(it.errCode, it.errMsg)
                }
            }
            emit(it)
        }
    }
}
