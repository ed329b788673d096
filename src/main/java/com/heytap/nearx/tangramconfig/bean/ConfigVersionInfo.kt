/*
 * Holds a config's identity and version numbers plus the result fields of a fetch; each secondary
 * constructor fills one subset and leaves the rest zero, empty or false.
 */
package com.heytap.nearx.tangramconfig.bean

data class ConfigVersionInfo(val configId: String, val configType: Int = 0, val version: Int = 0, val configVersion: Int = 0, val productVersion: Int = 0,
                             val mode: Int = 0, val productId: String = "", val httpcode: Int = 0, val need: Boolean = false, val err: String = "") {

    constructor(configId: String, configType: Int = 0, version: Int = 0, configVersion: Int = 0, productVersion: Int = 0) : this(configId, configType, version, configVersion, productVersion, 0, "", 0, false, "")

    /**
     * Like the five-argument form but also keeps an error message; mode, productId, httpcode and
     * need stay empty.
     */
    constructor(configId: String, configType: Int = 0, version: Int = 0, configVersion: Int = 0, productVersion: Int = 0, err: String = "") : this(configId, configType, version, configVersion, productVersion, 0, "", 0, false, err)
    constructor(mode: Int = 0, productId: String = "") : this("", 0, 0, 0, 0, mode, productId, 0, false, "")
    constructor(need: Boolean = false, productId: String = "") : this("", 0, 0, 0, 0, 0, productId, 0, need, "")

    /**
     * Chosen by argument type: a String then an Int sets httpcode, while a String then a String
     * (next line) sets err.
     */
    constructor(productId: String = "", httpcode: Int = 0) : this("", 0, 0, 0, 0, 0, productId, httpcode, false, "")
    constructor(productId: String = "", err: String = "") : this("", 0, 0, 0, 0, 0, productId, 0, false, err)

}
