/*
 * Deprecated marker interface that declares no members.
 */
package com.heytap.retry

@Deprecated("")
interface RetryUpdate
