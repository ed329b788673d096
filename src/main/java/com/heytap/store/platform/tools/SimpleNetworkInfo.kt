/*
 * Groups a network snapshot as five nullable fields that have value equality. Two snapshots are
 * equal only when all five fields match, and a null equals only another null.
 */
package com.heytap.store.platform.tools

class SimpleNetworkInfo(
    var isAvailable: Boolean?,
    var isWifi: Boolean?,
    var isPortal: Boolean?,
    var isAir: Boolean?,
    var type: NetworkType?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is SimpleNetworkInfo) return false
        if (isAvailable != other.isAvailable) return false
        if (isWifi != other.isWifi) return false
        if (isPortal != other.isPortal) return false
        return if (isAir != other.isAir) false else type == other.type
    }

    /**
     * Each null field adds 0, so a snapshot with every field null hashes to 0. Every field is used
     * and every field is a var, so changing a snapshot that sits in a hash set or map breaks
     * lookups on it.
     */
    override fun hashCode(): Int {
        var result = isAvailable?.hashCode() ?: 0
        result = result * 31 + (isWifi?.hashCode() ?: 0)
        result = result * 31 + (isPortal?.hashCode() ?: 0)
        result = result * 31 + (isAir?.hashCode() ?: 0)
        result = result * 31 + (type?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return ("SimpleNetworkInfo{"
                + "isAvailable=" + isAvailable
                + ", isWifi=" + isWifi
                + ", isPortal=" + isPortal
                + ", isAir=" + isAir
                + ", type=" + type
                + '}')
    }
}
