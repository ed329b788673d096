/*
 * Declares an empty internal object marked deprecated, so every use draws a compiler warning.
 */
package com.heytap.common.util

@Deprecated("已经迁移到ssl包")
internal object SSLUtils
