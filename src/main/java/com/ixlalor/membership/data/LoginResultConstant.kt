/*
 * Integer result codes for login: success, skip, failure, retry, and token obtained without cloud
 * account info.
 */
package com.ixlalor.membership.data

object LoginResultConstant {
    const val LOGIN_SUCCEED = 50001001     //成功
    const val LOGIN_SKIP = 50001002        //跳过
    const val LOGIN_FAILED = 50001003      //失败
    const val LOGIN_RETRY = 50001004       //重试
    const val LOGIN_SUCCEED_NO_ClOUD = 50001005 //拿到TOKEN成功，但没有云账号信息
}
