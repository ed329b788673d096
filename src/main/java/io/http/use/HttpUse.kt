/*
 * Declares an empty HttpUse class with an empty companion object and a nested HttpUseConfigBuilder
 * class.
 */
package io.http.use

class HttpUse {
    companion object

    class HttpUseConfigBuilder
}
