/*
 * Holds a name and version pair for a ROM, along with brand name arrays kept in lower case.
 */
package com.heytap.store.platform.tools

object RomUtils {
    class RomInfo {
         var name: String? = null
         /**
          * The custom setter only assigns the value, so it behaves the same as a plain property.
          */
         var version: String? = null
            set(value) {
                field = value
            }

        override fun toString(): String {
            return "RomInfo{name=$name, version=$version}"
        }
    }

    private val oppoBrands = arrayOf("oppo")
    private val oneplusBrands = arrayOf("oneplus")
    private val realmeBrands = arrayOf("realme")
    private val xiaomiBrands = arrayOf("xiaomi")
    private val vivoBrands = arrayOf("vivo")
    /**
     * LG has two aliases, so a match against either one means the same brand.
     */
    private val lgBrands = arrayOf("lg", "lge")
    private val googleBrands = arrayOf("google")
    private val samsungBrands = arrayOf("samsung")
    private val meizuBrands = arrayOf("meizu")
}
