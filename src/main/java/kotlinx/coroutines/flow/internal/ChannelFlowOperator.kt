package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs upstream flow in the operator's context, through a channel only when buffering or a dispatcher
 * change requires one.
 */
internal abstract class ChannelFlowOperator<S, T>(
    @JvmField val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    protected abstract suspend fun flowCollect(collector: FlowCollector<T>)

    /*
     * Changes collecting context upstream to the specified newContext, while collecting in the original context.
     */
    private suspend fun collectWithContextUndispatched(
        collector: FlowCollector<T>,
        newContext: CoroutineContext
    ) {
        // Upstream runs in newContext while emissions return to the caller's context.
        val originalContextCollector = withUndispatchedContextCollector(collector, coroutineContext)
        return withContextUndispatched(newContext, originalContextCollector, block = { flowCollect(it) })
    }

    // Slow path when output channel is required
    override suspend fun collectTo(scope: ProducerScope<T>) =
        flowCollect(SendingCollector(scope))

    override suspend fun collect(collector: FlowCollector<T>) {
        // fast-path when no channel is required
        val noChannelNeeded = capacity == Channel.OPTIONAL_CHANNEL
        if (noChannelNeeded) {
            val collectContext = coroutineContext + context
            // The added context changes nothing, so upstream is collected directly.
            if (collectContext == coroutineContext) return flowCollect(collector)
            // Same dispatcher with other elements changed: the context switches without
            // dispatching or a channel.
            if (collectContext[ContinuationInterceptor] == coroutineContext[ContinuationInterceptor])
                return collectWithContextUndispatched(collector, newContext = collectContext)
        }

        // buffered or conflate or need to change dispatcher - go through channel
        super.collect(collector)
    }

    override fun toString(): String = "$flow -> ${super.toString()}"
}
