package com.heytap.nearx.tangramconfig

/**
 * One upload domain of the remote global config; tag says which data it takes (BIZ, TECH).
 */
data class AreaHostEntity(val host: String = "", val tag: String = "")
