/*
 * Exposes three fixed string codes through companion getters, so callers read them as
 * DnsRequestConstant.getX() without an instance.
 */
package com.heytap.httpdns.env

class DnsRequestConstant {
    companion object {

        private var hostNotInWhiteListCode = "CODE_HOST_NOT_IN_WHITE_LIST"

        private var forceLocalCode = "CODE_FORCE_LOCAL"

        private var domainUnitSet = "DOMAIN_UNIT_SET"


        /**
         * Each getter returns its private property, which nothing in this class reassigns.
         */
        fun getHostNotInWhiteListCode(): String {
            return hostNotInWhiteListCode
        }

        fun getForceLocalCode(): String {
            return forceLocalCode
        }

        fun getDomainUnitSet(): String {
            return domainUnitSet;
        }
    }
}
