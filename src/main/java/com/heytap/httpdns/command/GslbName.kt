package com.heytap.httpdns.command

/**
 * Type 5 is checked against the global version; every other type uses the host version.
 */
object GslbName{
    /** CMD_RESET_DN_LIST_5 is the only global command. */
    fun isResetDnList(cmd: Int) = cmd == 5
}
