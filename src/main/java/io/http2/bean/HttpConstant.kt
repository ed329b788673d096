/*
 * Declares HttpConstant with nested Code and Status classes, each holding an empty companion
 * object.
 */
package io.http2.bean

class HttpConstant {
    class Code {
        companion object
    }

    class Status {
        companion object
    }
}
