/*
 * Builds a preference-file name that differs per process of the same app. The current process name
 * is read once from /proc/<pid>/cmdline and cached lazily. The text after its first colon becomes
 * a flag, with any further colons turned into underscores. That flag is appended to a fixed prefix
 * and the constructor suffix. prefName and processName are computed once, while processFlag is
 * recomputed and logged on every read.
 */
package com.heytap.common.manager

import android.content.Context
import android.os.Process
import android.text.TextUtils
import com.heytap.common.Logger
import com.heytap.common.util.intOrZero
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class ProcessProperties(val context: Context, val logger: Logger?, processSuffix: String) {
    private val tag = "properties"
    private val prefix = "pref_net_okhttp_v2"
    /**
     * For example, suffix "_s" and process "app:push:x" give flag "push_x" and the name
     * "pref_net_okhttp_v2_s_push_x". A process name without a colon gives "pref_net_okhttp_v2_s".
     */
    val prefName: String by lazy {
        if (processFlag != null) {
            "$prefix${processSuffix}_$processFlag"
        } else {
            "$prefix$processSuffix"
        }
    }

    val processName: String? by lazy {
        readCmdlineProcessName(context).apply {
            logger?.i(tag, "buildProperties process($this)")
        }
    }

    val processFlag: String?
        get() {
            // indexOf gives -1 when there is no colon, and a null name becomes 0 through
            // intOrZero. Neither passes the > 0 test, so such processes get no flag.
            val colonIndex = processName?.indexOf(":").intOrZero()
            var flag: String? = null
            if (colonIndex > 0) {
                flag = processName!!.substring(colonIndex + 1).replace(":".toRegex(), "_")
                logger?.i(tag, "buildProperties processFlag ($flag)")
            }
            return flag
        }

    private fun readCmdlineProcessName(context: Context): String? {
        val PID = Process.myPid()
        var bufferedReader: BufferedReader? = null
        try {
            bufferedReader = BufferedReader(FileReader("/proc/$PID/cmdline"))
            var processName: String? = bufferedReader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // cmdline pads with NUL characters, and NUL sorts below ' ', so this trim strips
                // them along with spaces.
                processName = processName?.trim { it <= ' ' }
            }
            return processName
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            try {
                bufferedReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }
}
