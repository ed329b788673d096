/*
 * Holds one environment's settings, stored whole as JSON; checked is the only field that can
 * change after construction.
 */
package com.ixlalor.environment.bean

data class EnvironmentBean(
    val name: String,
    val applicationId: String,
    val url: String,
    val secondUrl: String,
    val clientId: String,
    val clientSec: String,
    val accountId: String,
    val alitaPrivateCode: String,
    var checked: Boolean,
    val isRelease: Boolean
)
