package com.ixlalor.membership.sdk

import android.os.Handler
import android.os.Looper
import com.ixlalor.membership.BackgroundExecutor
import java.lang.ref.WeakReference
import java.util.concurrent.Future

/**
 * This is the default error hook. It only prints the stack trace.
 */
private val crashLogger: (Throwable) -> Unit = {
    it.printStackTrace()
}

private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Holds the receiver of doAsync weakly, so a pending task does not keep it alive.
 */
class AsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * Runs task on the background pool. An exception goes to function (null drops it silently) and
 * is not rethrown.
 */
fun <T : Any?> T?.doAsync(
    function: ((Throwable) -> Unit)? = crashLogger,
    task: (AsyncContext<T?>) -> Unit
): Future<Unit> {
    val asyncContext = AsyncContext(WeakReference(this))
    return BackgroundExecutor.submit {
        try {
            task(asyncContext)
        } catch (throwable: Throwable) {
            function?.invoke(throwable)
        }
    }
}

fun runOnUiThread(f: () -> Unit) {
    // On the main thread, f runs before this returns. Elsewhere it is queued.
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f()
    } else {
        handler.post {
            f()
        }
    }
}
