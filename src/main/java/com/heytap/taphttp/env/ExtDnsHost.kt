/*
 * Holds a host string that starts empty and can be changed only from inside this object.
 */
package com.heytap.taphttp.env

object ExtDnsHost {
    var host = ""
        private set
}
