/*
 * Holds a host string that starts empty; outside code can read it but cannot set it.
 */
package com.heytap.taphttp.env

object SnakeHost {
    var host = ""
        private set
}
