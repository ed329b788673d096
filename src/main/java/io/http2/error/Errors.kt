/*
 * Defines a sealed hierarchy of runtime exceptions that carry an integer code next to the usual
 * message and cause. The client, server and connect subclasses default code to -1 and message to
 * "".
 */
package io.http2.error

sealed class Errors(
        val code: Int = 0, msg: String? = null, cause: Throwable? = null
) : RuntimeException(msg, cause) {

    /**
     * Because this constructor passes nothing up, subclasses such as AuthorizationException always
     * have code 0 and no message or cause.
     */
    open class ApiResponseException protected constructor() : Errors()

    /**
     * Client request error.
     */
     class ClientRequestException(
            code: Int = -1, msg: String = "", cause: Throwable? = null
    ) : Errors(code, msg, cause)

    /**
     * Authorization error.
     */
    class AuthorizationException : ApiResponseException()

    /**
     * Server error
     */
    class ServerResponseException(
            code: Int = -1, msg: String = "", cause: Throwable? = null
    ) : Errors(code, msg, cause)

    //连接异常
    class ConnectFailedException(code: Int =-1, msg: String ="", cause: Throwable? = null) : Errors(code,msg,cause)
}
