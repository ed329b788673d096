/*
 * Filters a version-ordered command stream into pending host and global command lists, tracking
 * versions and the HTTP-DNS-enabled state in memory as it goes. addCommand must be called in
 * ascending version order, since it drops anything not newer than the last accepted version of its
 * kind. The getters then return snapshots for execution.
 */
package com.heytap.httpdns.command

internal class GslbMachine(
    private var hostVersion: Long,
    private var globalVersion: Long,
    private val host: String,
    private var httpDnsEnabled: Boolean) {

    private val hostCommands = ArrayList<CommandInfo>()
    private val globalCommands = ArrayList<CommandInfo>()

    fun addCommand(info: CommandInfo) {
        val cmd = info.cmd
        val version = info.version
        val args = info.args

        // Command 5 is checked against the global version and all others against the host version.
        // An unknown type still advances hostVersion: it queues nothing but blocks later host
        // commands of equal or lower version.
        if (GslbName.isResetDnList(cmd)) {
            if (version <= globalVersion) {
                return
            }
            globalVersion = version
        } else {
            if (version <= hostVersion) {
                return
            }
            hostVersion = version
        }

        when (cmd) {
            // CMD_RESET_DN_UNIT_SET_1
            1 -> {
                // While HTTP DNS is disabled the command is dropped, even though its version has
                // already been consumed.
                if (httpDnsEnabled) {
                    hostCommands.add(CommandInfo(cmd, version, args))
                }
            }
            // CMD_FORCE_LOCAL_DNS_2
            2 -> {
                // For example, 1 v3, 2 v4, 3 v5, 6 v6 leaves [2 v4, 6 v6]. Command 2 discards the
                // queued reset and disables HTTP DNS, so 3 is skipped until 6 re-enables it.
                httpDnsEnabled = false
                hostCommands.clear()
                hostCommands.add(CommandInfo(cmd, version, args))
            }
            // CMD_RESET_IP_LIST_3
            3 -> {
                if (httpDnsEnabled) {
                    // Accepted versions strictly increase, so this removes every earlier entry of
                    // this type and keeps only the newest.
                    hostCommands.removeAll { it.cmd == cmd && it.version <= version }
                    hostCommands.add(CommandInfo(cmd, version, args))
                }
            }
            // CMD_DIRECT_DN_UNIT_SET_4
            4 -> {
                if (httpDnsEnabled) {
                    hostCommands.removeAll { it.cmd == cmd && it.version <= version }
                    hostCommands.add(CommandInfo(cmd, version, args))
                }
            }
            // CMD_RESET_DN_LIST_5
            5 -> {
                globalCommands.removeAll { it.cmd == cmd && it.version <= version }
                globalCommands.add(CommandInfo(cmd, version, args))
            }
            // CMD_RESUME_HTTP_DNS_6
            6 -> {
                httpDnsEnabled = true
                hostCommands.add(CommandInfo(cmd, version, args))
            }
        }
    }

    /**
     * toList copies the list, so the caller's result is unaffected by later addCommand calls.
     */
    fun getHostCommands(): List<CommandInfo> = this.hostCommands.toList()

    fun getGlobalCommands(): List<CommandInfo> = this.globalCommands.toList()
}
