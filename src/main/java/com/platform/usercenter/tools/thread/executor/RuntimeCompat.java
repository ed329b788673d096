package com.platform.usercenter.tools.thread.executor;

/**
 * Declares no members; its file name filter is RuntimeCompat$1.
 */
class RuntimeCompat {
}
