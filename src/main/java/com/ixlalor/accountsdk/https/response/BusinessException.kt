package com.ixlalor.accountsdk.https.response

/**
 * A gateway response that is not successful, with its error code and message.
 */
class BusinessException(val errCode: String?, val errMsg: String?) : Exception(errMsg)
