/*
 * Parses textual GSLB commands for a URI's host and filters them through a GslbMachine seeded from
 * persisted state. The commands that survive then run against HttpDnsCore. Command versions and
 * the per-host force-local-DNS flag live in the shared preferences. handleCommandLocked reads them
 * to seed the machine, and each successful command writes its version back so it is not applied
 * again. Global commands run before host commands, and host commands run only for white-listed
 * hosts.
 */
package com.heytap.httpdns.command

import android.content.SharedPreferences
import android.net.Uri
import com.heytap.common.Logger
import com.heytap.common.bean.DnsType
import com.heytap.common.util.currentTime
import com.heytap.common.util.defaultValue
import com.heytap.httpdns.HttpDnsCore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

/**
 * Handler for GSLB commands. The responsibility of this class is
 * executing commands and managing state.
 *
 */
internal class GslbHandler(private val core: HttpDnsCore) {

    companion object {
        private const val TAG = "Glsb Command Handler"

        // SP/DP key for global version
        private const val GLOBAL_VERSION_KEY = "gslb_cmd_ver_global"

        // SP/DP key prefix for host version
        private const val HOST_VERSION_KEY_PREFIX = "gslb_cmd_ver_host_"

        // SP/DP key for last global command execute time.
        private const val EXEC_TIME_KEY = "gslb_cmd_ver_global_exec_time"

        private fun cmdLabel(cmd: Int) = when (cmd) {
            1 -> "CMD_RESET_DN_UNIT_SET_1"
            2 -> "CMD_FORCE_LOCAL_DNS_2"
            3 -> "CMD_RESET_IP_LIST_3"
            4 -> "CMD_DIRECT_DN_UNIT_SET_4"
            5 -> "CMD_RESET_DN_LIST_5"
            6 -> "CMD_RESUME_HTTP_DNS_6"
            else -> cmd.toString()
        }
    }

    private val deviceResource = core.deviceResource
    private val logger = deviceResource.logger
    private val executor = deviceResource.executor

    /** Hosts whose commands are being handled. */
    internal val pendingCommands = ConcurrentHashMap<String, String>()

    private val prefs = deviceResource.preferences

    /**
     * Read from preferences on every access and never cached. It defaults to 0, so any positive
     * command version counts as newer on first run.
     */
    internal val globalVersion: Long
        get() = prefs.getLong(GLOBAL_VERSION_KEY, 0L)

    /**
     * Keyed per host by appending the host to the prefix, so a host never seen before starts at
     * version 0.
     */
    internal fun getHostVersion(host: String): Long {
        return prefs.getLong(HOST_VERSION_KEY_PREFIX + host, 0)
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * later getLong in this process sees the new value.
     */
    fun setGlobalVersion(prefs: SharedPreferences, version: Long) {
        prefs.edit().putLong(GLOBAL_VERSION_KEY, version).apply()
    }

    fun setHostVersion(prefs: SharedPreferences, host: String, version: Long) {
        prefs.edit().putLong(HOST_VERSION_KEY_PREFIX + host, version).apply()
    }

    private val lock: Any = Any()

    /**
     * uri.host!! throws if the URI has no host. The stored force-local-DNS flag is inverted to
     * seed the machine's HTTP-DNS-enabled state, so a host forced to local DNS drops reset
     * commands until a resume command arrives.
     */
    internal fun handleCommandLocked(uri: Uri, originCmds: List<String>) {
        val host = uri.host!!
        val forceLocalDNS = prefs.getBoolean("gslb_force_local_dns_$host", false)
        logger.d(TAG, "origin commands is $originCmds")
        logger.d(TAG, "forceLocalDns status: $forceLocalDNS, hostVersion:${getHostVersion(host)}, global version:$globalVersion")

        val machine = GslbMachine(getHostVersion(host), globalVersion, host, !forceLocalDNS)

        // Commands are collected and sorted before they reach the machine, because it drops any
        // version not above the last one it accepted. Unsorted versions 7 then 5 would lose 5,
        // while sorted 5 then 7 keeps both.
        val cmdInfos = ArrayList<CommandInfo>()
        originCmds.forEach { cmd ->
            val tokens = cmd.split(",").dropLastWhile { it.isEmpty() }
            if (tokens.size >= 2) {
                val cmdType = tokens[0].toInt()
                val cmdVersion = tokens[1].toLong()

                // Never null here: the list is empty when only a type and a version are given.
                val args = tokens.drop(2).toMutableList()
                cmdInfos.add(CommandInfo(cmdType, cmdVersion, args))
            }
        }

        // Commands are applied in version order.
        cmdInfos.sortedBy { it.version }.forEach(machine::addCommand)

        // Global commands execute before any host command.
        machine.getGlobalCommands().also { logger.d(TAG, "available global commands is $it") }
                .forEach {
                    executeGlobalCommand(host, it)
                }

        machine.getHostCommands().also { logger.d(TAG, "available host commands is $it") }
                .forEach {
                    executeHostCommand(host, it)
                }
    }

    private fun executeGlobalCommand(host: String, info: CommandInfo) {
        logger.d(TAG, "execute Global Command:${cmdLabel(info.cmd)} info:$info")
        // The lock serializes global resets between concurrent calls. The version is stored only
        // when resetDnList returns true, so a failed reset keeps the old version and the same
        // command is accepted again next time.
        synchronized(lock) {
            when (info.cmd) {
                // CMD_RESET_DN_LIST_5
                5 -> {
                    if (core.resetDnList(true, true)) {
                        setGlobalVersion(prefs, info.version)
                    }
                }
            }
        }
    }

    private fun executeHostCommand(host: String, info: CommandInfo) {
        // An ignored host command stores no version, so it passes the machine's version check
        // again on the next call.
        if (!core.isInWhiteList(host)) {
            logger.d(TAG, "ignore host cmd by not in the white list")
            return
        }

        logger.d(TAG, "will execute host cmd:${cmdLabel(info.cmd)} info:$info")

        when (info.cmd) {
            // CMD_RESET_DN_UNIT_SET_1
            1 -> {
                // Commands run in ascending version order, so each success overwrites the stored
                // host version with a higher one. A failure leaves the last successful version in
                // place.
                if (core.resetDnUnitSet(host, true)) {
                    setHostVersion(prefs, host, info.version)
                }
            }
            // CMD_FORCE_LOCAL_DNS_2
            2 -> {
                // The flag and the version are written unconditionally, and the flag seeds the
                // next machine with HTTP DNS disabled.
                prefs.edit().putBoolean("gslb_force_local_dns_$host", true).apply()
                setHostVersion(prefs, host, info.version)
            }
            // CMD_RESET_IP_LIST_3
            3 -> {
                if (core.resetIpList(host, true)) {
                    setHostVersion(prefs, host, info.version)
                }
            }
            // CMD_DIRECT_DN_UNIT_SET_4
            4 -> {
                // At least three arguments are required, though only the first is passed on. With
                // fewer, nothing runs and no version is stored.
                if ((info.args?.size ?: 0) >= 3) {
                    // expires one hour from now
                    if (core.directDnUnitSet(host, info.args!![0].defaultValue(), currentTime() + 3600000L, DnsType.TYPE_HTTP.value.toString(), true)) {
                        setHostVersion(prefs, host, info.version)
                    }
                }
            }
            // CMD_RESUME_HTTP_DNS_6
            6 -> {
                // Clearing the flag makes the next call seed the machine with HTTP DNS enabled.
                prefs.edit().putBoolean("gslb_force_local_dns_$host", false).apply()
                setHostVersion(prefs, host, info.version)
            }
            else -> {
                // nothing
            }
        }
    }

}
