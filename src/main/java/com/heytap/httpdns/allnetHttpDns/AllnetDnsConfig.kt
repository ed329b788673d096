/*
 * Settings for the all-network DNS lookup, with optional app credentials and an external callback.
 */
package com.heytap.httpdns.allnetHttpDns

data class AllnetDnsConfig (val enable: Boolean,
                            val region: String,
                            val appId: String = "",
                            val appSecret: String = "",
                    val extDnsCallback: AllnetHttpDnsCallback? = null
)
