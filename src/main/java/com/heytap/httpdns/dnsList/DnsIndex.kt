/*
 * Acts as a value key for DNS entries. Two instances are equal when host, port, tags, dnUnit and
 * carrier all match, and hashCode mixes the same five fields with factor 31, hashing null ones as
 * 0.
 */
package com.heytap.httpdns.dnsList

class DnsIndex(val host: String, val port: Int? = null, private val tags: HashMap<String, String>? = null, private var dnUnit: String? = null, private var carrier: String? = null) {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other is DnsIndex) (this.host == other.host && this.port == other.port && this.tags == other.tags && this.dnUnit == other.dnUnit && this.carrier == other.carrier)
        else false
    }

    override fun hashCode(): Int {
        var result = host.hashCode()
        result = 31 * result + (port?.hashCode() ?: 0)
        // Tags compare by map contents, not by identity.
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (dnUnit?.hashCode() ?: 0)
        result = 31 * result + (carrier?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DnsIndex(host=$host, port=$port, tags=$tags, dnUnit=$dnUnit, carrier=$carrier)"
    }

}
