/*
 * A function object that, when invoked, runs the wrapped block and returns its result.
 */
package com.oplus.channel.client.utils

class SingleBlock(val block: () -> Any?) : () -> Any? {
    override fun invoke(): Any? {
        return block.invoke()
    }
}
