package com.ixlalor.accountsdk.data.bean

import androidx.annotation.Keep

/**
 * Note: 用于接受查询用户权限接口的结果
 */
@Keep
data class CheckHepAuthBean(
    var token: String? = null,
    var tokenValidTime: Int = 0,
    var expireTime: Long = 0,
    var userId: String? = null,
    var openId: String? = null,
    var userName: String? = null,
    var mobile: String? = null,
    var avatar: String? = null,
    var mobileVerified: Int = 0,
    var email: String? = null,
    var emailVerified: Int = 0,
    var canModifyName: Boolean = false,
    var version: String? = null,
    var country: String? = null,
    var mobileCountry: String? = null,
    var ticket: String? = null,
    var coolingTime: Int = 0,
    var authApp: List<String>? = null,
    var authProtocol: List<String>? = null
)
