package com.heytap.httpdns.command

import android.net.Uri

/**
 * An asynchronous task for handling commands.
 *
 */
internal class HandleCommandAsyncTask(
        private val handler: GslbHandler,
        private val host: String,
        private val version: String,
        private val uri: Uri,
        private val cmds: List<String>) : Runnable {
    /**
     * putIfAbsent returns the earlier value, so a second task for a host already being handled
     * returns at once.
     */
    override fun run() {
        if (!handler.pendingCommands.putIfAbsent(host, version).isNullOrEmpty()) {
            return
        }

        // The pending entry is removed only after handling, so other tasks for this host are
        // skipped until then.
        handler.handleCommandLocked(uri, cmds)

        // Keep this last.
        handler.pendingCommands.remove(host)
    }
}
