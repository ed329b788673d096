/*
 * Throwable that carries an error code and a message, with equality based on both fields.
 */
package com.heytap.store.platform.share.factory.exception

open class ServiceException : Throwable() {

    private var errorCode = 0

    private var errorMsg: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ServiceException
        if (errorCode != other.errorCode) return false
        if (errorMsg != other.errorMsg) return false
        return true
    }

    /**
     * A null errorMsg hashes to 0 through Kotlin's nullable hashCode, so code 3 with no message
     * gives 3 * 31 = 93.
     */
    override fun hashCode() = errorCode * 31 + errorMsg.hashCode()

    override fun toString() = "ServiceException(errorCode=$errorCode, errorMsg='$errorMsg')"
}
